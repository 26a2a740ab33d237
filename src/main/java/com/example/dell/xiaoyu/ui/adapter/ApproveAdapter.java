/*
 * Lists approval records from Approve beans, one row each with avatar, name, department, first
 * requested item, purpose, submission time and item count. setApproves replaces the whole list and
 * redraws, and each bound row forwards a click with its position to ApproveClickListener. Rows are
 * filled the same way as in the application list, except that the date comes from the add time and
 * no status badge is set.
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
import com.example.dell.xiaoyu.bean.Approve;

import java.util.ArrayList;
import java.util.List;

/** 物品审批 */
public class ApproveAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<Approve> approves = new ArrayList<>();
    private LayoutInflater inflater;
    private ApproveClickListener listener;

    public ApproveAdapter(Context context,ApproveClickListener listener){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    public void setApproves(List<Approve> approves){
        // Old records are dropped before the new ones are added; an empty argument leaves the list
        // empty.
        if (this.approves.size()>0){
            this.approves.clear();
        }
        this.approves.addAll(approves);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return approves.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change whenever the list is replaced.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createApproveHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindApprove((ApproveViewHolder)holder, position);
    }

    public ApproveViewHolder createApproveHolder(ViewGroup parent, int position){
        View view = inflater.inflate(R.layout.item_apply_member,parent,false);
        return new ApproveViewHolder(view);
    }

    public void bindApprove(ApproveViewHolder holder, int position){
        // Avatars skip both Glide caches; the default avatar shows while loading and on error.
        Glide.with(context).load(approves.get(position).getUserHead())
                .apply(RequestOptions.skipMemoryCacheOf(true)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.ic_default_avatar)
                        .error(R.drawable.ic_default_avatar)).into(holder.headView);
        holder.nameView.setText(approves.get(position).getUserTrueName());
        holder.departmentView.setText(approves.get(position).getDepartmentName());
        // Every record needs at least one detail. An empty detail
        // list throws here. Only the first item's name is shown.
        holder.contentView.setText(String.format("物品1：%s",approves.get(position).getDetails().get(0).getItemName()));
        // One detail hides the "more" hint and larger counts show it; for example, 2 details show
        // it along with "共2件".
        if (approves.get(position).getDetails().size() == 1){
            holder.contentMoreView.setVisibility(View.GONE);
        } else {
            holder.contentMoreView.setVisibility(View.VISIBLE);
        }
        holder.todoView.setText(String.format("用途：%s",approves.get(position).getApplyReason()));
        // Shows the add time, whereas the application list shows the last-changed time.
        holder.dateView.setText(approves.get(position).getAddTime());
        holder.numView.setText(String.format("共%s件",approves.get(position).getDetails().size()));

        // The position is captured at bind time and refreshed by the full rebind that setApproves
        // triggers.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null){
                    listener.onApproveClick(position);
                }
            }
        });
    }

    class ApproveViewHolder extends RecyclerView.ViewHolder{

        TextView nameView,departmentView,contentView,contentMoreView,todoView,statusView,dateView,numView;
        ImageView headView;

        public ApproveViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.apply_name);
            departmentView = itemView.findViewById(R.id.apply_department);
            contentView = itemView.findViewById(R.id.apply_content);
            contentMoreView = itemView.findViewById(R.id.apply_content_more);
            todoView = itemView.findViewById(R.id.apply_todo);
            statusView = itemView.findViewById(R.id.apply_status);
            dateView = itemView.findViewById(R.id.apply_date);
            numView = itemView.findViewById(R.id.apply_num);
            headView = itemView.findViewById(R.id.apply_head);
        }
    }

    public interface ApproveClickListener{
        void onApproveClick(int position);
    }
}
