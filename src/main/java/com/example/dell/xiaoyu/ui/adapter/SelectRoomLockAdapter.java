/*
 * Lists locks so the user can choose among them, marking each row as checked or not. The
 * constructor builds a position-to-checked map from the full lock list and the already selected
 * locks, and binding reads that map to draw the check image. The map is static, so every instance
 * shares it and each construction or computeCheckedStates call replaces it. Row taps go to the
 * ItemClickListener, and a notify carrying a payload refreshes only the check image.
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
import java.util.List;

public class SelectRoomLockAdapter extends RecyclerView.Adapter{
    /**
     * Keyed by row position, from 0 to locks.size() - 1. Full binding unboxes the value, so every
     * bound position needs an entry.
     */
    public static HashMap<Integer,Boolean> checkedStates;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> locks;
    private ArrayList<HashMap<String, Object>> selectedLocks;
    private Context context;
    private ItemClickListener listener;
    private int roomId;

    /**
     * The selected list is a raw ArrayList; each of its elements is read as a map with an id key.
     */
    public SelectRoomLockAdapter(Context context,ArrayList<HashMap<String, Object>> locks, ArrayList selectedLocks,int roomId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.locks = locks;
        this.selectedLocks = selectedLocks;
        this.roomId = roomId;
        computeCheckedStates();
    }

    /**
     * Marks lock i as checked when its user_location_id equals the id of any selected lock. equals
     * compares the stored objects, so an Integer 5 does not match a String 5. For example, two
     * locks with user_location_id 3 and 8 and one selection with id 8 give {0=false, 1=true}. Call
     * this again after the lists change so that new positions get entries.
     */
    public void computeCheckedStates() {
        checkedStates = new HashMap<>();

        for (int i = 0; i < locks.size(); i++) {
            Boolean locationCheck = false;
            for (int j = 0; j < selectedLocks.size(); j++) {
                if (locks.get(i).get("user_location_id").equals(selectedLocks.get(j).get("id"))) {
                    locationCheck = true;
                    break;
                } else {
                    locationCheck = false;
                }
            }
            if (locationCheck) {
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LockViewHolder(inflater.inflate(R.layout.item_room_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind. Any payload only swaps the check image and
        // leaves the name, room and type views as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Partial update: only refresh the check mark
            LockViewHolder h = (LockViewHolder) holder;
            if (SelectRoomLockAdapter.checkedStates != null) {
                if (SelectRoomLockAdapter.checkedStates.get(position)) {
                    h.checkView.setImageResource(R.drawable.main_gou);
                } else {
                    h.checkView.setImageResource(R.drawable.main_empty);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        LockViewHolder holder = (LockViewHolder) holder1;
        holder.nameView.setText((String)locks.get(position).get("device_name"));
        holder.roomView.setText((String)locks.get(position).get("location_name"));
        if (checkedStates.get(position)) {
            holder.checkView.setImageResource(R.drawable.main_gou);
        } else {
            holder.checkView.setImageResource(R.drawable.main_empty);
        }

        // model_name is converted with toString, so it must be present. Y03B gets one lock picture
        // and any other model gets the other.
        if (locks.get(position).get("model_name").toString().equals("Y03B")) {
            holder.typeView.setImageResource(R.drawable.img_new_lock2);
        } else {
            holder.typeView.setImageResource(R.drawable.img_new_lock3);
        }
    }

    @Override
    public int getItemCount() {
        return locks.size();
    }

    class LockViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView checkView;
        private TextView roomView;
        private ImageView typeView;

        public LockViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.lock_name);
            checkView = itemView.findViewById(R.id.img_gou);
            roomView = itemView.findViewById(R.id.lock_room);
            typeView = itemView.findViewById(R.id.iv_lock_type);
            // Attached once per holder. getPosition is read at tap time, so the reported position
            // follows the row the holder currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, getPosition());
                    }
                }
            });

        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
