/*
 * Binds message entries into message_list_item rows, where each entry is a map with ItemTime and
 * ItemName strings. The holder looks up the tv_lock_time and tv_lock_user ids, so that layout must
 * define them. A tap reports the holder's position at tap time when a listener is present.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MSGAdapter extends RecyclerView.Adapter {

    private ArrayList<HashMap<String, Object>> messages = new ArrayList<HashMap<String, Object>>();
    private ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter keeps no context of its own.
        return new MsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MsgViewHolder holder = (MsgViewHolder) viewHolder;
        // Both values are cast to String, so each map must hold strings or null under these keys;
        // any other type throws ClassCastException.
        holder.timeText.setText((String) messages.get(position).get("ItemTime"));
        holder.userText.setText((String) messages.get(position).get("ItemName"));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class MsgViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText, userText;

        public MsgViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_lock_time);
            userText = (TextView) itemView.findViewById(R.id.tv_lock_user);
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
