/*
 * Shows the members picked so far, each with a remove control. The list is the caller's own
 * object, kept by reference; the caller adds and removes entries and the adapter only reads them.
 * A remove tap passes the bound position and that member's user id to OnMemberRemoveListener. Once
 * the caller has taken the entry out of the shared list, removeItemAt animates the removal.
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

import java.util.List;

public class FamilyUserSelectedAdapter extends RecyclerView.Adapter<FamilyUserSelectedAdapter.SimpleViewHolder> {

    private Context context;
    private OnMemberRemoveListener removeListener;
    private List<Member> members;

    public interface OnMemberRemoveListener {
        void onMemberRemove(int position, String userid);
    }

    public FamilyUserSelectedAdapter(Context context, List<Member> members, OnMemberRemoveListener listener) {
        this.context = context;
        this.removeListener = listener;
        this.members = members;
    }

    /**
     * Does not change the list itself; the entry must already be gone from it. The range rebinds
     * the rows that moved up, so their captured positions are refreshed. For example, after
     * removing index 1 from 5 members, size is 4 and rows 1..3 are rebound.
     */
    public void removeItemAt(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, members.size() - position);
    }

    @Override
    public FamilyUserSelectedAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_department_user_select_detail, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        if (members.size() > 0) {
            Member mem = members.get(position);
            // Shows true_name.
            holder.nameView.setText(mem.getTrue_name());
            holder.departmentView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(mem.getUser_head_img())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.ic_default_avatar))
                    .into(holder.headView);
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeListener != null) {
                        // The user id is looked up at click time from the shared list at the
                        // captured position.
                        removeListener.onMemberRemove(position, members.get(position).getUser_id());
                    }
                }
            });
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private ImageView headView;
        private TextView nameView;
        private TextView departmentView;
        private TextView removeView;

        SimpleViewHolder(View view) {
            super(view);
            headView = (ImageView) view.findViewById(R.id.img_user_select_detail_head);
            nameView = (TextView) view.findViewById(R.id.tv_user_select_detail_name);
            departmentView = (TextView) view.findViewById(R.id.tv_user_select_detail_department);
            removeView = (TextView) view.findViewById(R.id.img_user_select_detail_remove);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
