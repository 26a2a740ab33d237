/*
 * Shows operation records, one row per map, with a title, a date and an icon chosen from the
 * record's messageType and Type. setRecords copies the given records into the adapter's own list
 * and redraws; clear empties it. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindHolder, which use a single row layout.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HashMap<String, Object>> records = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public OpAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * The caller's list is copied, so later edits to it are not shown.
     */
    public void setRecords(List<HashMap<String, Object>> records) {
        if (this.records.size() > 0) this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void clear() {
        this.records.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    class OpRecordViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, dateView;

        ImageView typeIcon;

        public OpRecordViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.op_title);
            typeIcon = (ImageView) view.findViewById(R.id.op_type_iv);
            dateView = (TextView) view.findViewById(R.id.item_record_date);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OpRecordViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(OpRecordViewHolder holder, int position) {

        // Each record must carry ItemName, Type, ItemTime2 and messageType as non-null values,
        // since toString is called on each.
        String titleString = records.get(position).get("ItemName").toString();
        String typeString = records.get(position).get("Type").toString();
        String dateString = records.get(position).get("ItemTime2").toString();

        final String messageType = records.get(position).get("messageType").toString();
        // messageType 1 chooses between the lock-closed and lock-open icons by the Type text; if
        // Type contains neither, no icon is set in this bind.
        if(messageType.equals("1")){
            if(typeString.contains("关锁")){
                holder.typeIcon.setImageResource(R.drawable.lock_off_icon);
            }else if(typeString.contains("开锁")){
                holder.typeIcon.setImageResource(R.drawable.lock_on_icon);
            }
        }else if(messageType.equals("2")){
            // messageType 2 gets the device icon; any other value gets the warning icon.
            holder.typeIcon.setImageResource(R.drawable.device_message_icon);
        }else{
            holder.typeIcon.setImageResource(R.drawable.warn_message_icon);
        }
        holder.titleView.setText(titleString);
        holder.dateView.setText(dateString);
    }

    /**
     * The type argument is ignored; every row uses item_op_record.
     */
    public OpRecordViewHolder createHolder(ViewGroup parent, int type) {
        View root = inflater.inflate(R.layout.item_op_record, parent, false);
        return new OpRecordViewHolder(root);
    }
}
