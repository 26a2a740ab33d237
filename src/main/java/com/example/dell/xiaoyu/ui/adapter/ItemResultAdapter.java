/*
 * Shows the keyword of each recognition result bean in a one-text row and reports taps through an
 * ItemClickListener. The list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ImageCognitonBeam;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.List;

public class ItemResultAdapter extends RecyclerView.Adapter {

    private List<ImageCognitonBeam> beans;
    private Context context;
    private ItemClickListener listener;

    public ItemResultAdapter(List<ImageCognitonBeam> beans, Context context) {
        this.beans = beans;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_result, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).nameText.setText(beans.get(i).getKeyword());
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * The listener can be set after rows exist, because the field is read on each tap; while it is
     * null, taps do nothing.
     */
    public void setOnItemClickListener(ItemClickListener l) {
        listener = l;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_result_name);
            // The click listener is attached once per holder and reads the holder's position at
            // tap time, so a reused holder reports the row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
