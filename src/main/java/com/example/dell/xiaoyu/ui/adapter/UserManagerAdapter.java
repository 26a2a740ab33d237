/*
 * Shows each user in a management list with name, avatar, role badge, department and an access
 * summary, all built from the row's string map. setData copies a new list in and refreshes.
 * bindItem turns "Itemtext", "user_type", "weekly_setup", "begin_time" and "end_time" into up to
 * three summary lines. Two StringBuilder fields are shared by all binds as scratch buffers and are
 * emptied after each use, so binds must run one at a time, as RecyclerView does on the main
 * thread.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManagerAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter; setData replaces its contents instead of keeping the caller's list.
     */
    private List<HashMap<String, String>> data = new ArrayList<>();
    private UserManagerClickListener listener;

    /**
     * Keeps its two-character prefix "每周" between binds; only the day names after it are cleared.
     */
    private StringBuilder weeklyText = new StringBuilder("每周");
    /**
     * Empty between binds; it is filled and cleared within a single bind.
     */
    private StringBuilder timeText = new StringBuilder();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((UserManagerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public interface UserManagerClickListener {
        void onItemClick(HashMap<String, String> data);
    }

    public void setListener(UserManagerClickListener listener) {
        this.listener = listener;
    }

    public UserManagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * The argument must be non-null. Elements are copied into the adapter's own list, so later
     * changes to the caller's list are not seen until setData is called again.
     */
    public void setData(List<HashMap<String, String>> data) {
        if (this.data.size() > 0) {
            this.data.clear();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class UserManagerViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout itemLayout;
        ImageView avatarView;
        TextView itemTextView;
        TextView departmentView;
        LinearLayout singleRightLayout;
        LinearLayout multiRightLayout;
        TextView lineOne;
        TextView lineTwo;
        TextView lineThree;
        TextView masterView;

        public UserManagerViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.id_tv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.show_item);
            avatarView = (ImageView) itemView.findViewById(R.id.show);
            itemTextView = (TextView) itemView.findViewById(R.id.Itemtext);
            departmentView = (TextView) itemView.findViewById(R.id.id_department_tv);
            singleRightLayout = (LinearLayout) itemView.findViewById(R.id.item_single_right);
            multiRightLayout = (LinearLayout) itemView.findViewById(R.id.item_multi_right);
            lineOne = (TextView) itemView.findViewById(R.id.line_one);
            lineTwo = (TextView) itemView.findViewById(R.id.line_two);
            lineThree = (TextView) itemView.findViewById(R.id.line_three);
            masterView = (TextView) itemView.findViewById(R.id.id_master);
        }
    }

    /**
     * Rows are recycled, so each branch sets the visibility of the badge and lines it uses. The
     * multi right-hand layout is always hidden and the single one always shown.
     */
    public void bindItem(final UserManagerViewHolder holder, final int position) {
        holder.titleView.setText(data.get(position).get("user_name"));

        // Memory and disk caching are off, so each bind reloads the avatar; the default avatar
        // shows while loading.
        Glide.with(context)
                .load(data.get(position).get("user_img"))
                .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).placeholder(R.drawable.ic_default_avatar))
                .into(holder.avatarView);
        // Only "1" dims the avatar; any other value, including "0", leaves it fully opaque. The
        // key must be present or equals throws.
        if (data.get(position).get("expired").equals("1")) {
            holder.avatarView.setAlpha(0.6f);
        } else {
            holder.avatarView.setAlpha(1.0f);
        }
        holder.multiRightLayout.setVisibility(View.GONE);
        holder.singleRightLayout.setVisibility(View.VISIBLE);
        // A "主管理员" row gets the badge and "无限制" regardless of "user_type", and its other two lines
        // are hidden.
        if (data.get(position).get("Itemtext").equals("主管理员")) {
            holder.masterView.setVisibility(View.VISIBLE);
            holder.masterView.setText("管理员");

            holder.lineOne.setText("无限制");
            holder.lineTwo.setVisibility(View.GONE);
            holder.lineThree.setVisibility(View.GONE);
        } else {
            // Hidden first so a recycled row from an administrator does not keep its badge, then
            // shown again only for "管理员".
            holder.masterView.setVisibility(View.GONE);
            if (data.get(position).get("Itemtext").equals("管理员")) {
                holder.masterView.setVisibility(View.VISIBLE);
                holder.masterView.setText("管理员");
            }
            // "user_type" picks the summary. "1" is unrestricted with one line, "2" is a weekly
            // schedule with a day list and time span, and anything else is a one-off period with
            // start and end.
            if (data.get(position).get("user_type").equals("1")) {
                holder.lineOne.setText("无限制");
                holder.lineTwo.setVisibility(View.GONE);
                holder.lineThree.setVisibility(View.GONE);
            } else if (data.get(position).get("user_type").equals("2")) {
                holder.lineOne.setText("经常");
                holder.lineTwo.setVisibility(View.VISIBLE);
                holder.lineThree.setVisibility(View.VISIBLE);

                // weekly_setup is a 7-digit day mask: index 0 is Sunday, 1..6 are Monday..Saturday
                String weeklySetupValue = String.format("%07d", Integer.parseInt(data.get(position).get("weekly_setup")));
                // Integer.parseInt drops leading zeros, so the format pads back to seven digits:
                // "0100011" parses to 100011 and pads to "0100011". The loop reads indexes 1 to 6
                // first, so Sunday is appended after the others. For that value it adds "一、", "五、"
                // and "六、".
                for (int i = 1; i < weeklySetupValue.length(); i++) {
                    if (weeklySetupValue.charAt(i) == '1') {
                        switch (i) {
                            case 1:
                                weeklyText.append("一、");
                                break;
                            case 2:
                                weeklyText.append("二、");
                                break;
                            case 3:
                                weeklyText.append("三、");
                                break;
                            case 4:
                                weeklyText.append("四、");
                                break;
                            case 5:
                                weeklyText.append("五、");
                                break;
                            case 6:
                                weeklyText.append("六、");
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (weeklySetupValue.charAt(0) == '1') {
                    weeklyText.append("日、");
                }
                // Strips the trailing "、" when at least one day was added, so "每周一、五、六、" becomes
                // "每周一、五、六". With no days set the text stays "每周".
                holder.lineTwo.setText(weeklyText.toString().length() > 2
                        ? weeklyText.toString().substring(0, weeklyText.toString().length() - 1)
                        : weeklyText.toString());
                // Removes the day names but keeps the two-character prefix for the next bind.
                weeklyText.delete(2, weeklyText.toString().length());
                // Takes characters 11 to 15 of each timestamp and joins them with "-". Both
                // strings need at least 16 characters or substring throws.
                timeText.append(data.get(position).get("begin_time").substring(11, 16))
                        .append("-")
                        .append(data.get(position).get("end_time").substring(11, 16));
                holder.lineThree.setText(timeText.toString());
                // Emptied so the next bind starts from a blank buffer.
                timeText.delete(0, timeText.toString().length());
            } else {
                holder.lineOne.setText("临时");
                holder.lineTwo.setVisibility(View.VISIBLE);
                holder.lineThree.setVisibility(View.VISIBLE);

                // lineTwo shows the first 16 characters of the start; lineThree shows "至" followed
                // by the first 16 characters of the end.
                holder.lineTwo.setText(data.get(position).get("begin_time").substring(0, 16));
                timeText.append("至")
                        .append(data.get(position).get("end_time").substring(0, 16));
                holder.lineThree.setText(timeText.toString());
                timeText.delete(0, timeText.toString().length());
            }
        }
        // The department line appears only when the map has a non-null "departmentName".
        if (data.get(position).get("departmentName") != null) {
            holder.departmentView.setVisibility(View.VISIBLE);
            holder.departmentView.setText(data.get(position).get("departmentName"));
        } else {
            holder.departmentView.setVisibility(View.GONE);
        }
        // Attached only when a listener is already set; the tap returns the same map object held
        // in the adapter's list.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(data.get(position));
                }
            });
        }
    }

    public UserManagerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_single_textview, parent, false);
        return new UserManagerViewHolder(view);
    }
}
