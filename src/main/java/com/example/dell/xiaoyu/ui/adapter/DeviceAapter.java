/*
 * Shows devices in a RecyclerView, one row per string-keyed map in the caller's list.
 * onCreateViewHolder inflates the row, and the holder looks up its views once. onBindViewHolder
 * fills the title and location text and chooses the lock image from the model name. Row clicks go
 * from the holder to the optional listener set through setOnItemClickListener, which is read at
 * click time.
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
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceAapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller's later edits appear after a notify call. Each map needs
     * "ItemTitle" and "location_name" String values and a non-null "model_name".
     */
    private ArrayList<HashMap<String,Object>> data;
    private ItemClickListener itemClickListener;

    public DeviceAapter(Context context, ArrayList<HashMap<String,Object>> data){
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.devide_item,parent,false);

        return new DeviceViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DeviceViewHolder devideViewHolder = (DeviceViewHolder) holder;
        devideViewHolder.titleView.setText((String) data.get(position).get("ItemTitle"));
        devideViewHolder.locationView.setText((String) data.get(position).get("location_name"));
        // Only the exact text "Y03B" selects img_new_lock2, and any other value selects
        // img_new_lock3. Both branches set an image, so a recycled row never keeps the previous
        // row's picture.
        if (data.get(position).get("model_name").toString().equals("Y03B")){
            devideViewHolder.imageView.setImageResource(R.drawable.img_new_lock2);
        }else {
            devideViewHolder.imageView.setImageResource(R.drawable.img_new_lock3);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private TextView locationView;
        private ImageView imageView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.Itemtitle);
            locationView = (TextView) itemView.findViewById(R.id.ItemLocation);
            imageView = (ImageView) itemView.findViewById(R.id.ItemImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        // The position is read when the click happens, not when the row was bound.
                        itemClickListener.onItemClick(v,getPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
