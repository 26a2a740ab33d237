/*
 * Shows Article records as list cards, each with an image, text, date, quantity, location and an
 * optional expiry warning. setArticles replaces the adapter's own copy of the list and rebinds
 * everything. onCreateViewHolder inflates item_article_normal into an ArticleViewHolder, and
 * onBindViewHolder passes each row to bindItem. Taps on a row or on its process text go back to
 * OnArticleActionListener as a position.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.ui.other.CornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品管理
 */
public class ArticleSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter. setArticles copies entries in, so later changes to the caller's list
     * are not shown until setArticles is called again.
     */
    private List<Article> articles = new ArrayList<>();
    private OnArticleActionListener listener;
    /**
     * Built once in the constructor and reused as the Glide transform for every row image.
     */
    private CornerTransform decoration;
    public ArticleSearchAdapter(Context context, OnArticleActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        // The corner radius is 10 dp converted to pixels for this device, so the rounding scales
        // with screen density.
        decoration = new CornerTransform(this.context, DensityUtil.dp2px(context, 10.0F));
        decoration.setCorners(true, false, true, false);
    }
    public void setArticles(List<Article> articles) {
        // Clearing before addAll makes this a replace, not an append. An empty argument leaves the
        // list empty.
        if (this.articles.size() > 0) this.articles.clear();
        this.articles.addAll(articles);
        // A full notify is used because the old and new lists are never compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ArticleViewHolder instances.
        ArticleViewHolder vh = (ArticleViewHolder) holder;
        bindItem(vh, position);
    }
    public void bindItem(final ArticleViewHolder holder, final int position) {
        if (articles.get(position).getImage_url() != null){
            // Memory and disk caching are both off, so each bind fetches the image again. The
            // default drawable shows while loading and on failure, and the shared decoration
            // rounds the corners.
            Glide.with(context).load(articles.get(position).getImage_url())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.iv_article_default_grid_item)
                            .error(R.drawable.iv_article_default_grid_item)
                            .transform(decoration))
                    .into(holder.imageView);
        }else {
            // Clearing cancels any load still pending on a recycled view, so an image requested
            // for an earlier row cannot replace the default set here.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.iv_article_default_grid_item);
        }
        holder.contentText.setText(articles.get(position).getContent());
        holder.timeText.setText(DateUtils.formatDate(articles.get(position).getAdd_time()));
        // With a unit, the number and unit are joined with no space. For example, num 3 and unit
        // "box" give "数量：3box". Without a unit, only the number follows the label.
        if (articles.get(position).getUnit() != null) {
            holder.numText.setText(String.format("数量：%s%s", articles.get(position).getNum(), articles.get(position).getUnit()));
        }else {
            holder.numText.setText(String.format("数量：%s", articles.get(position).getNum()));
        }
        if (articles.get(position).getLocationContent() != null) {
            holder.locationText.setText(String.format("位置：%s", articles.get(position).getLocationContent()));
        }else {
            // A null location falls back to a fixed default label.
            holder.locationText.setText("位置：默认位置");
        }
        // Recycled views may still show the warning or process button from another row. For that
        // reason both are set explicitly on every branch, including hidden when there is no
        // overdue date.
        if (articles.get(position).getOverdue_date() != null) {
            holder.overdueText.setVisibility(View.VISIBLE);
            int days = articles.get(position).getOverDaysNum();
            holder.overdueText.setText(articles.get(position).getWarnStr());
            // A negative value from getOverDaysNum turns the warning orange and reveals the
            // process button. Zero or more keeps the normal text colour and hides the button.
            if (days < 0) {
                holder.overdueText.setTextColor(context.getResources().getColor(R.color.orange_3A));
                holder.processText.setVisibility(View.VISIBLE);
            }else {
                holder.overdueText.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.processText.setVisibility(View.GONE);
            }
        }else {
            holder.overdueText.setVisibility(View.GONE);
            holder.processText.setVisibility(View.GONE);
        }
        // The check mark is not used in this list, so it is hidden on every bind.
        holder.checkImage.setVisibility(View.GONE);
        // Listeners are replaced on each bind and capture the position passed in. A click reports
        // the row index as of the last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.processText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProcessClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return inflateViewHolder(group,i);
    }

    public ArticleViewHolder inflateViewHolder(ViewGroup group, int i) {
        View view = inflater.inflate(R.layout.item_article_normal, group, false);
        return new ArticleViewHolder(view);
    }
    /**
     * Looks up the row's child views once, so bindItem can set them without repeated findViewById
     * calls.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView contentText, timeText, numText, locationText, overdueText, processText;
        ImageView imageView, checkImage;
        public ArticleViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.item_normal_article_txt);
            imageView = itemView.findViewById(R.id.item_normal_article_img);
            timeText = itemView.findViewById(R.id.item_normal_article_time);
            checkImage = itemView.findViewById(R.id.img_item_normal_article_gou);
            numText = itemView.findViewById(R.id.item_normal_article_num);
            locationText = itemView.findViewById(R.id.item_normal_article_location);
            overdueText = itemView.findViewById(R.id.item_normal_article_overdue);
            processText = itemView.findViewById(R.id.item_normal_article_process);
        }
    }
    /**
     * Positions index into the list last passed to setArticles.
     */
    public interface OnArticleActionListener {
        void onItemClick(int position);
        void onProcessClick(int position);
    }
}
