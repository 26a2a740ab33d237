/*
 * Lists rooms from maps holding location_name, num and id. In mode 1 the user can tick rooms. The
 * ticked ids live in the static RoomManagementAC.selectedIds collection, which the adapter shares
 * with that screen. Binding reads that collection to set each check box. A click in mode 1 flips
 * the box and adds or removes the id at the same time. Clicks and long clicks also go to the
 * OnRoomItemListener with the position read at click time. setData supplies the rooms, context and
 * mode that binding and getItemCount use.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.personal.RoomManagementAC;
import com.example.dell.xiaoyu.ui.click.OnRoomItemListener;

import java.util.ArrayList;
import java.util.HashMap;

//房间列表适配器
public class RoomAdapter extends RecyclerView.Adapter {

    private OnRoomItemListener itemListener;
    private ArrayList<HashMap<String, Object>> rooms;
    private Context context;
    /**
     * Read when each ViewHolder is built. Mode 1 shows the check box and hides the lock type icon;
     * any other value does the reverse.
     */
    private int mode;

    /**
     * Keeps the caller's list by reference and does not notify, so the caller refreshes the list
     * afterwards.
     */
    public void setData(ArrayList<HashMap<String, Object>> rooms, Context context, int mode) {
        this.rooms = rooms;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder vh = (ViewHolder) holder;
        // Each value is turned into text with toString, so every map needs non-null location_name,
        // num and id entries.
        String location_name = rooms.get(position).get("location_name").toString();
        if (TextUtils.isEmpty(location_name)) {
            // An empty location name shows a fixed placeholder label instead.
            vh.nameView.setText("未分配");
        } else {
            vh.nameView.setText(location_name);
        }
        // The device count is shown after a fixed prefix. For example, num 3 shows the prefix
        // followed by "3".
        vh.lockCountView.setText("设备" + rooms.get(position).get("num").toString());

        // On bind, a row is checked when its id is in selectedIds.
        if (RoomManagementAC.selectedIds.contains(rooms.get(position).get("id").toString())) {
            vh.checkBox.setChecked(true);
        } else {
            vh.checkBox.setChecked(false);
        }

    }

    /**
     * Adds the row's id to the shared collection and rebinds every row, so this row's box shows as
     * checked. It never removes an id.
     */
    public void selectItem(int position) {
        RoomManagementAC.selectedIds.add(rooms.get(position).get("id").toString());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView lockCountView;
        public CheckBox checkBox;
        public ImageView lockTypeView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.room_name);
            lockCountView = (TextView) itemView.findViewById(R.id.lock_num);

            checkBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            lockTypeView = (ImageView) itemView.findViewById(R.id.lock_type);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The listener runs before the mode-1 toggle, so it sees the check box
                        // state and selectedIds as they were before this click.
                        itemListener.onItemClick(v, getPosition());
                    }
                    if (mode == 1) {
                        // The box and selectedIds change together, so a later rebind draws the
                        // same state the user just set.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            RoomManagementAC.selectedIds.remove(rooms.get(getPosition()).get("id").toString());

                        } else {
                            checkBox.setChecked(true);
                            RoomManagementAC.selectedIds.add(rooms.get(getPosition()).get("id").toString());
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(v, getPosition());
                    }
                    return true;
                }
            });
            // Visibility is set once per holder here, using the mode held at creation time;
            // binding does not change it again.
            if (mode == 1) {
                checkBox.setVisibility(View.VISIBLE);
                lockTypeView.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
                lockTypeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the same field as setRoomListener, so whichever of the two is called last wins.
     */
    public void setItemListener(OnRoomItemListener listener) {
        this.itemListener = listener;
    }

    public void setRoomListener(OnRoomItemListener roomItemListener) {
        // Same effect as setItemListener.
        this.itemListener = roomItemListener;
    }
}
