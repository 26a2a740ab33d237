/*
 * Lists users from string-keyed maps, showing each "user_name" with an avatar from "user_img" that
 * is dimmed when "expired" is not "0". onCreateViewHolder and onBindViewHolder delegate to
 * createItemHolder and bindItem. A tap on a row hands that row's map to the listener. The list is
 * held by reference, so callers that change it must notify the adapter themselves.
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

public class TextSimpleAdapter2 extends RecyclerView.Adapter {
    private Context context;
    /**
     * Each map needs "user_name" as a String and a non-null "expired"; "user_img" may be null.
     */
    private ArrayList<HashMap<String, Object>> data;
    private ItemClickListener listener;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only ever builds TextSimpleViewHolder.
        bindItem((TextSimpleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public interface ItemClickListener {
        void onItemClick(HashMap<String, Object> data);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public TextSimpleAdapter2(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class TextSimpleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout itemLayout;
        ImageView avatarView;

        public TextSimpleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.id_tv2);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.show_item2);
            avatarView = (ImageView) itemView.findViewById(R.id.show2);
        }
    }

    /**
     * Recycled holders keep the state of an earlier row, so every branch sets the avatar and its
     * alpha explicitly.
     */
    public void bindItem(final TextSimpleViewHolder holder, final int position) {
        holder.titleView.setText((String) data.get(position).get("user_name"));
        if (data.get(position).get("user_img") == null) {
            // Clearing cancels any Glide request still pending on this recycled view, so it cannot
            // overwrite the default avatar set next.
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.ic_default_avatar);
        } else {
            // Skipping both the memory and disk caches makes every bind fetch the image again, so
            // a changed avatar behind the same address shows up; the default avatar is the
            // placeholder meanwhile.
            Glide.with(context)
                    .load(data.get(position).get("user_img"))
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.ic_default_avatar))
                    .into(holder.avatarView);
        }
        // Any value other than "0", such as "1", dims the avatar to 60 percent opacity.
        if (data.get(position).get("expired").toString().equals("0")) {
            holder.avatarView.setAlpha(1.0f);
        } else {
            holder.avatarView.setAlpha(0.6f);
        }
        // The click listener is attached only if one was set before binding; setting it later
        // affects only rows bound afterwards.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(data.get(position));
                }
            });
        }
    }

    public TextSimpleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_single_textview2, parent, false);
        return new TextSimpleViewHolder(view);
    }
}
