/*
 * Binds device rows from a list of maps into a RecyclerView and reports taps to an optional
 * listener. The list is the caller's own, so the caller changes it and then calls the notify
 * methods itself. Each bind fills the title, role text and icon from the map, and clears any
 * missing value so a recycled row shows nothing stale.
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

/**
 * Device rows of the device pages. Each map holds "ItemTitle" (the name), and may hold "ItemText"
 * (the user's role) and "ItemImage" (a lock state icon resource); a missing one is left empty.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.DeviceViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> data;
    /**
     * May stay null; clicks are then ignored. It can be set at any time, because each click reads
     * it fresh.
     */
    private ItemClickListener itemClickListener;

    public MyAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list itself, so the caller's notify calls show its changes.
        this.data = data;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(inflater.inflate(R.layout.item_my_device, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        HashMap<String, Object> item = data.get(position);
        // ItemTitle must be a String or null; any other type would fail this cast.
        holder.titleView.setText((String) item.get("ItemTitle"));
        Object text = item.get("ItemText");
        // Any type is shown through toString. A missing value is set to empty text so that a
        // reused holder drops the previous row's text.
        holder.textView.setText(text == null ? "" : text.toString());
        Object image = item.get("ItemImage");
        // Only an Integer is treated as a resource id. Anything else, or a missing value, clears
        // the image so a recycled row shows no stale icon.
        if (image instanceof Integer) {
            holder.imageView.setImageResource((Integer) image);
        } else {
            holder.imageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView textView;
        ImageView imageView;

        DeviceViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            titleView = (TextView) itemView.findViewById(R.id.Itemtitle);
            textView = (TextView) itemView.findViewById(R.id.Itemtext);
            imageView = (ImageView) itemView.findViewById(R.id.ItemImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition gives the row's current position, not the one at bind
                        // time. It is RecyclerView.NO_POSITION, -1, while the row is being
                        // removed.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
