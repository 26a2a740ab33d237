/*
 * Shows place item types as name labels and draws the label at selectedPosition with the selected
 * background. The list can be set by reference through setItemTypes, which does not refresh. It
 * can also be refilled in place through replaceItemTypes, which refreshes. Row clicks go to the
 * ItemClickListener with the clicked view and the position read at click time.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.PlaceItemType;

import java.util.ArrayList;
import java.util.List;

public class PlaceItemTypeAdapter2 extends RecyclerView.Adapter {

    private List<PlaceItemType> itemTypes = new ArrayList<>();
    private com.example.dell.xiaoyu.ui.click.ItemClickListener clickListener;
    /**
     * -1 matches no position, so no label is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setItemTypes(List<PlaceItemType> itemTypes) {
        // Keeps the caller's list itself and does not notify. A later replaceItemTypes therefore
        // clears and refills that same caller list.
        this.itemTypes = itemTypes;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // A full refresh rebinds every row, which also clears the highlight from the previously
        // selected label.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void replaceItemTypes(List<PlaceItemType> itemTypes) {
        // Clears the current list and adds the new items, then refreshes all rows.
        this.itemTypes.clear();
        this.itemTypes.addAll(itemTypes);
        notifyDataSetChanged();
    }

    public PlaceItemTypeAdapter2.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_type2, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindViewHolder(PlaceItemTypeAdapter2.ViewHolder holder, int position) {
        if (selectedPosition == position) {
            holder.nameView.setBackgroundResource(R.drawable.article_type_item_selected_bg);
        } else {
            holder.nameView.setBackgroundResource(R.drawable.article_type_item_bg);
        }
        holder.nameView.setText(itemTypes.get(position).getType_name());
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    public void setClickListener(com.example.dell.xiaoyu.ui.click.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_article_name);
            itemView.setOnClickListener(view -> {
                if (clickListener != null) {
                    // getPosition is read when the click happens, so the reported position follows
                    // the holder even after rows move.
                    clickListener.onItemClick(view, getPosition());
                }
            });
        }
    }
}
