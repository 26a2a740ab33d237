/*
 * Lists devices grouped under location headings, each with a check icon that reflects a selection
 * map indexed by position. The map is built for the current item count at construction and by
 * initCheckedMap. selectAll, deselectAll and selectByCodes change it and refresh the list, while
 * binding only reads it. Row taps report the view and position to the listener and do not change
 * the selection.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class UserNoLocAdapter extends RecyclerView.Adapter {
    /**
     * Static, so one map is shared by every instance and readable by other classes. Keys run from
     * 0 to the item count minus 1, and each constructor call replaces the map.
     */
    public static HashMap<Integer, Boolean> checkedMap;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> items;
    private ItemClickListener listener;

    public UserNoLocAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        initCheckedMap();
    }

    /**
     * Must be called again whenever the item count grows, because binding unboxes
     * checkedMap.get(position) and a missing key throws NullPointerException. It does not notify
     * the adapter.
     */
    public void initCheckedMap() {
        checkedMap = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
        }
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    public void selectByCodes(String codes) {
        // Codes are joined with "_", so "A1_B2" gives ["A1", "B2"]. Each item is checked if its
        // "device_code" equals any code and unchecked otherwise, so earlier selections are
        // replaced rather than merged.
        String[] codeStr = codes.split("_");
        for (int i = 0; i < items.size(); i++) {
            Boolean isExist = false;
            // The inner loop stops at the first match; the else branch only resets the flag while
            // no code has matched yet.
            for (int j = 0; j < codeStr.length; j++) {
                if (items.get(i).get("device_code").equals(codeStr[j])) {
                    isExist = true;
                    break;
                } else {
                    isExist = false;
                }
            }
            if (isExist) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoLocViewHolder(inflater.inflate(R.layout.user_nolock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoLocViewHolder nholder = (NoLocViewHolder) holder;
        // A heading is shown on the first row and wherever "location_name" differs from the
        // previous row. Items must therefore be sorted by location for each location to get one
        // heading: locations X, X, Y show headings on rows 0 and 2.
        if (position == 0) {
            nholder.subtitle.setText(items.get(position).get("location_name").toString());
            nholder.subtitle.setVisibility(View.VISIBLE);
        } else {
            if (!items.get(position).get("location_name").equals(items.get(position - 1).get("location_name"))) {
                nholder.subtitle.setText(items.get(position).get("location_name").toString());
                nholder.subtitle.setVisibility(View.VISIBLE);
            } else {
                nholder.subtitle.setVisibility(View.GONE);
            }
        }
        nholder.itemTitle.setText(items.get(position).get("device_name").toString());

        // Selection is shown both by the icon background and by the item view's selected state.
        if (checkedMap.get(position)) {
            nholder.checkIcon.setBackgroundResource(R.drawable.iv_checked);
        } else {
            nholder.checkIcon.setBackgroundResource(R.drawable.iv_unchecked);
        }
        nholder.itemView.setSelected(checkedMap.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class NoLocViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTitle;
        private CheckBox checkBox;
        private ImageView checkIcon;
        private TextView subtitle;

        public NoLocViewHolder(View view) {
            super(view);
            itemTitle = (TextView) view.findViewById(R.id.Itemtitle);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkIcon = (ImageView) view.findViewById(R.id.img_gou);
            subtitle = (TextView)view.findViewById(R.id.item_title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the holder's position at tap time rather than the one it was
                        // bound with; the selection map is not touched here.
                        listener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
