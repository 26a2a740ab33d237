/*
 * Shows a list of members with their phone number and avatar, and reports long presses by position
 * to the listener given in the constructor. setMembers copies the given members into the adapter's
 * own list and redraws. removeAt deletes one entry by index and redraws all rows.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.SimpleViewHolder> {

    public interface OnMemberLongClickListener{
        void onItemLongClick(int position);
    }

    private LayoutInflater inflater;
    private List<Member> members;
    private Context context;

    private OnMemberLongClickListener listener;

    public MemberAdapter(Context context, OnMemberLongClickListener listener) {
        this.members = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
        SimpleViewHolder simpleViewHolder = new SimpleViewHolder(itemView);
        return simpleViewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // Guard for an empty list; getItemCount is 0 then, so no bind is expected.
        if (members.size() > 0) {
            Member member = members.get(position);
            holder.phoneView.setText(member.getMobile_phone());
            //设置头像呢
            if(!TextUtils.isEmpty(member.getUser_head_img())){
                // Avatars with a URL load through Glide, showing the default image while loading
                // and on error.
                Glide.with(context)
                        .load(member.getUser_head_img())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_default_avatar)
                                .error(R.drawable.ic_default_avatar))
                        .into(holder.icon);
            } else {
                // Clearing first stops an earlier Glide request on this recycled view from
                // replacing the default avatar later.
                Glide.with(context).clear(holder.icon);
                holder.icon.setImageResource(R.drawable.ic_default_avatar);
            }

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener!=null){
                        listener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

        }
    }

    public void setMembers(List<Member> members) {
        // Copies into the owned list, so the caller's list is not kept.
        if (this.members.size() > 0) this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; all rows rebind, so the
     * positions captured by the long-press listeners stay current.
     */
    public void removeAt(int position) {
        members.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView phoneView;

        SimpleViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.member_icon);
            phoneView = (TextView) view.findViewById(R.id.member_phone);
        }
    }
}
