/*
 * Shows search results as rows of PlaceItem details: a rounded image, name, add time, quantity
 * with an optional unit, location with a fallback label, and an expiry warning. setData replaces
 * the whole list from a PlaceItemListBean and redraws it. For each row, bindItem uses the item's
 * overdue data and the adapter's mode to decide whether the warning is highlighted and whether a
 * process button appears. Taps on the row and on the process button reach the listener as
 * onItemClick and onProcessClick with the bound position.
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
import com.example.dell.xiaoyu.ui.other.CornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 主管理员搜索结果
 */

public class SuppliesMasterSearchAdapter extends RecyclerView.Adapter<SuppliesMasterSearchAdapter.MasterSearchViewHolder> {

    private List<PlaceItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    //为1时过期物品不显示处理按钮
    private int mode = 0;

    public interface MasterSearchItemListener {
        public void onItemClick(int position);

        public void onProcessClick(int position);
    }

    private MasterSearchItemListener listener;

    //图片圆角
    private CornerTransform imageTransform;

    /**
     * No list is taken here; rows come only from setData. The corner radius is 10 dp converted to
     * pixels, and setCorners gets the flags true, false, true, false.
     */
    public SuppliesMasterSearchAdapter(Context context, MasterSearchItemListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.listener = listener;

        imageTransform = new CornerTransform(this.context, DensityUtil.dp2px(context, 10.0F));
        imageTransform.setCorners(true, false, true, false);
    }


    /**
     * Replaces rather than appends, so a new search result discards the previous one.
     */
    public void setData(PlaceItemListBean bean) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(bean.getData());
        notifyDataSetChanged();
    }

    /**
     * Only the value 1 is tested, in bindItem, where it hides the process button on overdue rows.
     * The setter does not notify, so the new mode shows only on rows bound after the call, such as
     * after the next setData.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    class MasterSearchViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView imageView;
        TextView timeText;

        ImageView checkImage;

        TextView numText, locationText, overdueText;
        TextView processText;


        public MasterSearchViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_normal_article_txt);
            imageView = itemView.findViewById(R.id.item_normal_article_img);
            timeText = itemView.findViewById(R.id.item_normal_article_time);
            checkImage = itemView.findViewById(R.id.img_item_normal_article_gou);
            numText = itemView.findViewById(R.id.item_normal_article_num);
            locationText = itemView.findViewById(R.id.item_normal_article_location);
            overdueText = itemView.findViewById(R.id.item_normal_article_overdue);
            processText = itemView.findViewById(R.id.item_normal_article_process);
        }
    }

    @NonNull
    @Override
    public MasterSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MasterSearchViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(MasterSearchViewHolder holder, final int position) {
        //显示图片
        if (items.get(position).getItemImage() != null) {
            // URL images bypass both the memory and the disk cache, so scrolling back to a row
            // reloads the image. The placeholder and the error image are both the default grid
            // drawable.
            Glide.with(context)
                    .load(items.get(position).getItemImage())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.iv_article_default_grid_item)
                            .error(R.drawable.iv_article_default_grid_item)
                            .transform(imageTransform))
                    .into(holder.imageView);
        } else {
            // Clearing first cancels any request still running for this recycled ImageView, so a
            // late image from an earlier row cannot replace the default drawable.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.iv_article_default_grid_item);
        }

        holder.nameText.setText(items.get(position).getName());

        //显示时间
        holder.timeText.setVisibility(View.VISIBLE);
        holder.timeText.setText(items.get(position).getAddTime());

        //显示数量
        if (items.get(position).getUnit() != null) {
            // Example: num 3 with unit "kg" shows 数量：3kg; with no unit, the number stands alone.
            holder.numText.setText(String.format("数量：%s%s", items.get(position).getNum(), items.get(position).getUnit()));
        } else {
            holder.numText.setText(String.format("数量：%s", items.get(position).getNum()));
        }

        //显示位置
        if (items.get(position).getLocationName() != null) {
            holder.locationText.setText(String.format("位置：%s", items.get(position).getLocationName()));
        } else {
            holder.locationText.setText("位置：默认位置");
        }

        // Every branch sets the visibility of both overdueText and processText, because recycled
        // holders keep whatever the previous row left. Example: getOverDaysNum of -2 shows the
        // warning in orange and, with mode 0, the process button. A value of 0 or more uses the
        // default text colour with no button, and no overdue date hides both.
        if (items.get(position).getOverdueDate() != null) {
            holder.overdueText.setVisibility(View.VISIBLE);
            int overdueNum = items.get(position).getOverDaysNum();
            holder.overdueText.setText(items.get(position).getWarnStr());
            if (overdueNum < 0) {
                holder.overdueText.setTextColor(context.getResources().getColor(R.color.orange_3A));
                if (mode == 1) {
                    holder.processText.setVisibility(View.GONE);
                } else {
                    holder.processText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.overdueText.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.processText.setVisibility(View.GONE);
            }
        } else {
            holder.overdueText.setVisibility(View.GONE);
            holder.processText.setVisibility(View.GONE);
        }


        //隐藏多选按钮
        holder.checkImage.setVisibility(View.GONE);

        //Item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        //处理按钮点击事件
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
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates item_article_normal without attaching it to parent; RecyclerView attaches the view
     * itself.
     */
    public MasterSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_article_normal, parent, false);
        return new MasterSearchViewHolder(v);
    }


}
