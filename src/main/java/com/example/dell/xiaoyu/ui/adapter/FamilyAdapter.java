/*
 * Lists families with a name and a device count, and reports taps and long presses by position to
 * two listeners given at construction. The adapter owns its list, which setItems refills and
 * removeItem shrinks. Both of those notify a full refresh, so every row is rebound and its
 * captured position stays current.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Family;

import java.util.ArrayList;
import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.SimpleViewHolder> {

    /**
     * Filled by copying elements in setItems, so the caller's list object is not retained.
     */
    private List<Family> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnFamilyLongClickListener longClickListener;
    private OnFamilyClickListener clickListener;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView numView;

        SimpleViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.item_family_title);
            numView = (TextView) view.findViewById(R.id.item_family_num);
        }
    }

    public interface OnFamilyLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnFamilyClickListener {
        void onItemClick(int position);
    }

    public FamilyAdapter(Context context, OnFamilyLongClickListener longListener, OnFamilyClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.longClickListener = longListener;
        this.clickListener = clickListener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_family_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // Guards the get below against an empty list.
        if (items.size() > 0) {
            // position is captured at bind time, and both listeners are rebuilt on every bind.
            // This replaces whatever listeners a recycled holder carried.
            final Family f = items.get(position);
            holder.titleView.setText(f.getFamily_name());
            // Shows the count followed by a fixed suffix; a family with 3 devices shows "3" plus
            // that text.
            holder.numView.setText(new StringBuffer().append(f.getDeviceNum()).append("个设备"));
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Replaces all items with the given ones and redraws the whole list.
     */
    public void setItems(List<Family> families) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(families);
        notifyDataSetChanged();
    }

    /**
     * A position outside 0..size-1 throws IndexOutOfBoundsException. The full refresh rebinds
     * later rows so their captured positions shift down by one.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
