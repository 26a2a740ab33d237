/*
 * Lists room locations. A tag appears on the row whose id equals the selectedId given at
 * construction, and a radio-style icon is checked on the row at selectedPosition. Clicks only
 * report the position to the listener, and the check moves only when the caller calls
 * setSelectedPosition. setLocations replaces the contents and refreshes.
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
import com.example.dell.xiaoyu.bean.RoomLocationBean;

import java.util.ArrayList;
import java.util.List;

public class RoomLocAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<RoomLocationBean> locations = new ArrayList<>();
    private OnRoomLocationListener listener;
    /**
     * Fixed at construction and never changed. Binding calls selectedId.equals, so it must be
     * non-null whenever there are locations.
     */
    private String selectedId;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SimpleViewHolder) holder, position);
    }

    public RoomLocAdapter(Context context, String selectedId, OnRoomLocationListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.selectedId = selectedId;
    }

    /**
     * -1 matches no row, so every icon starts unchecked.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding every row also unchecks the row that was checked before.
        notifyDataSetChanged();
    }

    public SimpleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_room_loc_list, parent, false);
        SimpleViewHolder result = new SimpleViewHolder(convertView);
        return result;
    }

    public void bindViewHolder(SimpleViewHolder holder, final int position) {
        // Binds nothing when the list is empty. getItemCount also returns 0 in that case.
        if (locations.size() > 0) {
            RoomLocationBean model = locations.get(position);
            holder.nameView.setText(model.getLocation_name());

            // The numeric id is turned into text, so an id of 12 matches a selectedId of "12".
            if (selectedId.equals(String.valueOf(model.getId()))) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            if (selectedPosition == position) {
                holder.checkIcon.setBackgroundResource(R.drawable.reg_checked);
            } else {
                holder.checkIcon.setBackgroundResource(R.drawable.reg_unchecked);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(position);
                    }
                }
            });
        }
    }

    public void setLocations(List<RoomLocationBean> data) {
        // The list is cleared only when it has entries, which gives the same result as always
        // clearing. The new items are then copied in.
        if (locations.size() > 0)
            locations.clear();
        locations.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView tagView;
        private ImageView checkIcon;

        SimpleViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.room_loc_name);
            tagView = (TextView) itemView.findViewById(R.id.room_loc_tag);
            checkIcon = (ImageView) itemView.findViewById(R.id.room_loc_checkbox);
        }
    }

    public interface OnRoomLocationListener {
        void onSelected(int position);
    }
}
