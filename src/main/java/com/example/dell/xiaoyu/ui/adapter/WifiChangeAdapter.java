/*
 * Shows one line per device id, with a fixed message reporting that the device reconnected.
 * setDevices copies the given ids into the adapter's own list and refreshes. bindItem wraps each
 * id in that message.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;

import java.util.ArrayList;
import java.util.List;

public class WifiChangeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty, so the list shows nothing until setDevices is called.
     */
    private List<String> devices = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WifiChangeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public WifiChangeAdapter(Context context) {
        this.context = context;
    }

    static class WifiChangeViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceIdView;

        public WifiChangeViewHolder(View itemView) {
            super(itemView);
            deviceIdView = (TextView) itemView.findViewById(R.id.tv_change_device_id);
        }
    }

    public WifiChangeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.change_wifi_item, parent, false);
        return new WifiChangeViewHolder(view);
    }

    public void bindItem(WifiChangeViewHolder holder, final int position) {
        String deviceId = devices.get(position);
        // The curly quotes around the id are part of the displayed text.
        holder.deviceIdView.setText("设备“" + deviceId + "”重新连网成功");
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Copies the ids, so later changes to the caller's list are not shown until the next call; a
     * null argument throws.
     */
    public void setDevices(List<String> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }
}
