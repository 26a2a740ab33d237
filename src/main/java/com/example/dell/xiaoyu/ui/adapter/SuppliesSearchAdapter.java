/*
 * Lists PlaceItem search results with an image, a name, a requested count with plus and minus
 * buttons, a check mark and an optional error line. Every item starts checked, because the
 * constructor and setItems both end with checkAll, and checkedMap is keyed by position.
 * toggleChecked flips one position and posts a payload, so bindPayload repaints only the check
 * icon; countChecked and getCheckedMap let the caller read the selection. Count changes are not
 * applied here: the buttons hand the position, an option flag and the holder to the listener,
 * which can write the new value into the public detailText.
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
import com.example.dell.xiaoyu.bean.ErrorMes;
import com.example.dell.xiaoyu.bean.PlaceItem;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.ui.other.CornerTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物资（地点）搜索
 */

public class SuppliesSearchAdapter extends RecyclerView.Adapter<SuppliesSearchAdapter.MyViewHolder> {

    private List<PlaceItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    //Item数量加减监听接口
    private SearchItemListener listener;

    /**
     * In onCountChange, option is 1 for the plus button and 0 for minus. The holder lets
     * implementers update detailText without a full rebind.
     */
    public interface SearchItemListener {
        public void onItemClick(int position);

        public void onCountChange(int position, int option, SuppliesSearchAdapter.MyViewHolder holder);
    }

    //图片圆角
    private CornerTransform imageTransform;

    //选中状态
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();

    //错误信息
    private HashMap<Integer, String> errorMap = new HashMap<>();

    //全选默认所有都选中
    public void checkAll() {
        // Only writes keys 0 to size-1. setItems clears the map first, so after it the keys match
        // the new list exactly.
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, true);
        }
    }

    /**
     * Copies the given list so later changes to it don't reach the adapter, then marks every item
     * checked.
     */
    public SuppliesSearchAdapter(Context context, SearchItemListener listener, List<PlaceItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;

        imageTransform = new CornerTransform(this.context, DensityUtil.dp2px(context, 10.0F));
        imageTransform.setCorners(true, false, true, false);

        this.items.addAll(items);

        checkAll();
    }

    public void setItems(List<PlaceItem> newItems) {
        if (items.size() > 0) {
            items.clear();
        }
        this.items.addAll(newItems);
        // Clearing before checkAll drops keys left from a longer previous list. countChecked
        // relies on this, since it walks keys 0 to checkedMap.size()-1.
        checkedMap.clear();
        checkAll();
        notifyDataSetChanged();
    }

    // 设置单个Item选中状态
    public void toggleChecked(int position) {
        // Precondition: position has an entry, because unboxing a null throws. The payload value
        // is only tested for being non-empty.
        if (!checkedMap.get(position)) {
            checkedMap.put(position, true);
        } else {
            checkedMap.put(position, false);
        }
        notifyItemChanged(position, "1");
    }

    //获取选中状态HashMap
    public HashMap<Integer, Boolean> getCheckedMap() {
        // Returns the live map, not a copy, so writes by the caller change what the next bind
        // shows.
        return checkedMap;
    }

    //计算选中数量
    public int countChecked() {
        int count = 0;
        // Assumes keys run from 0 without gaps. Example: with three items and position 1 toggled
        // off, the map is {0:true, 1:false, 2:true}, so the count is 2.
        for (int i = 0; i < checkedMap.size(); i++) {
            if (checkedMap.get(i)) {
                count++;
            }
        }
        return count;
    }

    //设置错误信息
    public void setErrors(List<ErrorMes> errorMesList) {
        // Matches errors to rows by item id and stores each error's type as the text for that
        // position; when several errors share an id, the last one wins. errorMap is not emptied
        // here or in setItems, so a position keeps its text until a later error for that position
        // replaces it.
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < errorMesList.size(); j++) {
                //取出对应ID的错误信息
                if (errorMesList.get(j).getId() == items.get(i).getId()) {
                    errorMap.put(i, errorMesList.get(j).getType());
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List payloads) {
        bindPayload(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView imageView;
        ImageView checkImage;
        TextView addButton;
        TextView minusButton;

        //数量
        public TextView detailText;

        //错误信息
        TextView errorText;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_search_txt);
            imageView = itemView.findViewById(R.id.item_search_img);
            checkImage = itemView.findViewById(R.id.img_item_search_gou);
            addButton = itemView.findViewById(R.id.tv_item_search_num_add);
            minusButton = itemView.findViewById(R.id.tv_item_search_num_minus);
            detailText = itemView.findViewById(R.id.tv_item_search_num_detail);
            errorText = itemView.findViewById(R.id.item_error_txt);
        }
    }

    //局部刷新payloads
    public void bindPayload(MyViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            if (checkedMap == null) {

            } else {
                if (checkedMap.get(position)) {
                    holder.checkImage.setBackgroundResource(R.drawable.reg_checked);
                } else {
                    holder.checkImage.setBackgroundResource(R.drawable.reg_unchecked);
                }
            }
        }
    }

    public void bindItem(final MyViewHolder holder, final int position) {

        if (items.get(position).getItemImage() != null) {
            Glide.with(context)
                    .load(items.get(position).getItemImage())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.iv_article_default_grid_item)
                            .error(R.drawable.iv_article_default_grid_item)
                            .transform(imageTransform))
                    .into(holder.imageView);
        } else {
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.iv_article_default_grid_item);
        }
        holder.nameText.setText(items.get(position).getName());
        // Shows getApplyNum as text; the plus and minus buttons do not change it themselves.
        holder.detailText.setText(String.valueOf(items.get(position).getApplyNum()));
        if (checkedMap == null) {

        } else {
            if (checkedMap.get(position)) {
                holder.checkImage.setBackgroundResource(R.drawable.reg_checked);
            } else {
                holder.checkImage.setBackgroundResource(R.drawable.reg_unchecked);
            }
        }

        //错误信息
        if (errorMap.get(position) != null) {
            holder.errorText.setVisibility(View.VISIBLE);
            holder.errorText.setText(errorMap.get(position));
        } else {
            holder.errorText.setVisibility(View.GONE);
        }

        //Item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        //增加数量
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountChange(position, 1, holder);
                }
            }
        });

        //减少数量
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountChange(position, 0, holder);
                }
            }
        });
    }

    /**
     * Inflates item_supplies_search without attaching it to parent.
     */
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_supplies_search, parent, false);
        return new MyViewHolder(v);
    }

}
