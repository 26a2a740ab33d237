/*
 * Lists help feedback entries, each showing its type value as the title and its add time formatted
 * by DateUtils. setItems replaces the contents of the adapter's own list and redraws. A row tap
 * reports the bound position to OnHelpItemClickListener. Every row uses the item_help_list layout.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.FeedBackBean;
import com.example.dell.xiaoyu.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpListAdapter extends RecyclerView.Adapter {


    /**
     * The adapter owns this list and setItems copies elements into it, so later changes to the
     * caller's list are not seen until setItems runs again.
     */
    private List<FeedBackBean> items = new ArrayList<FeedBackBean>();
    private OnHelpItemClickListener listener;
    private Context context;
    private int itemType = 1000;
    private int footerType = 1002;

    public HelpListAdapter(Context context, OnHelpItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SimpleViewHolder createSimpleViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_help_list, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * The size check skips binding when the list is empty; otherwise position indexes straight
     * into items.
     */
    public void bindSimpleViewHolder(SimpleViewHolder holder, final int position) {
        if (items.size() > 0) {
            FeedBackBean bean = items.get(position);
            holder.titleText.setText(bean.getType_value());
            holder.dateText.setText(DateUtils.formatDate(bean.getAdd_time()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // This is the position at bind time. It stays right as long as setItems,
                        // which redraws every row, is the only way the list changes.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSimpleViewHolder((SimpleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimpleViewHolder(parent, viewType);
    }


    /**
     * The list is cleared before adding, so the new items replace the old ones rather than being
     * appended.
     */
    public void setItems(List<FeedBackBean> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, dateText;

        SimpleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_help_title);
            dateText = (TextView) itemView.findViewById(R.id.item_help_date);
        }
    }

    /**
     * Recycler Footer ViewHolder
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        protected FooterViewHolder() {
            super(null);
        }
    }

    public interface OnHelpItemClickListener {
        void onItemClick(int position);
    }
}
