/*
 * Backs a RecyclerView grid of PlaceItem cards, each with a rounded-corner image, a name and a
 * check mark, and reports taps by position. Selection lives in checkedMap, keyed by list position
 * rather than by item id. Because of that, refreshItems, replaceItems, appendItems and setItems
 * all call syncChecked, which rebuilds the map by matching ids against a caller-supplied checked
 * list, and then redraw the whole list. toggleChecked flips one entry and posts a payload, so
 * RecyclerView calls the payload overload and bindPayload repaints only the check icon; an empty
 * payload list falls back to the full bindItem.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

/**
 *  物资（地点）
 */

public class SuppliesAdapter extends RecyclerView.Adapter<SuppliesAdapter.SuppliesViewHolder> {

    /**
     * The constructor and the refresh methods copy elements into this list, so later changes to a
     * caller's list do not reach the adapter.
     */
    private List<PlaceItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    //选中状态
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();

    //图片圆角
    private GridCornerTransform imageTransform;

    private boolean selectMode = false;

    //Item点击监听器
    private SuppliesItemClickListener listener;

    /**
     * Sets false for positions 0 to items.size()-1 and removes no larger keys; binding never reads
     * those, because positions stay below getItemCount. Every bound position needs an entry here,
     * since unboxing a missing value from checkedMap.get throws.
     */
    public void resetChecked() {
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
        }
    }


    // 清空已选中的状态
    public void clearChecked() {
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves items unchanged and only recomputes which current positions are checked from the
     * given list.
     */
    public void setItems(List<PlaceItem> checkedItems) {
        syncChecked(checkedItems);
        notifyDataSetChanged();
    }

    public void refreshItems(List<PlaceItem> newItems, List<PlaceItem> checkedItems) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(newItems);
        syncChecked(checkedItems);
        notifyDataSetChanged();
    }

    public void appendItems(PlaceItemListBean bean, List<PlaceItem> checkedItems) {
        items.addAll(bean.getData());
        syncChecked(checkedItems);
        notifyDataSetChanged();
    }

    /**
     * Marks position i checked when any entry of checkedItems has the same id as items[i].
     * Example: item ids 5, 7, 9 with checkedItems holding id 7 give {0:false, 1:true, 2:false}.
     * The cost is one comparison per pair of items and checked entries.
     */
    private void syncChecked(List<PlaceItem> checkedItems) {
        resetChecked();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < checkedItems.size(); j++) {
                if (checkedItems.get(j).getId() == items.get(i).getId()) {
                    checkedMap.put(i, true);
                }
            }
        }
    }

    /**
     * Only empties items; checkedMap keeps its entries until the next syncChecked or resetChecked
     * overwrites those positions.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void replaceItems(ArrayList<PlaceItem> newItems, List<PlaceItem> checkedItems) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(newItems);
        syncChecked(checkedItems);
        notifyDataSetChanged();
    }

    // 设置物资（地点）单个Item选中状态
    public void toggleChecked(int position) {
        // Precondition: position already has a map entry. The payload "1" is only tested for being
        // non-empty, so any value leads to the icon-only repaint in bindPayload.
        if (!checkedMap.get(position)) {
            checkedMap.put(position, true);
        } else {
            checkedMap.put(position, false);
        }
        notifyItemChanged(position, "1");
    }


    public interface SuppliesItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Copies items and then calls resetChecked, so every starting position reads as unchecked. The
     * image transform rounds corners with a 10 dp radius converted to pixels, and setExceptCorner
     * gets the flags false, false, true, true.
     */
    public SuppliesAdapter(Context context, List<PlaceItem> items, SuppliesItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items.addAll(items);
        this.listener = listener;
        //图片圆角
        imageTransform = new GridCornerTransform(context, DensityUtil.dp2px(context, 10.0F));
        imageTransform.setExceptCorner(false, false, true, true);
        resetChecked();
    }

    @NonNull
    @Override
    public SuppliesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_supplies, parent, false);
        return new SuppliesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SuppliesViewHolder holder, int position) {
        bindItem(holder, position);
    }

    // 局部刷新
    @Override
    public void onBindViewHolder(@NonNull SuppliesViewHolder holder, int position, @NonNull List payloads) {
        bindPayload(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class SuppliesViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView imageView;

        //选择按钮
        ImageView checkView;


        public SuppliesViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_article_txt);
            imageView = itemView.findViewById(R.id.item_article_img);
            checkView = itemView.findViewById(R.id.img_item_article_gou);
        }
    }

    /**
     * RecyclerView passes an empty payload list for an ordinary rebind, which must redraw
     * everything. A non-empty list comes from toggleChecked and updates just the check background.
     */
    public void bindPayload(SuppliesViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            if (checkedMap == null) {

            } else {
                if (checkedMap.get(position)) {
                    holder.checkView.setBackgroundResource(R.drawable.reg_checked);
                } else {
                    holder.checkView.setBackgroundResource(R.drawable.reg_unchecked);
                }
            }
        }
    }

    public void bindItem(SuppliesViewHolder holder, final int position) {
        //按屏幕宽度设置图片宽度
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        // The result is passed to dp2px, so it is read as dp. Example: a first element of 360
        // gives (360 - 13) / 2.
        float w = (ScreenUtil.getScreenSize(context)[0] - 28 + 15) / 2;
        lp.width = DensityUtil.dp2px(context, w);

        // With no image URL, the bundled default drawable is loaded with the same corner
        // transform. With a URL, that drawable is also the placeholder and the error image.
        if (items.get(position).getItemImage() == null) {
            Glide.with(context).load(R.drawable.iv_article_default_grid_top_corner_item2)
                    .apply(RequestOptions.skipMemoryCacheOf(false)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .centerCrop()
                            .dontAnimate()
                            .transform(imageTransform))
                    .into(holder.imageView);
        } else {
            // URL images skip both the memory and the disk cache, so each bind fetches the image
            // again.
            Glide.with(context).load(items.get(position).getItemImage())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.iv_article_default_grid_top_corner_item2)
                            .error(R.drawable.iv_article_default_grid_top_corner_item2)
                            .transform(imageTransform))
                    .into(holder.imageView);
        }
        holder.nameText.setText(items.get(position).getName());

        // The listener receives the position captured at this bind; every list change here calls
        // notifyDataSetChanged, which rebinds rows and refreshes that value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        //选择按钮
        if (checkedMap == null) {

        } else {
            if (checkedMap.get(position)) {
                holder.checkView.setBackgroundResource(R.drawable.reg_checked);
            } else {
                holder.checkView.setBackgroundResource(R.drawable.reg_unchecked);
            }
        }
    }

    /**
     * Builds the same holder as onCreateViewHolder, from item_supplies.
     */
    public SuppliesViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_supplies, parent, false);
        return new SuppliesViewHolder(v);
    }
}
