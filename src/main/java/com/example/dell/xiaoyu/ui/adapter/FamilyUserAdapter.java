/*
 * Lists family members with a check mark, greying out members that are disabled and leaving them
 * unclickable. Selection and disabled state are kept in two public maps keyed by member index, and
 * setMembers rebuilds both. A click on an enabled row only reports the member, its index and its
 * current state to OnMemberClickListener. Selection changes come from toggleSelection or
 * deselectUsers, which send a "1" payload so only the check image is redrawn.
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
import java.util.HashMap;
import java.util.List;

public class FamilyUserAdapter extends RecyclerView.Adapter<FamilyUserAdapter.SimpleViewHolder> {

    private Context context;
    private List<Member> members = new ArrayList<>();
    private OnMemberClickListener clickListener;
    /**
     * Maps each member index to whether it is selected. After setMembers, every index from 0 to
     * size-1 has an entry. That matters because unboxing a missing entry in toggleSelection or
     * onBindViewHolder throws NullPointerException.
     */
    public HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    /**
     * Maps each member index to whether it is disabled, filled the same way as selectedMap.
     */
    public HashMap<Integer, Boolean> disabledMap = new HashMap<>();
    private boolean selectionMode = false;

    public interface OnMemberClickListener {
        void onMemberClick(Member member, int index, int action);
    }

    public FamilyUserAdapter(Context context, OnMemberClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    public void enableSelectionMode() {
        this.selectionMode = true;
    }

    /**
     * Clears both maps before refilling them, so a shorter new list leaves no keys beyond its end.
     */
    private void resetSelection() {
        selectedMap.clear();
        disabledMap.clear();
        for (int i = 0; i < members.size(); i++) {
            selectedMap.put(i, false);
        }
        for (int i = 0; i < members.size(); i++) {
            disabledMap.put(i, false);
        }
    }

    /**
     * Members are matched by user_id equality, so each member whose id equals a listed one is
     * marked. For example, members [A,B,C] with disabled [B] and selected [C] give disabledMap
     * {0:false,1:true,2:false} and selectedMap {0:false,1:false,2:true}. disabled may be null or
     * empty, but selected must be non-null because its size is read directly.
     */
    public void setMembers(List<Member> members, List<Member> disabled, List<Member> selected) {
        if (this.members.size() > 0) {
            this.members.clear();
        }
        this.members.addAll(members);
        resetSelection();
        if (disabled != null && disabled.size() > 0) {
            int len = disabled.size();
            int total = this.members.size();
            for (int i = 0; i < len; i++) {
                for (int j = 0; j < total; j++) {
                    if (disabled.get(i).getUser_id().equals(this.members.get(j).getUser_id())) {
                        this.disabledMap.put(j, true);
                    }
                }
            }
        }
        if (selected.size() > 0) {
            int len = selected.size();
            int total = this.members.size();
            for (int i = 0; i < len; i++) {
                for (int j = 0; j < total; j++) {
                    if (selected.get(i).getUser_id().equals(this.members.get(j).getUser_id())) {
                        this.selectedMap.put(j, true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each id is compared with every member. A match sets the entry to false and sends a payload
     * redraw of that row, and ids with no match are ignored.
     */
    public void deselectUsers(String[] userids) {
        int len = userids.length;
        int total = members.size();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < total; j++) {
                if (userids[i].equals(members.get(j).getUser_id())) {
                    selectedMap.put(j, false);
                    notifyItemChanged(j, "1");
                }
            }
        }
    }

    /**
     * Flips the entry for position; that position must already be in selectedMap.
     */
    public void toggleSelection(int position) {
        if (!selectedMap.get(position)) {
            selectedMap.put(position, true);
        }else {
            selectedMap.put(position, false);
        }
        notifyItemChanged(position, "1");
    }

    @Override
    public FamilyUserAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_department_user_select, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            // partial update: only refresh the check mark
            if (this.selectedMap != null) {
                if (this.selectedMap.get(position)) {
                    holder.checkView.setBackgroundResource(R.drawable.main_gou);
                }else {
                    holder.checkView.setBackgroundResource(R.drawable.main_empty);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        if (members.size() > 0) {
            // index is captured for the click listener. Positions change only through setMembers,
            // which rebinds every row.
            final int index = position;
            Member mem = members.get(index);
            holder.nameView.setText(mem.getUsername());
            holder.departmentView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(mem.getUser_head_img())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.ic_default_avatar))
                    .into(holder.headView);
            // A role_code of 1 shows the master label; both branches set visibility for recycled
            // holders.
            if (mem.getRole_code() == 1) {
                holder.masterView.setVisibility(View.VISIBLE);
            }else {
                holder.masterView.setVisibility(View.GONE);
            }
            if (this.selectedMap != null) {
                if (this.selectedMap.get(index)) {
                    holder.checkView.setBackgroundResource(R.drawable.main_gou);
                }else {
                    holder.checkView.setBackgroundResource(R.drawable.main_empty);
                }
            }
            // A disabled row gets a listener that does nothing. It replaces the enabled listener a
            // recycled holder may still carry, so taps on disabled rows reach no one.
            if (disabledMap.get(index)) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.btn_gray_unpress));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }else {
                // The normal colour is restored here so grey text from a recycled disabled row is
                // not kept.
                holder.nameView.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // action 2 for an already selected member, 1 otherwise
                            if (selectedMap.get(index)) {
                                clickListener.onMemberClick(members.get(index), index, 2);
                            }else {
                                clickListener.onMemberClick(members.get(index), index, 1);
                            }
                        }
                    }
                });
            }
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private ImageView headView;
        private TextView nameView;
        private TextView departmentView;
        private ImageView checkView;
        private TextView phoneView;
        private TextView masterView;

        SimpleViewHolder(View view) {
            super(view);
            headView = (ImageView) view.findViewById(R.id.img_user_select_head);
            nameView = (TextView) view.findViewById(R.id.tv_user_select_name);
            departmentView = (TextView) view.findViewById(R.id.tv_user_select_department);
            checkView = (ImageView) view.findViewById(R.id.img_user_select_gou);
            phoneView = (TextView) view.findViewById(R.id.tv_user_select_phone);
            masterView = (TextView) view.findViewById(R.id.tv_user_select_master);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
