/*
 * Shows a message list followed by one footer row that reports loading state. Whenever messages
 * exist, the last adapter position is the footer, and every earlier position maps to the message
 * at the same index. setMessages replaces the list and, when a page holds fewer than 15 entries,
 * marks loading complete so the footer shows the finished text. Each message row picks an icon
 * from its Type and MessageType and a content line from ItemName.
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

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HashMap<String, Object>> messages = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * View type codes: 0 for the footer, 1 for a message row.
     */
    private final int typeLoadMore = 0;
    private final int typeItem = 1;
    /**
     * Set to true by setMessages when a page shorter than 15 entries arrives.
     */
    private boolean loadComplete = false;

    public MessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setMessages(List<HashMap<String, Object>> messages) {
        if (this.messages.size() > 0) this.messages.clear();
        // A page of fewer than 15 is taken as the last page: 10 messages set the flag, while 15 do
        // not.
        if (messages.size() < 15) loadComplete = true;
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void clear() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer; an empty list shows nothing, not even the footer. Example:
        // 3 messages give 4 rows, with the footer at position 3.
        return this.messages.size() == 0 ? 0 : this.messages.size() + 1;
    }

    private boolean isLastPosition(int position) {
        // With 3 messages the count is 4, so positions 3 and higher count as last.
        if (position >= getItemCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isLastPosition(position)) {
            return typeLoadMore;
        } else {
            return typeItem;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            // Rows whose ItemName equals this fixed literal get no content bound.
            if(!messages.get(position).get("ItemName").equals("FsNaZq")){
                // Type 1 uses the verify icon. Otherwise the three MessageType texts listed
                // (fingerprint unlock failure, item expiry warning, low battery alarm) get the
                // warning icon, and the rest get the device icon.
                if(messages.get(position).get("Type").toString().equals("1")){
                    ((MessageViewHolder)holder).iconView.setImageResource(R.drawable.verify_icon);
                }else{
                    if(messages.get(position).get("MessageType").toString().equals("指纹开锁失败") ||
                            messages.get(position).get("MessageType").toString().equals("物品过期预警") ||
                            messages.get(position).get("MessageType").toString().equals("低电量报警")){
                        ((MessageViewHolder)holder).iconView.setImageResource(R.drawable.warn_message_icon);
                    }else{
                        ((MessageViewHolder)holder).iconView.setImageResource(R.drawable.device_message_icon);
                    }
                }
                String returnString = messages.get(position).get("ItemName").toString();
                // Type 3 shows the whole text; other types show only the part before the first
                // CRLF, so text A CRLF B shows just A.
                if(messages.get(position).get("Type").toString().equals("3")){
                    ((MessageViewHolder)holder).contentView.setText(returnString);
                }else{
                    ((MessageViewHolder)holder).contentView.setText(returnString.split("\\r\\n")[0]);
                }

                String dateString = messages.get(position).get("ItemTime2").toString();
                ((MessageViewHolder)holder).dateView.setText(dateString);
            }
        } else {
            // The footer keeps its layout's default text until loading is complete.
            if (loadComplete) {
                ((LoadMoreViewHolder)holder).loadingText.setText("加载完毕");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a view type other than the two defined, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case typeLoadMore:
                View loadMoreView = inflater.inflate(R.layout.item_message_load_more, parent, false);
                viewHolder = new LoadMoreViewHolder(loadMoreView);
                break;
            case typeItem:
                View itemView = inflater.inflate(R.layout.item_message_fragment2, parent, false);
                viewHolder = new MessageViewHolder(itemView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView loadingText;

        public LoadMoreViewHolder(View view) {
            super(view);
            loadingText = (TextView) view.findViewById(R.id.loading_view_tv);
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView dateView, contentView;
        ImageView iconView;

        public MessageViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.item_message_date);
            iconView = (ImageView) view.findViewById(R.id.item_message_icon);
            contentView = (TextView) view.findViewById(R.id.item_message_content);
        }
    }
}
