/*
 * Lists scanned Bluetooth devices, showing each device's name as its ID plus a product name and
 * picture. Both are chosen from the model that nameToModel gives for that name. The device list
 * and the map come from the creator and are read live, so the creator updates them and calls
 * refresh to redraw. Row taps go to the ItemClickListener set through setItemClickListener.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.List;
import java.util.Map;

public class BleDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference. The creator adds scanned devices and then calls refresh.
     */
    private List<BluetoothDevice> devices;
    /**
     * Keyed by the name from BluetoothDevice.getName. Each listed device's name needs an entry,
     * because bindItem calls equals on the looked-up model.
     */
    private Map<String, String> nameToModel;
    /**
     * Held per instance, so it is freed with the adapter and the screen that set it.
     */
    public ItemClickListener itemClickListener;
    public BleDeviceAdapter(Context context, List devices, Map<String, String> nameToModel) {
        this.context = context;
        this.devices = devices;
        this.nameToModel = nameToModel;
    }
    /**
     * Only a full notify, since the adapter keeps no data of its own to change.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BleDeviceViewHolder vh = (BleDeviceViewHolder) holder;
        bindItem(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return inflateViewHolder(group,i);
    }

    public void bindItem(final BleDeviceViewHolder holder, final int position) {
        String deviceName = devices.get(position).getName();
        // 设置设备ID
        holder.idText.setText("（编号："+deviceName+"）");
        // Models "Y03B" and "Y02B" get their own text and image. Any other model falls through to
        // the Y04L entry.
        if (nameToModel.get(devices.get(position).getName()).equals("Y03B")) {
            holder.nameText.setText("示例智能锁Y03B");
            holder.iconImage.setImageResource(R.drawable.img_new_lock2);
        }else if (nameToModel.get(devices.get(position).getName()).equals("Y02B")) {
            holder.nameText.setText("示例智能锁Y02B");
            holder.iconImage.setImageResource(R.drawable.img_new_lock3);
        }else {
            holder.nameText.setText("智能指纹锁Y04L");
            holder.iconImage.setImageResource(R.drawable.img_new_lock4);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setItemClickListener must be called before rows are tapped, since the listener
                // is used here without a null check.
                itemClickListener.onItemClick(v, position);
            }
        });

    }
    @Override
    public int getItemCount() {
        return devices.size();
    }
    static class BleDeviceViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView idText;
        private ImageView iconImage;
        public BleDeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_ble_device_name);
            idText = itemView.findViewById(R.id.tv_ble_device_id);
            iconImage = itemView.findViewById(R.id.iv_ble_device);
        }
    }
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BleDeviceViewHolder inflateViewHolder(ViewGroup group, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ble_device_item, group, false);
        return new BleDeviceViewHolder(view);
    }
}
