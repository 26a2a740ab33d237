/*
 * Lists log entries, with each row showing one entry's time and message. addLogs appends to the
 * adapter's own list, setItems replaces that list with a fresh copy, and both end with a full
 * refresh.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.LogItem;

import java.util.ArrayList;
import java.util.List;

public class PlaceItemRecordAdapter extends RecyclerView.Adapter<PlaceItemRecordAdapter.RecordViewHolder> {

    /**
     * setItems reassigns this field instead of clearing it, and addLogs appends to whichever list
     * is current.
     */
    private List<LogItem> logs = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public PlaceItemRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Adds to the end without removing anything, so passing entries that are already shown
     * displays them twice.
     */
    public void addLogs(List<LogItem> items) {
        logs.addAll(items);
        notifyDataSetChanged();
    }

    /** Shows exactly the given entries (RecordListAC passes its whole accumulated list). */
    public void setItems(List<LogItem> items) {
        // Copies the argument, so later changes to the caller's list do not alter the rows shown.
        logs = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    /**
     * Sets only the two text fields and attaches no listeners, so these rows do not react to taps.
     */
    public void bindItem(RecordViewHolder holder, final int position) {
        holder.dateText.setText(logs.get(position).getAddTime());
        holder.contentText.setText(logs.get(position).getMsg());
    }

    /**
     * viewType is unused, and every row uses the same layout.
     */
    public RecordViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_record_list, parent, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        return holder;
    }

    class RecordViewHolder extends RecyclerView.ViewHolder{

        TextView dateText, contentText;

        public RecordViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.item_record_date);
            contentText = (TextView) view.findViewById(R.id.item_record_content);
        }

    }
}
