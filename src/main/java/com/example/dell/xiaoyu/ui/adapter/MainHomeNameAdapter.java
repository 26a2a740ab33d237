/*
 * Shows a row of home titles and enlarges the one at selectedPosition. items starts null, so
 * setData or refreshItems must run before the list asks for its count. setData only stores the
 * list, while refreshItems also redraws. A tap reports the holder's current position through the
 * ItemClickListener.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MainHomeNameAdapter extends RecyclerView.Adapter {
    private ArrayList<HashMap<String, Object>> items;
    private ItemClickListener listener;
    private Context context;
    /**
     * Defaults to 0, so the first title is emphasized until another position is set.
     */
    private int selectedPosition;

    public void setData(ArrayList<HashMap<String, Object>> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void refreshItems(ArrayList<HashMap<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_home_type, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // ItemTitle goes through toString, so any non-null value type works.
        viewHolder.nameText.setText(items.get(i).get("ItemTitle").toString());
        // The selected title is drawn fake bold at 18 sp and the others at 14 sp without bold.
        // Both branches set both values because holders are reused.
        if (selectedPosition == i) {
            viewHolder.nameText.getPaint().setFakeBoldText(true);
            viewHolder.nameText.setTextSize(18);
        } else {
            viewHolder.nameText.getPaint().setFakeBoldText(false);
            viewHolder.nameText.setTextSize(14);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener l) {
        listener = l;
    }

    /**
     * Only stores the value; rows change after a later redraw such as notifyDataSetChanged or
     * refreshItems.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_home_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
