/*
 * Lists DepartmentUsertCode entries with each user's name, optional department and head image,
 * plus a remove control per row. Rows are built by createItemHolder and filled by bindItem through
 * the RecyclerView delegates. A tap on remove reports the row position and user id to the listener
 * given in the constructor. setUsers swaps in a new list and redraws every row.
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
import com.example.dell.xiaoyu.bean.DepartmentUsertCode;

import java.util.List;

public class UserSelectedAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference from the constructor or setUsers, not copied, so outside changes show up
     * only after the adapter is notified.
     */
    private List<DepartmentUsertCode> users;
    private OnUserRemoveListener removeListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SimpleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public UserSelectedAdapter(Context context, List<DepartmentUsertCode> users, OnUserRemoveListener removeListener) {
        this.context = context;
        this.removeListener = removeListener;
        this.users = users;
    }

    /**
     * Replaces the list reference and rebinds all rows; passing the same list after editing it
     * also works as a refresh.
     */
    public void setUsers(List<DepartmentUsertCode> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public interface OnUserRemoveListener {
        void onUserRemove(int position, String id);
    }

    /**
     * Static nested, so it holds no reference to the adapter; the view lookups happen once per
     * inflated row.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView headView;
        private TextView nameView;
        private TextView departmentView;
        private TextView removeView;

        SimpleViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.img_user_select_detail_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_select_detail_name);
            departmentView = (TextView) itemView.findViewById(R.id.tv_user_select_detail_department);
            removeView = (TextView) itemView.findViewById(R.id.img_user_select_detail_remove);
        }
    }
    public SimpleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_department_user_select_detail, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * The size check means an empty list binds nothing. RecyclerView calls this only for positions
     * below getItemCount, which is users.size().
     */
    public void bindItem(SimpleViewHolder holder, final int position) {
        if (users.size() > 0) {
            holder.nameView.setText(users.get(position).getTrue_name());
            // A recycled row may still show an earlier user's department, so both branches set the
            // visibility.
            if (users.get(position).getDepartment_name() != null) {
                holder.departmentView.setText(users.get(position).getDepartment_name());
                holder.departmentView.setVisibility(View.VISIBLE);
            } else {
                holder.departmentView.setVisibility(View.GONE);
            }
            // Caching is off in memory and on disk, so each bind reloads the head image; the
            // default avatar stands in until it arrives.
            Glide.with(context)
                    .load(users.get(position).getUser_head_img())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.ic_default_avatar))
                    .into(holder.headView);
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (removeListener != null) {
                        // The position is the one captured at bind time, and the id is read from
                        // the list when tapped. This adapter does not remove the entry itself.
                        removeListener.onUserRemove(position, users.get(position).getUser_id());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
