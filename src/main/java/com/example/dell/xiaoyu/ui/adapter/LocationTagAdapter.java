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
 * Location tags in a grid, by name; the selected one is highlighted (-1 selects none).
 */
public class LocationTagAdapter extends BaseAdapter {

    private Context context;
    private List<LocationInfoBean> data = new ArrayList<>();
    private int selectedPosition = -1;

    public LocationTagAdapter(Context context) {
        this.context = context;
    }

    /** Copies the tags, so later changes to the caller's list are not seen until the next call. */
    public void setData(List<LocationInfoBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_location_tag, parent, false);
        tag.setText(data.get(position).getLocation_name());
        showSelected(context, tag, position == selectedPosition);
        return tag;
    }

    /** The same green / white tag styles as the lock type tags of the lock setting screen. */
    static void showSelected(Context context, TextView tag, boolean selected) {
        tag.setBackgroundResource(selected ? R.drawable.button_green_bg_selected : R.drawable.button_white_bg);
        tag.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.grey_66));
    }
}
