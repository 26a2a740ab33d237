/*
 * Shows a list of Member records as rows with an avatar, a name and a marker view, and hands a
 * tapped row's Member to a MemberClickListener. setMembers replaces the whole list and triggers a
 * full redraw. RecyclerView then calls onCreateViewHolder and onBindViewHolder, which pass the
 * work to createItemViewHolder and bindItem. Every row inflates the same item_department_org
 * layout, so the view type argument is ignored.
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
import com.example.dell.xiaoyu.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class ScenceMemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before setMembers is first called.
     */
    private List<Member> members = new ArrayList<>();
    private MemberClickListener listener;

    public ScenceMemAdapter(Context context, MemberClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference and redraws every row. The list must not be null, since
     * getItemCount calls size on it.
     */
    public void setMembers(List<Member> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView nameView;
        private TextView masterView;
        private TextView departmentView;

        SimpleViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.item_department_org_head);
            nameView = view.findViewById(R.id.item_department_org_name);
            masterView = view.findViewById(R.id.item_department_org_master);
            departmentView = view.findViewById(R.id.item_department_org_department);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public SimpleViewHolder createItemViewHolder(ViewGroup parent, final int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_department_org, parent, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder simpleViewHolder, int position) {
        bindItem((SimpleViewHolder) simpleViewHolder, position);
    }

    /**
     * Sets the username and shows masterView only when the role code equals 1; for example, 1
     * shows it and 0 or 2 hide it. Both branches set visibility because a recycled holder keeps
     * the state of the row it showed before. departmentView is hidden on every bind.
     */
    public void bindItem(final SimpleViewHolder holder, final int position) {
        if (members.size() > 0) {
            holder.nameView.setText(members.get(position).getUsername());
            if (members.get(position).getRole_code() == 1) {
                holder.masterView.setVisibility(View.VISIBLE);
            } else {
                holder.masterView.setVisibility(View.GONE);
            }
            holder.departmentView.setVisibility(View.GONE);
            // With both the memory cache and the disk cache skipped, Glide fetches the avatar
            // again on each bind. The default avatar shows until the load finishes.
            RequestOptions sharedOptions = RequestOptions.skipMemoryCacheOf(true)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .placeholder(R.drawable.ic_default_avatar);

            Glide.with(context).load(members.get(position).getUser_head_img()).apply(sharedOptions).into(holder.headImage);

            // The click handler is replaced on every bind. It reports the Member at the position
            // captured at this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMemberClick(members.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public interface MemberClickListener {
        void onMemberClick(Member member);
    }
}
