/*
 * Shows the items of one application as rows of image, name, quantity and status, taken from Apply
 * beans. Data arrives only through appendApplies, which adds to what is already held and redraws
 * everything, so a caller that wants a fresh list must build a new adapter. Images are loaded with
 * Glide through one corner transform that the constructor builds and every row shares.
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
import com.example.dell.xiaoyu.bean.Apply;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.ui.other.CornerTransform;

import java.util.ArrayList;
import java.util.List;

/** 申领物品详情页 */
public class ApplyDetailAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Only ever grows; nothing in this class removes entries.
     */
    private List<Apply> items = new ArrayList<>();
    private LayoutInflater inflater;
    private CornerTransform transform;

    public ApplyDetailAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The corner radius is 10dp, converted to pixels once here and reused for every row.
        transform = new CornerTransform(this.context, DensityUtil.dp2px(context,10));
        transform.setCorners(true,false,true,false);
    }

    public void appendApplies(List<Apply> datas){
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDetail((DetailViewHolder)holder, position);
    }

    public void bindDetail(DetailViewHolder holder, int position){
        // Both the memory and disk caches are skipped, so each bind fetches the URL again.
        if (items.get(position).getItemUrl() != null){
            Glide.with(context)
                    .load(items.get(position).getItemUrl())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.iv_article_default_grid_item)
                            .error(R.drawable.iv_article_default_grid_item).transform(transform))
                    .into(holder.imageView);
        } else {
            // A recycled holder may still carry an earlier row's image or a load in flight;
            // clearing the request stops that load from landing here before the default drawable
            // is set.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.iv_article_default_grid_item);
        }
        holder.nameView.setText(items.get(position).getItemName());
        // The quantity goes through %s, so any value type prints in its string form.
        holder.numView.setText(String.format("数量：%s",items.get(position).getItemNum()));
        holder.statusView.setText(items.get(position).getItemStatus());
    }

    public DetailViewHolder createDetailHolder(ViewGroup parent, int position){
        View view = inflater.inflate(R.layout.item_apply_detail,parent,false);
        return new DetailViewHolder(view);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView nameView,numView,statusView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_apply_detail_txt);
            imageView = itemView.findViewById(R.id.item_apply_detail_img);
            numView = itemView.findViewById(R.id.item_apply_detail_num);
            statusView = itemView.findViewById(R.id.tv_item_apply_detail_status);
        }
    }
}
