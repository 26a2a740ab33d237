/*
 * Displays user rows from a list of string-keyed maps. "tv_name", "tv_phone" and "tv_department"
 * are read as strings, and "user_img" is handed to Glide as the image source. The constructor
 * keeps the list by reference. Taps go through a listener set once per holder to the
 * ItemClickListener given to setOnItemClickListener, along with the tapped view and its position.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DepartmentUsertAdpter extends RecyclerView.Adapter {
    private ItemClickListener itemClickListener;
    private ArrayList<HashMap<String, Object>> items;
    private LayoutInflater inflater;
    private Context context;

    public DepartmentUsertAdpter(Context context, ArrayList<HashMap<String, Object>> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        holder = new UserViewHolder(inflater.inflate(R.layout.department_user_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        // Each value is cast to String, so a non-String value under these keys throws
        // ClassCastException.
        userViewHolder.nameView.setText((String) items.get(position).get("tv_name"));
        userViewHolder.phoneView.setText((String) items.get(position).get("tv_phone"));
        userViewHolder.departmentView.setText((String) items.get(position).get("tv_department"));

        // The raw value is passed to Glide as an Object. Both caches are skipped, so the image
        // reloads on every bind.
        Glide.with(context).load(items.get(position).get("user_img"))
                .apply(RequestOptions.skipMemoryCacheOf(true)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.ic_default_avatar))
                .into(userViewHolder.avatarView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView departmentView;
        private ImageView avatarView;

        public UserViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            departmentView = (TextView) view.findViewById(R.id.tv_department);
            avatarView = (ImageView) view.findViewById(R.id.img_head);

            // The listener reads itemClickListener at tap time, so setting it after the holders
            // exist still works, and a null listener makes taps do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }

}
