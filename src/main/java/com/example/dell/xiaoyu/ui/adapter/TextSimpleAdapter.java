/*
 * Renders user rows from maps keyed by strings such as user_name, user_img, expired, required,
 * Itemtext, user_type, weekly_setup, begin_time, end_time, lockNum and departmentName. Each row
 * has two right-hand layouts shown one at a time. When required is present, the multi layout shows
 * a label; otherwise the single layout shows the role and an access summary built from user_type.
 * Two StringBuilder fields are shared by every bind and emptied right after use, and taps hand the
 * whole row map to the listener.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextSimpleAdapter extends RecyclerView.Adapter<TextSimpleAdapter.LegacyUserManagerViewHolder> implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;

    /**
     * Holds the caller's list itself, not a copy, so changes made to that list show after a notify
     * call.
     */
    private ArrayList<HashMap<String, Object>> items;

    private SimpleItemClickListener listener;

    private Context context;

    /**
     * Scratch buffers shared by all rows; each bind that fills one must empty it afterwards, or
     * the next row's text would start with this row's.
     */
    private StringBuilder weekBuilder;

    private StringBuilder timeBuilder;

    public interface SimpleItemClickListener {
        public void onItemClick(HashMap<String, Object> map);
    }

    public TextSimpleAdapter(Context context, ArrayList<HashMap<String, Object>> data, SimpleItemClickListener listener) {
        this.context = context;
        items = data;
        weekBuilder = new StringBuilder();
        this.inflater = LayoutInflater.from(this.context); // 实例化Inflater

        timeBuilder = new StringBuilder();

        this.listener = listener;
    }

    class LegacyUserManagerViewHolder extends RecyclerView.ViewHolder{

        //头像
        ImageView avatarView;

        //Text
        TextView titleView;


        //右侧布局
        LinearLayout singleRightLayout;
        TextView masterView;
        TextView lineOne;
        TextView lineTwo;
        TextView lineThree;

        LinearLayout multiRightLayout;
        TextView itemTextView;
        TextView departmentView;

        RelativeLayout itemLayout;

        public LegacyUserManagerViewHolder(View view){
            super(view);

            avatarView = view.findViewById(R.id.item_user_avatar);
            titleView = view.findViewById(R.id.item_single_txt);

            singleRightLayout = view.findViewById(R.id.item_single_layout);

            masterView = view.findViewById(R.id.master_text);
            lineOne = view.findViewById(R.id.line_one);
            lineTwo = view.findViewById(R.id.line_two);
            lineThree = view.findViewById(R.id.line_three);

            multiRightLayout = view.findViewById(R.id.item_mutli_layout);
            itemTextView = view.findViewById(R.id.item_multi_txt);
            departmentView = view.findViewById(R.id.department_text);

            itemLayout = view.findViewById(R.id.item_layout);
        }
    }

    @Override
    public LegacyUserManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull LegacyUserManagerViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public LegacyUserManagerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_single_textview, parent, false); // 初始化view
        return new LegacyUserManagerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(final LegacyUserManagerViewHolder holder, final int position) {

        // The cast assumes user_name holds a String or null; any other type throws
        // ClassCastException.
        holder.titleView.setText((String) items.get(position).get("user_name"));

        Log.v("大萨达", "" + items.get(position).get("user_img"));

        //头像
        Glide.with(context)
                .load(items.get(position).get("user_img"))
                .apply(RequestOptions.skipMemoryCacheOf(true)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .placeholder(R.drawable.ic_default_avatar))
                .into(holder.avatarView);

        // expired is parsed as an integer from its text. A value of 1 dims the avatar to 60%
        // opacity, and any other number restores full opacity, which a recycled view needs. Text
        // that isn't an integer throws NumberFormatException, and a missing key throws
        // NullPointerException.
        if (Integer.parseInt(items.get(position).get("expired").toString()) == 1) {
            holder.avatarView.setAlpha(0.6f);
        } else {
            holder.avatarView.setAlpha(1f);
        }

        // Only the presence of required picks the layout. Its value then chooses the label through
        // toString(), so the number 0 and the text "0" both match.
        if (items.get(position).get("required") != null) {
            holder.multiRightLayout.setVisibility(View.VISIBLE);
            holder.singleRightLayout.setVisibility(View.GONE);

            //由multi_txt控件显示
            //0显示替代，其余显示必需
            if (items.get(position).get("required").toString().equals("0")) {
                holder.itemTextView.setText("替代");
            } else {
                holder.itemTextView.setText("必需");
            }
        } else {
            holder.multiRightLayout.setVisibility(View.GONE);
            holder.singleRightLayout.setVisibility(View.VISIBLE);

            // Itemtext must be present whenever required is absent, because equals is called on
            // the map value. The 主管理员 case ignores user_type and always shows 无限制 with the two
            // lower lines hidden.
            if (items.get(position).get("Itemtext").equals("主管理员")) {
                holder.masterView.setVisibility(View.VISIBLE);
                holder.masterView.setText("主管理员");
                holder.lineOne.setText("无限制");
                holder.lineTwo.setVisibility(View.GONE);
                holder.lineThree.setVisibility(View.GONE);

            } else {
                // Hidden first, so a recycled holder doesn't keep an earlier row's label; only 管理员
                // shows it again.
                holder.masterView.setVisibility(View.GONE);

                if (items.get(position).get("Itemtext").equals("管理员")) {
                    holder.masterView.setVisibility(View.VISIBLE);
                    holder.masterView.setText("管理员");
                }

                //显示使用模式
                if (items.get(position).get("user_type").toString().equals("1")) {
                    // user_type 1 shows 无限制 with the lower lines hidden, 2 builds weekdays and a
                    // daily time window, and every other value falls to the temporary branch.
                    holder.lineOne.setText("无限制");
                    holder.lineTwo.setVisibility(View.GONE);
                    holder.lineThree.setVisibility(View.GONE);
                } else if (items.get(position).get("user_type").toString().equals("2")) {
                    holder.lineOne.setText("经常");

                    holder.lineTwo.setVisibility(View.VISIBLE);
                    holder.lineThree.setVisibility(View.VISIBLE);

                    // Parsing weekly_setup as an integer loses leading zeros, and %07d pads the
                    // value back to seven digits so each index keeps its day: index 0 is Sunday,
                    // and 1 to 6 are Monday to Saturday.
                    String week = String.format("%07d", Integer.parseInt(items.get(position).get("weekly_setup").toString()));
                    // "一" "二" "三" "四" "五" "六" "日"
                    for (int i = 1; i < week.length(); i++) {
                        // Monday to Saturday are appended in order, each followed by 、. Sunday at
                        // index 0 is added after the loop so it comes last, and the final 、 is cut
                        // before display. Example: 110 pads to 0000110, which gives 四、五、 shown as
                        // 四、五; a value of 0 shows an empty line.
                        if (week.charAt(i) == '1') {
                            switch (i) {
                                case 1:
                                    weekBuilder.append("一、");
                                    break;
                                case 2:
                                    weekBuilder.append("二、");
                                    break;
                                case 3:
                                    weekBuilder.append("三、");
                                    break;
                                case 4:
                                    weekBuilder.append("四、");
                                    break;
                                case 5:
                                    weekBuilder.append("五、");
                                    break;
                                case 6:
                                    weekBuilder.append("六、");
                                    break;
                            }
                        }
                    }
                    //周日放在最后
                    if (week.charAt(0) == '1') {
                        weekBuilder.append("日、");
                    }
                    //去掉最后的顿号
                    holder.lineTwo.setText(weekBuilder.length() > 0 ? weekBuilder.toString().substring(0, weekBuilder.toString().length()-1) : "");

                    // Emptying weekBuilder here matters because all rows share it. The time line
                    // then takes characters 11 to 15 of begin_time and end_time, which are the
                    // hours and minutes when the text is a ten-character date, a space and the
                    // time, giving text like 08:30-18:00. Shorter strings throw
                    // StringIndexOutOfBoundsException.
                    weekBuilder.delete(0, weekBuilder.toString().length());

                    //具体时间段
                    timeBuilder.append(items.get(position).get("begin_time").toString().substring(11, 16))
                            .append("-").append(items.get(position).get("end_time").toString().substring(11, 16));
                    holder.lineThree.setText(timeBuilder.toString());
                    timeBuilder.delete(0, timeBuilder.toString().length());
                } else {
                    // A lockNum of 0 means no use limit; any other value fills the count, so 5
                    // gives 临时:5次.
                    if (items.get(position).get("lockNum").toString().equals("0")) {
                        holder.lineOne.setText("临时:不限次数");
                    } else {
                        holder.lineOne.setText(String.format("临时:%s次", items.get(position).get("lockNum")));
                    }
                    holder.lineTwo.setVisibility(View.VISIBLE);
                    holder.lineThree.setVisibility(View.VISIBLE);
                    // Shows the first 16 characters of begin_time, and of end_time after 至, so
                    // both strings must be at least that long.
                    holder.lineTwo.setText(items.get(position).get("begin_time").toString().substring(0, 16));

                    timeBuilder.append("至").append(items.get(position).get("end_time").toString().substring(0, 16));
                    holder.lineThree.setText(timeBuilder.toString());
                    timeBuilder.delete(0, timeBuilder.toString().length());
                }
            }
        }

        //显示部门
        if (items.get(position).get("departmentName") != null) {
            // Visibility is set in both branches because holders are reused across rows.
            holder.departmentView.setVisibility(View.VISIBLE);
            holder.departmentView.setText(items.get(position).get("departmentName").toString());
        } else {
            holder.departmentView.setVisibility(View.GONE);
        }

        //点击事件
        if (listener != null) {
            // The listener is fixed at construction, so either every row gets this handler or none
            // does. On a click, it passes the map found in items at the position captured when the
            // row was bound.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items.get(position));
                }
            });
        }
    }

    /**
     * Both OnScrollListener callbacks have empty bodies, so the adapter reacts to no scroll
     * events.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
