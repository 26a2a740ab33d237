/*
 * Lists ArticleType names in which at most one row, at selectedPosition, gets a selected
 * background. The list can be set by reference with setArticles or refilled in place with
 * replaceArticles. Taps go to an ItemClickListener registered with setItemClickListener.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ArticleType;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品类型列表
 */
public class ArticleTypeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ArticleType> articles = new ArrayList<>();

    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        bindItem(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return inflateViewHolder(group, i);
    }

    public void setArticles(List<ArticleType> articles) {
        // Keeps the caller's list object itself and does not notify, so the caller must trigger a
        // refresh. A later replaceArticles will clear and refill that same object.
        this.articles = articles;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full notify is needed because both the previously selected row and the new one must be
        // repainted.
        notifyDataSetChanged();
    }

    /**
     * Clearing before addAll makes this a replace. If the argument is the very list already held,
     * clear empties it first and nothing is added back.
     */
    public void replaceArticles(List<ArticleType> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public ViewHolder inflateViewHolder(ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_article_type2, group, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindItem(final ViewHolder holder, final int position) {
        if (selectedPosition == position) {
            holder.nameText.setBackgroundResource(R.drawable.article_type_item_selected_bg);
        }else {
            holder.nameText.setBackgroundResource(R.drawable.article_type_item_bg);
        }
        holder.nameText.setText(articles.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    private ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_article_name);
            // The position is read at click time rather than captured at bind, so it follows any
            // moves since the row was bound.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(v, getPosition());
            });
        }
    }
}
