/*
 * Shows lock records in rows inflated from lock_record_item, where each record is a map holding a
 * time, a user name, a state text and a state image. The record list is kept by reference, and
 * every bind reads the four keys straight from the map at that position.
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

public class LockRecordAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> records;
    private ItemClickListener listener;

    public LockRecordAdapter(Context context, ArrayList<HashMap<String, Object>> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater built from the constructor's context.
        return new LockRecordViewHolder(inflater.inflate(R.layout.lock_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LockRecordViewHolder holder = (LockRecordViewHolder) viewHolder;
        // ItemTime, ItemName and ItemState must hold strings or null. ItemImg must be a non-null
        // Integer drawable resource id, because it is cast and unboxed.
        holder.timeText.setText((String) records.get(position).get("ItemTime"));
        holder.userText.setText((String) records.get(position).get("ItemName"));
        holder.stateImage.setImageResource((Integer) records.get(position).get("ItemImg"));
        holder.stateText.setText((String) records.get(position).get("ItemState"));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class LockRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText, userText;
        private ImageView stateImage;
        private TextView stateText;
        public LockRecordViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_lock_time);
            userText = (TextView) itemView.findViewById(R.id.tv_lock_user);
            stateImage = (ImageView) itemView.findViewById(R.id.imh_lock_state);
            stateText = (TextView) itemView.findViewById(R.id.tv_lock_state);
            // The handler reads the holder's position at tap time and does nothing while listener
            // is null.
            itemView.setOnClickListener(new View.OnClickListener() {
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
