/*
 * Renders a flat list of DepartmentNode rows so that they look like an organisation tree. Nodes
 * with code "0" show the rl_org_tag marker and a green name. Other nodes show the ll_org_tag2
 * connector with a horizontal line whose width grows with the node level. The last row always
 * switches to the ll_org_tag3 marker and hides the bottom spacer. The constructor keeps the
 * caller's list by reference, and a tap hands the bound node to
 * OnDepartmentClickListener.onClick3.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.model.DepartmentNode;
import com.example.dell.xiaoyu.tools.DensityUtil;

import java.util.List;

public class Department2Adapter extends RecyclerView.Adapter<Department2Adapter.SimpleViewHolder>{

    private List<DepartmentNode> departments;
    private Context context;
    private OnDepartmentClickListener clickListener;

    public Department2Adapter(Context context, List<DepartmentNode> departments, OnDepartmentClickListener clickListener) {
        this.context = context;
        this.departments = departments;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SimpleViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_department2, parent, false);
        return new SimpleViewHolder(v);
    }

    public void bindHolder(final SimpleViewHolder holder, int position) {
        // With an empty list getItemCount is 0, so this guard only matters if the list is emptied
        // between layout and bind.
        if (departments.size() > 0){
            final DepartmentNode node = departments.get(position);
            holder.nameView.setText(node.getName());
            holder.numView.setText(String.format("%s人", node.getCount()));
            // Each branch sets every tag layout, the name colour and the line visibility, so a
            // recycled holder carries nothing over from its previous row.
            if (!node.getCode().equals("0")){
                holder.tagLayout3.setVisibility(View.GONE);
                holder.tagLayout.setVisibility(View.GONE);
                holder.tagLayout2.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.line0View.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lineParams = holder.line0View.getLayoutParams();
                // The level part is in raw pixels and the 24 goes through dp2px. For example,
                // level 2 gives 60 px plus dp2px(context, 24f).
                lineParams.width = node.getLevel() * 30 + DensityUtil.dp2px(context, 24f);
                // A fixed height of 2 px, overwriting whatever the layout declared.
                lineParams.height = 2;
                holder.line0View.setLayoutParams(lineParams);
            } else {
                holder.tagLayout3.setVisibility(View.GONE);
                holder.tagLayout.setVisibility(View.VISIBLE);
                holder.tagLayout2.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.green_9E));
                holder.line0View.setVisibility(View.GONE);
            }
            // This check runs after the code branch and overrides it. Whatever the last node's
            // code, only tagLayout3 stays visible, and bottomView is hidden so the list has no
            // trailing spacer.
            if (position == departments.size() - 1){
                holder.tagLayout.setVisibility(View.GONE);
                holder.tagLayout2.setVisibility(View.GONE);
                holder.tagLayout3.setVisibility(View.VISIBLE);
                holder.bottomView.setVisibility(View.GONE);
            } else {
                holder.bottomView.setVisibility(View.VISIBLE);
            }
            // A new listener is made on every bind and captures the node bound now, so a recycled
            // row reports its current node.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onClick3(node);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }


    /**
     * Holds the row views. line1View is looked up here but not changed by the adapter.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView numView;
        private RelativeLayout tagLayout, tagLayout2, tagLayout3;
        private View line0View, line1View, bottomView;


        SimpleViewHolder(View view) {
            super(view);
            tagLayout = (RelativeLayout)view.findViewById(R.id.rl_org_tag);
            tagLayout2 = (RelativeLayout) view.findViewById(R.id.ll_org_tag2);
            tagLayout3 = (RelativeLayout) view.findViewById(R.id.ll_org_tag3);
            nameView = (TextView) view.findViewById(R.id.iv_org_name);
            numView = (TextView) view.findViewById(R.id.iv_org_num);
            line0View = view.findViewById(R.id.ll_org_tag2_line0);
            bottomView = view.findViewById(R.id.bottom_view);
            line1View = view.findViewById(R.id.ll_org_tag2_line1);
        }
    }

    /**
     * Receives the DepartmentNode of the tapped row.
     */
    public interface OnDepartmentClickListener {
        void onClick3(DepartmentNode node);
    }


}
