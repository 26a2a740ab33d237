/*
 * Lists DepartmentUsertCode members with an avatar, a name, a department and a master label that
 * appears when role_code is 1. The adapter starts with an empty list, so getItemCount is 0 until
 * setUsers replaces the list and refreshes every row. A tap passes the user at the bound position
 * to OnOrgClickListener.onClick2.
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

import java.util.ArrayList;
import java.util.List;

public class DepartmentOrgAdapter extends RecyclerView.Adapter<DepartmentOrgAdapter.SimpleViewHolder>{

    private Context context;
    /**
     * Starts empty so getItemCount works before setUsers is called.
     */
    private List<DepartmentUsertCode> users = new ArrayList<>();
    private OnOrgClickListener clickListener;

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The listener given here is called directly on every tap, so it must not be null.
     */
    public DepartmentOrgAdapter(Context context, OnOrgClickListener listener){
        this.context = context;
        this.clickListener = listener;
    }

    public void setUsers(List<DepartmentUsertCode> users){
        // Keeps the caller's list by reference instead of copying it, then rebinds all rows.
        this.users = users;
        notifyDataSetChanged();
    }
    public SimpleViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_department_org, parent, false);
        return new SimpleViewHolder(v);
    }

    public void bindHolder(final SimpleViewHolder holder, final int position) {
        if (users.size() > 0){
            holder.nameView.setText(users.get(position).getTrue_name());
            // Visibility is set both ways so that a recycled holder does not keep the label from a
            // previous member.
            if (users.get(position).getRole_code() == 1){
                holder.masterView.setVisibility(View.VISIBLE);
            } else {
                holder.masterView.setVisibility(View.GONE);
            }
            holder.departmentView.setText(users.get(position).getDepartment_name());

            // Skips the memory and disk caches, so the avatar is reloaded on every bind. The
            // default avatar covers both loading and failure.
            Glide.with(context).load(users.get(position).getUser_head_img())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.ic_default_avatar)
                            .error(R.drawable.ic_default_avatar))
                    .into(holder.avatarView);

            // The listener captures the position at bind time, so it reads whatever users holds at
            // that index when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick2(users.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView masterView;
        private TextView departmentView;


        SimpleViewHolder(View view) {
            super(view);
            avatarView = (ImageView)view.findViewById(R.id.item_department_org_head);
            nameView = (TextView) view.findViewById(R.id.item_department_org_name);
            masterView = (TextView) view.findViewById(R.id.item_department_org_master);
            departmentView = (TextView) view.findViewById(R.id.item_department_org_department);

        }
    }

    public interface OnOrgClickListener {
        void onClick2(DepartmentUsertCode user);
    }

}
