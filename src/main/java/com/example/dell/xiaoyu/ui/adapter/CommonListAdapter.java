/*
 * Shows a list of CommonFeedBack titles and reports row taps by position through
 * OnCommonItemClickListener. setItems copies the given entries into the adapter's own list and
 * triggers a full rebind. Each bind sets the title and a new click listener.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.CommonFeedBack;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so the list shows nothing until setItems is called.
     */
    private List<CommonFeedBack> items = new ArrayList<>();
    private OnCommonItemClickListener listener;
    public CommonListAdapter(Context context, OnCommonItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        SimpleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.common_title);
        }
    }
    public interface OnCommonItemClickListener {
        void onItemClick(int i);
    }
    public void bindItem(final SimpleViewHolder holder, final int position) {
        if (items.size()>0) {
            CommonFeedBack common = items.get(position);
            holder.titleText.setText(common.getTitle());
            // The listener captures this bind's position. A null listener makes taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
    public void setItems(List<CommonFeedBack> items) {
        // Clearing first makes this a replace. The argument itself is not kept, so later changes
        // to it are not shown.
        if (this.items.size() > 0) this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleViewHolder vh = (SimpleViewHolder) holder;
        bindItem(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return inflateViewHolder(group,i);
    }

    public SimpleViewHolder inflateViewHolder(ViewGroup group, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The group still
        // supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_list, group, false);
        return new SimpleViewHolder(view);
    }
}
