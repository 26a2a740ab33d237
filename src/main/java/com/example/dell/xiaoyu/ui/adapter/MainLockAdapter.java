/*
 * Feeds a RecyclerView with rows built from maps of lock data, optionally preceded by one summary
 * header row. setItems copies the list and picks the mode: mode 0 shows only item rows, while any
 * other mode puts the header at position 0 and shifts every item down by one. setCounts supplies
 * the header's total, its new-item badge and its title choice, which are read when the header
 * binds. Clicks on rows and on the header go to the listener set through setOnItemClickListener,
 * with the item's list index or -1 for the header.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MainLockAdapter extends RecyclerView.Adapter {

    /**
     * Owned copy of the rows; setItems clears and refills it rather than keeping the caller's
     * list, so later changes to that list are not seen.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    /**
     * 0 means no header; any other value enables the header at position 0.
     */
    private int mode = 0;
    private ItemClickListener listener;
    /**
     * Header values, written only by setCounts and read when the header binds.
     */
    private int totalCount,newCount;
    /**
     * 1 selects the item-management title in the header; any other value selects the
     * item-requisition title.
     */
    private int manageMode;

    /**
     * Replaces the rows and the mode together and redraws every row, so header visibility and the
     * index shift change at the same time.
     */
    public void setItems(ArrayList<HashMap<String, Object>> items, int mode) {
        this.items.clear();
        this.items.addAll(items);
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the header and 2 is an item row; only position 0 in a non-zero mode is
        // the header.
        if (mode == 0) {
            return 2;
        } else {
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == 1){
            viewHolder = new ViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_manager, parent, false));
        }else{
            viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_lock, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            ViewHolder h = (ViewHolder)holder;
            final int index;
            // Maps adapter position to list index: in header mode position 3 reads items[2].
            // Positions past the data return early and leave the holder unbound.
            if (mode == 0) {
                if (position >= items.size()) {
                    return;
                }
                index = position;
            } else {
                if (position >= items.size() + 1) {
                    return;
                }
                index = position - 1;
            }

            // Each map must hold ItemTitle, location_name and model_name as non-null values, since
            // toString is called on each.
            h.nameView.setText(items.get(index).get("ItemTitle").toString());
            String roomName = items.get(index).get("location_name").toString();
            // An empty room name shows the unassigned label instead.
            if(TextUtils.isEmpty(roomName)){
                h.roomView.setText("未分配");
            }else{
                h.roomView.setText(roomName);
            }
            // The model name chooses the lock image; any name other than the two listed falls back
            // to a third image.
            if(items.get(index).get("model_name").toString().equals("Y03B")){
                h.lockIcon.setImageResource(R.drawable.img_new_lock2);
            }else if(items.get(index).get("model_name").toString().equals("Y02B")){
                h.lockIcon.setImageResource(R.drawable.img_new_lock3);
            }else{
                h.lockIcon.setImageResource(R.drawable.img_new_lock4);
            }

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // index is captured at bind time, so the listener receives the list index,
                        // not the adapter position.
                        listener.onItemClick(view,index);
                    }
                }
            });

        } else {

            ViewHolder2 h2 = (ViewHolder2)holder;
            // %s with an int prints its decimal value, so a total of 12 puts 12 into the label.
            h2.numTag.setText(String.format("全部%s件物品",totalCount));
            // The badge is hidden when there are no new items, and also for negative counts.
            if(newCount > 0){
                h2.newTag.setText(String.format("%s",newCount));
                h2.newTag.setVisibility(View.VISIBLE);
            }else{
                h2.newTag.setVisibility(View.GONE);
            }
            if(manageMode == 1){
                h2.titleView.setText("物品管理");
            }else{
                h2.titleView.setText("物品领用");
            }
            h2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // -1 lets the listener tell a header click from an item click, since item
                        // indexes start at 0.
                        listener.onItemClick(view,-1);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        if (mode == 0) {
            return items.size();
        } else {
            // Header mode adds one row for the header, but an empty list gives 0 rows, so the
            // header never shows alone. Example: 3 items give 4 rows.
            return items.size() == 0 ? 0 : items.size() + 1;
        }
    }

    /**
     * Only stores the values; the header shows them the next time it binds, for example after
     * setItems calls notifyDataSetChanged.
     */
    public void setCounts(int total, int newCount, int manageMode){
        this.totalCount = total;
        this.newCount = newCount;
        this.manageMode = manageMode;
    }

    /**
     * Holder for item rows, caching the views looked up once from item_main_lock.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, typeView, roomView;
        public ImageView lockIcon;
        public LinearLayout backLayout;

        public ViewHolder(View view) {
            super(view);
            lockIcon = (ImageView) view.findViewById(R.id.lock);
            nameView = (TextView) view.findViewById(R.id.lock_name);
            typeView = (TextView) view.findViewById(R.id.lock_type);
            backLayout = (LinearLayout) view.findViewById(R.id.ly_back);
            roomView = (TextView) view.findViewById(R.id.tv_room);
        }
    }

    /**
     * Holder for the header row built from item_article_manager.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {

        public TextView numTag, newTag, titleView;

        public ViewHolder2(View view) {
            super(view);
            newTag = (TextView)view.findViewById(R.id.item_tv_article_new);
            numTag = (TextView)view.findViewById(R.id.item_tv_article_num);
            titleView =(TextView)view.findViewById(R.id.item_tv_article_title);
        }
    }

    public void setOnItemClickListener(
            ItemClickListener listener) {
        this.listener = listener;
    }

}
