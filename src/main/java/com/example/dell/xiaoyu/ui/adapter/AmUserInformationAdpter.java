/*
 * Shows a list of strings as tappable names, each row with a delete icon, and reports taps back
 * through ItemActionListener with the row's position. The list is filled either by the constructor
 * that takes a dataset or later by setItems, which rewrites it in place and redraws the whole
 * view. RecyclerView calls onCreateViewHolder to inflate the one row layout and onBindViewHolder
 * to set the text and click handlers. The adapter never removes rows itself, so a delete click
 * only informs the listener.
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

public class AmUserInformationAdpter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until data arrives; the three-argument constructor
     * replaces it with the caller's own list.
     */
    private List<String> items = new ArrayList<>();
    private ItemActionListener listener;

    public AmUserInformationAdpter(Context context,ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Stores the given list itself rather than a copy, so a later setItems clears and refills the
     * same object the caller holds.
     */
    public AmUserInformationAdpter(Context context, ArrayList dataset, ItemActionListener listener) {
        this.context = context;
        this.items= dataset;
        this.listener = listener;
    }

    public void setItems(ArrayList dataset){
        // Replaces the contents in place. dataset is copied before clear(), so it may be the very
        // list this adapter holds.
        List<String> copy = new ArrayList<String>(dataset);
        this.items.clear();
        this.items.addAll(copy);
        notifyDataSetChanged();
    }


    public ItemViewHolder createItemHolder(ViewGroup parent, int position){
        View view= LayoutInflater.from(context).inflate(R.layout.am_user_information_item,parent,false);
        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        // 含后缀时去掉末尾6个字符再显示
        if(items.get(position).contains("FsNaZq")){
            holder.nameView.setText(items.get(position).substring(0,items.get(position).length()-6));
        }else {
            holder.nameView.setText(items.get(position));
        }


        // position is captured when the row is bound; setItems calls notifyDataSetChanged, which
        // rebinds the rows and refreshes these captured values.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null){
                    listener.onDeleteClick(position);
                }
            }
        });

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null){
                    listener.onNameClick(position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 列表项视图
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView deleteView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_fingerprint_name);
            deleteView=(ImageView) itemView.findViewById(R.id.iv_fingerprint_del);
        }

    }

    /**
     * 回调接口
     */
    public interface ItemActionListener{
        // 删除图标被点击
        void onDeleteClick(int position);
        // 名称被点击
        void onNameClick(int position);

    }
}
