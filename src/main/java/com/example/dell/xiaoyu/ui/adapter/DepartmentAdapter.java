/*
 * Shows DepartmentNode rows with a count label, using counts, keyed by position, for the number of
 * selected members under each row. A zero count shows the department total. A non-zero count shows
 * "selected/total" in green. Full binds go through bindHolder. Partial updates carrying a payload
 * go through bindPayload, which rewrites only the count label and the indent, taking the first
 * payload item as the selected count. The constructor keeps both collections by reference, and a
 * tap sends the node to onClick4.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.model.DepartmentNode;
import com.example.dell.xiaoyu.tools.DensityUtil;

import java.util.HashMap;
import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.SimpleViewHolder>{

    private List<DepartmentNode> departments;
    /**
     * Needs an entry for every position, because bindHolder unboxes the value to compare it with
     * 0.
     */
    private HashMap<Integer, Integer> counts;
    private Context context;
    private OnDepartmentItemClickListener clickListener;

    public DepartmentAdapter(Context context, List<DepartmentNode> departments, HashMap<Integer, Integer> counts,
                             OnDepartmentItemClickListener clickListener) {
        this.context = context;
        this.departments = departments;
        this.counts = counts;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Overriding the payload variant sends every bind through bindPayload first, which falls back
     * to bindHolder when the payload is empty.
     */
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position, List payload) {
        bindPayload(holder, position, payload);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SimpleViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_department, parent, false);
        return new SimpleViewHolder(v);
    }

    public void bindPayload(final SimpleViewHolder holder, final int position, List payload) {
        // RecyclerView passes an empty payload list for a full rebind, so this branch repeats the
        // ordinary bind.
        if (payload.isEmpty()){
            bindHolder(holder, position);
        } else {
            // Only the first payload item is read, through toString. A payload of "0" restores the
            // plain total. A payload of 3 with a count of 10 shows "3/10" in green.
            if (payload.get(0).toString().equals("0")){
                holder.numView.setText(String.format("%s人", departments.get(position).getCount()));
                holder.numView.setTextColor(context.getResources().getColor(R.color.tab_tv_normal));
            } else {
                holder.numView.setText(String.format("%s/%s", payload.get(0), departments.get(position).getCount()));
                holder.numView.setTextColor(context.getResources().getColor(R.color.green_9E));
            }

            // The indent is reapplied on a partial update, using the same formula as bindHolder.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.tagView.getLayoutParams();
            params.setMargins(departments.get(position).getLevel() * 30 + DensityUtil.dp2px(context, 24f), 0, 0, 0);
            holder.tagView.setLayoutParams(params);
        }
    }

    public void bindHolder(final SimpleViewHolder holder, final int position) {
        if (departments.size() > 0){
            final DepartmentNode node = departments.get(position);
            holder.nameView.setText(node.getName());
            // Position 0 gets the 共 prefix when nothing is selected. A count of 12 gives "共12人" on
            // the first row and "12人" on any other row.
            if (counts.get(position) == 0){
                if (position == 0){
                    holder.numView.setText(String.format("共%s人", node.getCount()));
                } else {
                    holder.numView.setText(String.format("%s人", node.getCount()));
                }
                holder.numView.setTextColor(context.getResources().getColor(R.color.tab_tv_normal));
            } else {
                // Example: counts.get(2) is 2 and the node count is 8, so the row shows "2/8".
                holder.numView.setText(String.format("%s/%s", counts.get(position), departments.get(position).getCount()));
                holder.numView.setTextColor(context.getResources().getColor(R.color.green_9E));
            }

            // Nodes with code "0" get the architecture icon and a green name, and all other nodes
            // get the connection icon and a grey name.
            if (!node.getCode().equals("0")){
                holder.tagView.setBackgroundResource(R.mipmap.connection);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.grey_66));
            } else {
                holder.tagView.setBackgroundResource(R.drawable.architecture);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.green_9E));

            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.tagView.getLayoutParams();
            // The left margin grows by 30 px per level on top of dp2px(context, 24f). For example,
            // level 1 adds 30 px.
            params.setMargins(node.getLevel() * 30 + DensityUtil.dp2px(context, 24f), 0, 0, 0);
            holder.tagView.setLayoutParams(params);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onClick4(node);
                    }
                }
            });

            // Hides the divider under the last row only. It is set both ways so recycled holders
            // are correct.
            if (position == departments.size() - 1){

                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView tagView;
        private TextView nameView;
        private TextView numView;
        private View lineView;

        SimpleViewHolder(View view) {
            super(view);
            tagView = (ImageView)view.findViewById(R.id.iv_department_tag);
            nameView = (TextView) view.findViewById(R.id.iv_department_name);
            numView = (TextView) view.findViewById(R.id.iv_department_num);
            lineView = view.findViewById(R.id.item_department_line);
        }
    }

    public interface OnDepartmentItemClickListener {
        void onClick4(DepartmentNode node);
    }

}
