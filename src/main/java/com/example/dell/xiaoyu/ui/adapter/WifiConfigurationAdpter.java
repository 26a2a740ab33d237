/*
 * Lists WifiBean devices by id, with a lock picture chosen from the device type. setWifiList
 * refreshes only when the incoming list differs in size or holds an element not already present.
 * Repeated calls with the same devices therefore do not redraw the list.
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
import com.example.dell.xiaoyu.bean.WifiBean;

import java.util.ArrayList;
import java.util.List;

public class WifiConfigurationAdpter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter's own copy of the devices; it starts empty.
     */
    private List<WifiBean> wifiList = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WifiConfigViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public WifiConfigurationAdpter(Context context) {
        this.context = context;
    }

    static class WifiConfigViewHolder extends RecyclerView.ViewHolder {
        private TextView idView;
        private ImageView lockIcon;

        public WifiConfigViewHolder(View itemView) {
            super(itemView);
            idView = (TextView) itemView.findViewById(R.id.tv_lock_id);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock_id);
        }
    }

    public WifiConfigViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wifi_item, parent, false);
        return new WifiConfigViewHolder(view);
    }

    public void bindItem(WifiConfigViewHolder holder, final int position) {
        String deviceId = wifiList.get(position).getDeviceId();
        holder.idView.setText("“" + deviceId + "”");
        // An exact "B03" wins first, then any type starting with "C", then the default picture.
        // For example, "C01" gets img_new_lock2 and "B01" gets the default.
        if (wifiList.get(position).getType().equals("B03")) {
            holder.lockIcon.setImageResource(R.drawable.img_new_lock3);
        } else if (wifiList.get(position).getType().startsWith("C")) {
            holder.lockIcon.setImageResource(R.drawable.img_new_lock2);
        } else {
            holder.lockIcon.setImageResource(R.drawable.img_new_lock);
        }
    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }

    public void setWifiList(List<WifiBean> wifis) {
        // With the same size, the list counts as unchanged if every new element is found in the
        // current list by WifiBean.equals. Order is not compared, so [A, B] followed by [B, A]
        // keeps the old order. With duplicates, [A, B] followed by [A, A] is also treated as
        // unchanged.
        if (wifis.size() == wifiList.size()) {
            boolean changed = false;
            for (int i = 0; i < wifis.size(); i++) {
                if (!wifiList.contains(wifis.get(i))) {
                    changed = true;
                    break;
                }
            }
            if (changed) {
                this.wifiList.clear();
                this.wifiList.addAll(wifis);
                notifyDataSetChanged();
            }
        } else {
            // A size change always replaces the contents and redraws.
            this.wifiList.clear();
            this.wifiList.addAll(wifis);
            notifyDataSetChanged();
        }
    }
}
