/*
 * Binds a list of application records, each a map keyed by strings, into swipeable rows and sends
 * row actions back through OnApplyActionListener. onCreateViewHolder and onBindViewHolder forward
 * to createApplyViewHolder and bindApplyViewHolder, which inflate applyitem and fill the text
 * fields. The mode given to the constructor decides which action labels show. Only when mode is
 * neither 1 nor 3 does each record's status choose the labels and background. A delete tap reports
 * the record id read at bind time, while a row tap reports the holder's current adapter position.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 申请列表数据适配器
 */

public class FullDelAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private OnApplyActionListener listener;
    private Context context;
    private List<HashMap<String, Object>> data;
    /**
     * Holds the status of the row most recently bound; it is only read inside bindApplyViewHolder,
     * right after being set there.
     */
    private int itemStatus;
    /**
     * A value of 1 hides all three action labels, 3 shows only delete, and any other value lets
     * each record's status decide.
     */
    private int mode;

    /**
     * The list is kept by reference, so a caller that changes it must notify the adapter itself.
     */
    public FullDelAdapter(Context context, List<HashMap<String, Object>> datas, int mode) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        data = datas;
        this.mode = mode;
    }

    public ApplyViewHolder createApplyViewHolder(ViewGroup parent, int viewType) {
        ApplyViewHolder holder = new ApplyViewHolder(inflater
                .inflate(R.layout.applyitem, parent, false));
        return holder;
    }

    public void bindApplyViewHolder(final ApplyViewHolder holder, final int position) {
        ((SwipeMenuLayout) holder.itemView).setIos(false).setLeftSwipe(true);
        // These values are cast straight to String, so the map must hold strings or null under
        // these keys or a ClassCastException is thrown.
        holder.nameText.setText((String) data.get(position).get("trueName"));
        holder.nicknameText.setText((String) data.get(position).get("userName"));
        holder.noteText.setText((String) data.get(position).get("note"));
        holder.accountText.setText((String) data.get(position).get("mobilePhone"));
        holder.timeText.setText((String) data.get(position).get("applyTime"));
        // id and status go through toString and then parseInt, so both an Integer 5 and the string
        // "5" give 5; a non-numeric value throws NumberFormatException.
        holder.applyId = Integer.parseInt(data.get(position).get("id").toString());
        itemStatus = Integer.parseInt(data.get(position).get("status").toString());
        if (mode == 1) {
            holder.deleteText.setVisibility(View.GONE);
            holder.throughText.setVisibility(View.GONE);
            holder.refusedText.setVisibility(View.GONE);
            holder.container.setBackgroundResource(R.mipmap.apply_background);
        } else if (mode == 3) {
            holder.throughText.setVisibility(View.GONE);
            holder.refusedText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.mipmap.apply_background);
        } else {
            // Example: with mode 2, a record with status 3 shows only the delete label over the
            // refused background, status 2 the same over the through background, and status 1
            // shows no labels over processed.
            if (itemStatus == 1) {
                holder.deleteText.setVisibility(View.GONE);
                holder.throughText.setVisibility(View.GONE);
                holder.refusedText.setVisibility(View.GONE);
                holder.container.setBackgroundResource(R.mipmap.processed);
            } else if (itemStatus == 2) {
                holder.throughText.setVisibility(View.GONE);
                holder.refusedText.setVisibility(View.GONE);
                holder.deleteText.setVisibility(View.VISIBLE);
                holder.container.setBackgroundResource(R.mipmap.through);
            } else if (itemStatus == 3) {
                holder.throughText.setVisibility(View.GONE);
                holder.refusedText.setVisibility(View.GONE);
                holder.deleteText.setVisibility(View.VISIBLE);
                holder.container.setBackgroundResource(R.mipmap.refused);
            }
        }

        // A new listener is set on every bind, so it captures this holder; the applyId stored on
        // the holder is what gets reported for deletion.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(holder.applyId);
                }
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the reported position follows later
                // inserts or removals rather than the position at bind.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindApplyViewHolder((ApplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createApplyViewHolder(parent, viewType);
    }


    class ApplyViewHolder extends RecyclerView.ViewHolder {
        TextView deleteText;
        TextView throughText;
        TextView refusedText;
        private LinearLayout container;
        private TextView nameText, nicknameText, noteText, accountText, timeText;
        private int applyId;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.LinearLayout);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            throughText = (TextView) itemView.findViewById(R.id.tv_through);
            refusedText = (TextView) itemView.findViewById(R.id.tv_refused);
            nameText = (TextView) itemView.findViewById(R.id.apply_name);
            nicknameText = (TextView) itemView.findViewById(R.id.apply_nickname);
            noteText = (TextView) itemView.findViewById(R.id.apply_note);
            accountText = (TextView) itemView.findViewById(R.id.apply_account);
            timeText = (TextView) itemView.findViewById(R.id.apply_time);
        }
    }

    /**
     * Can be set at any time; the delete tap checks for null before calling it.
     */
    public void setOnApplyActionListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    public interface OnApplyActionListener {
        void onDelete(int applyId);

        void onItemClick(int position);
    }
}
