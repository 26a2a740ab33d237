/*
 * Lists finger entries as text, each with a delete icon, and reports taps on the text or the icon
 * by position through OnFingerListener. The list passed to the constructor is used directly, so
 * setFingers changes that same object. Listeners are rebuilt on every bind with the position
 * current at that time.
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
import java.util.List;

public class FingerAdapter extends RecyclerView.Adapter<FingerAdapter.SimpleViewHolder> {

    /**
     * The caller's list object. clear and addAll in setFingers modify it, so the caller sees the
     * new contents too.
     */
    private List<String> fingers;
    private LayoutInflater inflater;
    private OnFingerListener fingerListener;
    private Context context;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteView;
        private TextView fingerView;

        SimpleViewHolder(View view) {
            super(view);

            deleteView = (ImageView) view.findViewById(R.id.iv_finger_del);
            fingerView = (TextView) view.findViewById(R.id.tv_finger);
        }
    }

    /**
     * Replaces all entries and refreshes every row, which also renews the positions captured by
     * the listeners.
     */
    public void setFingers(ArrayList<String> data) {
        this.fingers.clear();
        this.fingers.addAll(data);
        notifyDataSetChanged();
    }

    public interface OnFingerListener {
        void onFingerDelete(int position);

        void onFingerClick(int position);
    }

    public FingerAdapter(Context context, OnFingerListener listener, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.fingerListener = listener;
        this.fingers = list;
    }

    @Override
    public FingerAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_finger_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // Guards against an empty list. The final position lets both listeners report the row as
        // bound, and it stays that way until the next rebind.
        if (fingers.size() > 0) {
            holder.fingerView.setText(fingers.get(position));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fingerListener != null) {
                        fingerListener.onFingerDelete(position);
                    }
                }
            });
            holder.fingerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fingerListener != null) {
                        fingerListener.onFingerClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Follows the shared list's size, so entries the caller adds or removes count only once a
        // notify call redraws the list.
        return fingers.size();
    }
}
