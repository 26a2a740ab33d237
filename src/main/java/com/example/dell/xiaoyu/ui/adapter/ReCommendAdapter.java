/*
 * Shows recommendation images as rounded pictures and reports which one was tapped. The
 * constructor copies the ADBean items and builds a single CornerTransform with a 5dp radius on all
 * four corners, which every bind reuses. Each bind loads the item's image URL through Glide and
 * attaches a click callback carrying the row's position.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ADBean;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.ui.other.CornerTransform;

import java.util.ArrayList;
import java.util.List;

public class ReCommendAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ADBean> items;
    private OnRecommendClickListener listener;
    private CornerTransform transformation;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public ReCommendAdapter(Context context, List<ADBean> items, OnRecommendClickListener listener) {
        this.context = context;
        this.listener = listener;
        // A fresh list is filled from the argument, so the caller's list can change afterwards
        // without affecting the rows.
        this.items = new ArrayList<>();
        this.items.addAll(items);

        // dp2px turns 5dp into pixels for the screen density. The transform is built once here
        // instead of on every bind.
        transformation = new CornerTransform(this.context, DensityUtil.dp2px(context, 5f));
        transformation.setCorners(true, true, true, true);
    }

    public ReCommendAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Glide is told to skip the memory cache and to use DiskCacheStrategy.NONE, so each bind loads
     * the image from its URL again. The shared rounded-corner transform is then applied to the
     * result.
     */
    public void bindViewHolder(ReCommendAdapter.ViewHolder holder, final int position) {
        // Loads each item's image URL into its ImageView. The same default drawable is passed to
        // both placeholder(int) and error(int) on the options.
        Glide.with(context)
                .load(items.get(position).getImageUrl())
                .apply(RequestOptions.skipMemoryCacheOf(true)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .placeholder(R.drawable.iv_article_default_normal_item)
                        .error(R.drawable.iv_article_default_normal_item)
                        .transform(transformation))
                .into(holder.imageView);
        // The callback reports the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_recommend);
        }
    }

    /**
     * Receives the adapter position of the tapped image.
     */
    public interface OnRecommendClickListener {
        void onItemClick(int position);
    }
}
