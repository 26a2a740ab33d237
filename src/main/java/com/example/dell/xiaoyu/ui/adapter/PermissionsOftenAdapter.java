/*
 * Lists permission entries as rows with a date text and a labelled check box, and sends each row
 * tap to the listener with the row's position at the moment of the tap.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionsOftenAdapter extends RecyclerView.Adapter {

    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    private ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PermissionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.permissions_often_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PermissionViewHolder h = (PermissionViewHolder) holder;
        // The date and ItemText values are cast to String, so values of any other type throw
        // ClassCastException here.
        h.dateView.setText((String) items.get(position).get("date"));
        h.checkBox.setText((String) items.get(position).get("ItemText"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PermissionViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private CheckBox checkBox;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.item_order_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_cb);
            // The listener is attached once per holder and reads getPosition when tapped, so it
            // reports the holder's current position rather than the one at creation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come before a listener is set are ignored.
                    if (listener != null) {
                        listener.onItemClick(v,getPosition());
                    }
                }
            });
        }
    }
}
