package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.LocationInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of a place as tags in a FlowTagLayout, followed by one more tag that creates a room
 * (position == number of rooms). The selected room is highlighted (-1 selects none).
 */
public class FlowTagAdapter extends BaseAdapter {

    private Context context;
    private List<LocationInfoBean> data = new ArrayList<>();
    private int selectedPosition = -1;

    public FlowTagAdapter(Context context) {
        this.context = context;
    }

    /** Copies the rooms, so later changes to the caller's list are not seen until the next call. */
    public void setData(List<LocationInfoBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /** Adds a room created on the screen, before the create tag. */
    public void add(LocationInfoBean room) {
        data.add(room);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_location_tag, parent, false);
        if (position < data.size()) {
            tag.setText(data.get(position).getLocation_name());
            LocationTagAdapter.showSelected(context, tag, position == selectedPosition);
        } else {
            tag.setText("+ 新建房间");
            LocationTagAdapter.showSelected(context, tag, false);
        }
        return tag;
    }
}
