/*
 * Shows item search results in a grid of image, name and check mark, and tracks which results are
 * checked. checkedMap holds one boolean per result position. setSearchResults and markChecked
 * rebuild it by matching ids against a list of already chosen PlaceItems, and toggleChecked flips
 * a single entry. A toggle notifies with a payload, so RecyclerView calls the three-argument
 * onBindViewHolder, which redraws only the check icon instead of reloading the image. Clicks go to
 * SupplyClickListener with the row position; this class does not toggle on click itself.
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
import com.example.dell.xiaoyu.bean.PlaceItem;
import com.example.dell.xiaoyu.bean.PlaceItemListBean;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.ui.other.GridCornerTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 物品查询 */
public class ApplySearchAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<PlaceItem> items = new ArrayList<>();
    /**
     * Keyed by position, not item id, so it must be rebuilt whenever items changes; get on a
     * missing position returns null, and unboxing that throws.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    private boolean multiSelect = false;
    private LayoutInflater inflater;
    private SupplyClickListener listener;
    private GridCornerTransform transform;


    /** 构造函数 */
    public ApplySearchAdapter(Context context, SupplyClickListener listener){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        transform = new GridCornerTransform(context, DensityUtil.dp2px(context,10));
        transform.setExceptCorner(false,false,true,true);
    }


    // 初始化所有选项未勾选
    private void clearChecks(){
        // Gives every current position an explicit false entry, which the unboxing reads in
        // binding and in toggleChecked depend on.
        checkedMap.clear();
        for (int i = 0; i < items.size();i++){
            checkedMap.put(i,false);
        }
    }

    // 根据搜索结果，更新选项勾选状态
    // 已选列表中若包含与搜索结果相同的id，则对应位置置为勾选
    public void setSearchResults(PlaceItemListBean bean, List<PlaceItem> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(bean.getData());

        clearChecks();
        if (items.size() > 0){
            // Checks each result against each chosen item, so the cost grows with the product of
            // both sizes.
            for (int i = 0; i < this.items.size(); i++){
                for (int j = 0; j < items.size(); j++){
                    if (items.get(j).getId() == this.items.get(i).getId()) {
                        checkedMap.put(i, true);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }


    /** 判断冲突 传入已选项，与adapter中搜索结果items匹配 */
    public void markChecked(List<PlaceItem> datas) {
        // 先清空选中数据
        clearChecks();
        // Uses the same matching as setSearchResults, but against the current results without
        // replacing them; an empty list leaves every entry false.
        if (datas.size() > 0){
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < datas.size(); j++) {
                    // 若id相同，则对应checkedMap状态改为true(应打勾)
                    if (datas.get(j).getId() == items.get(i).getId()) {
                        checkedMap.put(i, true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    /** 改变item内容选中情况 */
    public void toggleChecked(int position){
        // position must be one that clearChecks filled, or the unboxing throws.
        if (!checkedMap.get(position)){
            checkedMap.put(position,true);
        } else {
            checkedMap.put(position,false);
        }
        // Any non-empty payload takes the partial path; the value itself is never read.
        notifyItemChanged(position,"1");
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSupplyHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSupply((SupplyViewHolder)holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindCheckState((SupplyViewHolder)holder,position,payloads);
    }

    // 有payload时仅改变单个item中的图标是否勾选，否则完整绑定
    public void bindCheckState(SupplyViewHolder holder, final int position, List payloads){
        // An empty payload list means a normal bind or a full refresh, so the whole row is bound.
        if(payloads.isEmpty()){
            bindSupply(holder,  position);
        } else {
            if (checkedMap != null)
            if (checkedMap.get(position)) {
                holder.checkView.setBackgroundResource(R.drawable.reg_checked);
            }else{
                holder.checkView.setBackgroundResource(R.drawable.reg_unchecked);
            }
        }
    }


    public void bindSupply(SupplyViewHolder holder, final int position){
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Half of the screen width after the margins, passed to dp2px as a dp value. For a width
        // of 360: (360 - 28 + 15) / 2 = 173.5, or 173 if the size is an int.
        float width = (ScreenUtil.getScreenSize(context)[0]-28+15)/2;
        layoutParams.width = DensityUtil.dp2px(context,width);
        // The default drawable is loaded with caching on, while real images skip both caches and
        // are fetched on every bind; both paths use the shared transform.
        if (items.get(position).getItemImage() == null){
            Glide.with(context)
                    .load(R.drawable.iv_article_default_grid_top_corner_item2)
                    .apply(RequestOptions.skipMemoryCacheOf(false)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).centerCrop().dontAnimate().transform(transform))
                    .into(holder.imageView);
        } else {
            Glide.with(context)
                    .load(items.get(position).getItemImage())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.iv_article_default_grid_top_corner_item2)
                            .error(R.drawable.iv_article_default_grid_top_corner_item2)
                            .transform(transform))
                    .into(holder.imageView);
        }
        holder.nameView.setText(items.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null)
                    listener.onSupplyClick(position);
            }
        });

        // Setting the check icon again on every full bind keeps recycled holders from showing
        // another row's state.
        if (checkedMap != null) {
            if (checkedMap.get(position)) {
                holder.checkView.setBackgroundResource(R.drawable.reg_checked);
            }else{
                holder.checkView.setBackgroundResource(R.drawable.reg_unchecked);
            }
        }

    }



    public SupplyViewHolder createSupplyHolder(ViewGroup parent, int position){
        View view = inflater.inflate(R.layout.item_supplies,parent,false);
        return new SupplyViewHolder(view);
    }

    class SupplyViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView imageView,checkView;

        public SupplyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_article_txt);
            imageView = itemView.findViewById(R.id.item_article_img);
            checkView = itemView.findViewById(R.id.img_item_article_gou);
        }
    }

    public interface SupplyClickListener{
        void onSupplyClick(int position);
    }


}
