/*
 * Renders a list of ListBean names and marks the selected row, with a highlight in normal mode or
 * a check icon in edit mode. enterEditMode and hideDividers set flags that no method here turns
 * back off. They take effect on the next bind, so the caller must redraw after calling them. Each
 * row's divider depends on whether the next row is selected, and a row tap reports its bound
 * position.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ListBean;

import java.util.List;

public class LeftAdapter extends RecyclerView.Adapter {


    private List<ListBean> items;
    private OnLeftItemClickListener listener;
    private Context context;
    private boolean hideDivider = false;
    private boolean editMode = false;
    private LayoutInflater inflater;

    public LeftAdapter(Context context, OnLeftItemClickListener listener, List<ListBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    public void enterEditMode() {
        editMode = true;
    }

    public void hideDividers() {
        hideDivider = true;
    }

    public SimpleViewHolder createSimpleViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_left_list, parent, false);
        return new SimpleViewHolder(view);
    }

    public void bindSimpleViewHolder(SimpleViewHolder holder, final int position) {
        if (items.size() > 0) {
            holder.nameText.setText(items.get(position).getName());
            // Clearing here covers holders reused from a normal-mode bind that may still carry the
            // grey highlight.
            if (editMode) {
                holder.selectedView.setVisibility(View.INVISIBLE);
                holder.itemView.setBackgroundColor(context.getResources()
                        .getColor(R.color.transparent));
            }
            if (items.get(position).isSelect()) {
                // In edit mode only the check icon is changed here. selectedView and the background
                // were cleared above.
                if (editMode)
                    holder.checkIcon.setVisibility(View.VISIBLE);
                else {
                    // Outside edit mode the check icon is left as the layout set it; only the
                    // marker view and the grey background change.
                    holder.selectedView.setVisibility(View.VISIBLE);
                    holder.itemView.setBackgroundColor(context.getResources()
                            .getColor(R.color.grey_F2));
                }
            } else {
                if (editMode)
                    holder.checkIcon.setVisibility(View.GONE);
                else {
                    holder.selectedView.setVisibility(View.INVISIBLE);
                    holder.itemView.setBackgroundColor(context.getResources()
                            .getColor(R.color.transparent));
                }
            }

            // The last row never shows a divider. Every other row shows its divider unless dividers
            // are hidden or the next row is selected.
            if (hideDivider || position == items.size() - 1 || items.get(position + 1).isSelect()) {
                // Example: for rows A, B and C with B selected, A hides its divider because B is
                // selected, B shows its divider, and C hides it as the last row. The last-row test
                // comes before items.get(position + 1), so the last row never reads past the end.
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // The listener captures the position from this bind, so it stays correct only while
            // the list is redrawn after each change.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSimpleViewHolder((SimpleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimpleViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View divider;
        private View selectedView;
        private LinearLayout background;
        private ImageView checkIcon;

        SimpleViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.item_left_name);
            selectedView = v.findViewById(R.id.item_left_selected_view);
            background = (LinearLayout) v.findViewById(R.id.item_left_bg);
            checkIcon = (ImageView) v.findViewById(R.id.item_left_gou);
            divider = v.findViewById(R.id.item_left_line);
        }

    }

    public interface OnLeftItemClickListener {
        void onItemClick(int position);
    }


}
