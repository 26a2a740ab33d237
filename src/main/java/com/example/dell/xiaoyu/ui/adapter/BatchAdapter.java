/*
 * Lists authorization log entries (AuthorizedLogBean) with user name, time, member and device
 * counts, a permission label and a time-limit label. The list passed to the constructor is held by
 * reference. updateFromLog clears and refills that same list from an AuthorizedLog before a full
 * rebind, so the caller's list changes too. Row taps are reported by position through
 * OnBatchItemClickListener.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.AuthorizedLog;
import com.example.dell.xiaoyu.bean.AuthorizedLogBean;
import com.example.dell.xiaoyu.tools.DateUtils;

import java.util.List;

public class BatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the creator, not copied. Changes made elsewhere show up after the next notify.
     */
    private List<AuthorizedLogBean> logs;
    private OnBatchItemClickListener listener;
    public BatchAdapter(Context context, OnBatchItemClickListener listener, List<AuthorizedLogBean> logs) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.logs = logs;
    }

    /**
     * Clear then addAll replaces the contents. An AuthorizedLog with an empty data list leaves the
     * adapter with no rows.
     */
    public void updateFromLog(AuthorizedLog log) {
        logs.clear();
        logs.addAll(log.getData());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.logs.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameText, dateText, countText, deviceCountText, permissionText, limitText;

        SimpleViewHolder(View view) {
            super(view);
            userNameText = view.findViewById(R.id.batch_name);
            dateText = view.findViewById(R.id.batch_date);
            countText = view.findViewById(R.id.batch_num);
            deviceCountText = view.findViewById(R.id.batch_device_num);
            permissionText = view.findViewById(R.id.batch_permission);
            limitText = view.findViewById(R.id.batch_limit);
        }
    }

    public interface OnBatchItemClickListener {
        void onItemClick(int i);
    }

    public void bindItem(final SimpleViewHolder holder, final int position) {
        if (logs.size()>0) {
            holder.userNameText.setText(logs.get(position).getAuthorized_user_name());
            // The raw authorization time is formatted as date and time by DateUtils before
            // display.
            holder.dateText.setText(DateUtils.formatDateTime(logs.get(position).getAuthorized_time()));
            // String.valueOf turns a numeric count into text, so setText does not treat it as a
            // resource id.
            holder.countText.setText(String.valueOf(logs.get(position).getMember_size()));
            holder.deviceCountText.setText(String.valueOf(logs.get(position).getDevice_size()));
            // A value of "1" shows administrator (管理员). Any other non-null value, including an
            // empty string, shows member (成员).
            if (logs.get(position).getMembe_authorized().equals("1")) {
                holder.permissionText.setText("管理员");
            }else {
                holder.permissionText.setText("成员");
            }
            // Prescription codes 1, 2 and 3 map to unlimited, frequent and temporary. Any other
            // value clears limitText.
            if (logs.get(position).getPrescription().equals("1")) {
                holder.limitText.setText("无限制");
            }else if (logs.get(position).getPrescription().equals("2")) {
                holder.limitText.setText("经常");
            }else if (logs.get(position).getPrescription().equals("3")) {
                holder.limitText.setText("临时");
            }else {
                holder.limitText.setText("");
            }
            // The listener is replaced on each bind and captures this bind's position.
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
        // Inflates with the stored context. attachToRoot is false because RecyclerView adds the
        // row view itself while the group supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_batch_list, group, false);
        return new SimpleViewHolder(view);
    }
}
