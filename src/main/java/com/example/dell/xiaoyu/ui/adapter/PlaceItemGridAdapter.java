/*
 * Grid form of the place item list. Each cell shows an image whose width is computed from the
 * screen size, plus name, time, quantity, location and an overdue warning, with the same
 * multi-select handling as the list form. setData, setItems, appendData and clearItems replace or
 * extend a private row list, and each ends with a full refresh. checkedMap and selectionMode hold
 * selection state, and the selection methods notify with a payload so the payload overload of
 * onBindViewHolder redraws only the check icons. Taps, long presses and process-button taps report
 * positions through GridClickListener and GridActionListener.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.PlaceItem;
import com.example.dell.xiaoyu.bean.PlaceItemListBean;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.ui.other.GridCornerTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceItemGridAdapter extends RecyclerView.Adapter<PlaceItemGridAdapter.GridViewHolder> {

    /**
     * The adapter's own list of rows. Callers' lists are copied in, so changes to them are not
     * seen until a setter runs again.
     */
    private List<PlaceItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Maps position to checked flag. It is read only while selectionMode is true, and a missing
     * key shows as unchecked.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    private boolean selectionMode = false; // 选择模式
    private GridClickListener clickListener;
    private GridActionListener longClickListener;
    private GridCornerTransform cornerTransform;

    /**
     * Receives the position of a plain tap on a cell.
     */
    public interface GridClickListener{
        void onItemClick(int pos);
    }

    /**
     * Receives long presses on a cell and taps on its process button, both by position.
     */
    public interface GridActionListener{
        void onItemLongClick(int pos);
        void onItemCheckClick(int pos);
    }

    /**
     * Either listener may be null, because each click handler checks it before calling.
     */
    public PlaceItemGridAdapter(Context context, List<PlaceItem> items, GridClickListener clickListener, GridActionListener longClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items.addAll(items);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // A radius of 10 dp is converted to pixels once, and this single transform is shared by
        // every image load in the grid.
        cornerTransform = new GridCornerTransform(context, DensityUtil.dp2px(context, 10.0F));
        cornerTransform.setExceptCorner(false, false, true, true);
    }

    /**
     * Replaces the rows with the bean's data. Selection state is not reset, so old flags stay tied
     * to the same positions.
     */
    public void setData(PlaceItemListBean placeItemListBean) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(placeItemListBean.getData());
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, which is why the body uses this.items. An ArrayList
     * argument resolves to the more specific overload below, which behaves the same way.
     */
    public void setItems(List<PlaceItem> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds cells at the end. In selection mode only the new positions get false entries: with 8
     * cells and 4 appended, keys 8 to 11 are written and the earlier flags stay.
     */
    public void appendData(PlaceItemListBean placeItemListBean) {
        items.addAll(placeItemListBean.getData());
        if (selectionMode) {
            int count = placeItemListBean.getData().size();
            for (int i = items.size() - count; i < items.size(); i++) {
                checkedMap.put(i,false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every row but leaves checkedMap and selectionMode as they were.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<PlaceItem> placeItems) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(placeItems);
        notifyDataSetChanged();
    }

    /**
     * Enters selection mode with only pos checked, so 4 cells and pos 2 give {0:false, 1:false,
     * 2:true, 3:false}. The payload keeps the rebind to the check icon.
     */
    public void selectItem(int pos) {
        selectionMode = true;
        checkedMap.clear();
        for (int i = 0; i < items.size(); i++) {
            if (pos == i) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
        notifyItemRangeChanged(0, items.size(),"1");
    }

    /**
     * Hides the check icons. The old flags remain in checkedMap until selectItem or selectAll
     * clears it.
     */
    public void exitSelection(){
        selectionMode = false;
        notifyItemRangeChanged(0, items.size(),"1");
    }

    /**
     * A position without an entry, such as a row added after selectItem, counts as unchecked.
     */
    public void toggleItem(int pos){
        if (!Boolean.TRUE.equals(checkedMap.get(pos))) {
            checkedMap.put(pos,true);
        } else {
            checkedMap.put(pos,false);
        }
        notifyItemChanged(pos,"1");
    }

    /**
     * Checks every current cell but leaves selectionMode unchanged, so the icons only show if
     * selection mode is already on.
     */
    public void selectAll() {
        checkedMap.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i,true);
        }
        notifyItemRangeChanged(0,items.size(),"1");
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * The payloads list is empty for a full bind and non-empty after the payload notifications
     * sent by the selection methods.
     */
    @Override
    public void onBindViewHolder(GridViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder,position,payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Any non-empty payload is handled the same way and is not inspected. Only the check icon is
     * updated, so image, text and listeners stay from the last full bind.
     */
    public void bindWithPayloads(GridViewHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()){ // PAYLOAD为空则完全刷新
            bindItem(holder, position);
        }else {
            if (selectionMode) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if (checkedMap != null) {
                    if (Boolean.TRUE.equals(checkedMap.get(position))) {
                        holder.checkIcon.setBackgroundResource(R.drawable.reg_checked);
                    } else {
                        holder.checkIcon.setBackgroundResource(R.drawable.reg_unchecked);
                    }
                }
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recomputes the image width, reloads the image, fills every text view and installs the
     * listeners again. Recycled holders still show the previous cell's state.
     */
    public void bindItem(GridViewHolder holder, final int position) {
        // 计算物品图片的宽度
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // Takes the first element of ScreenUtil.getScreenSize, subtracts 28, adds 15 and halves
        // the result. For 360 this is 347 / 2, which truncates to 173 if the array holds ints.
        // dp2px then converts the value.
        float widthDp = (ScreenUtil.getScreenSize(context)[0] - 28+15) / 2;
        // The holder's existing LayoutParams object is changed in place rather than replaced.
        params.width = DensityUtil.dp2px(context, widthDp);
        // 获取物品图片
        if (items.get(position).getItemImage() == null) {
            // With no image, the default drawable still goes through Glide, so it gets the same
            // corner transform as loaded photos.
            Glide.with(context).load(R.drawable.iv_article_default_grid_top_corner_item2)
                    .apply(com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf(false)
                            .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).centerCrop().dontAnimate().transform(cornerTransform))
                    .into(holder.image);
        } else {
            // Photos skip the memory cache and are not stored on disk, so each bind fetches the
            // image again. Placeholder and error reuse the default drawable.
            Glide.with(context).load(items.get(position).getItemImage())
                    .apply(com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf(true)
                            .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.iv_article_default_grid_top_corner_item2)
                            .error(R.drawable.iv_article_default_grid_top_corner_item2).transform(cornerTransform))
                    .into(holder.image);
        }
        // 绑定物品名称
        holder.nameText.setText(items.get(position).getName());
        // 绑定添加时间
        holder.timeText.setText(items.get(position).getAddTime());
        // 绑定物品数量
        if (items.get(position).getUnit() != null) {
            // Number and unit are joined directly, so num 2 and unit 盒 give 数量：2盒.
            holder.numText.setText(String.format("数量：%s%s",items.get(position).getNum(), items.get(position).getUnit()));
        } else {
            holder.numText.setText(String.format("数量：%s", items.get(position).getNum()));
        }
        // 绑定物品位置
        if (items.get(position).getLocationName() != null) {
            holder.locationText.setText(String.format("位置：%s", items.get(position).getLocationName()));
        } else {
            // Shown when the item has no location name.
            holder.locationText.setText("位置：默认");
        }
        // 绑定处理事项按钮
        if (items.get(position).getOverdueDate() != null) {
            // A negative day count means overdue: orange text and the process button shown. Zero
            // or more uses the normal colour and hides the button.
            holder.overdueText.setVisibility(View.VISIBLE);
            int days = items.get(position).getOverDaysNum();
            holder.overdueText.setText(items.get(position).getWarnStr());
            // 物品逾期
            if (days < 0) { // 过期
                holder.overdueText.setTextColor(context.getResources().getColor(R.color.orange_3A));
                holder.processText.setVisibility(View.VISIBLE);
            } else { // 未过期
                holder.overdueText.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.processText.setVisibility(View.GONE);
            }
        } else { // 未设置物品过期信息
            // INVISIBLE keeps the warning's space in the cell, while GONE removes the process
            // button entirely.
            holder.overdueText.setVisibility(View.INVISIBLE);
            holder.processText.setVisibility(View.GONE);
        }
        // Each listener captures the position passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(position); // 回传点击视图的位置
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position); // 回传点击视图的位置
                }
                return true; // 一定要消耗掉，否则会触发单击
            }
        });
        holder.processText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (longClickListener != null) {
                    longClickListener.onItemCheckClick(position); // 回传点击视图的位置
                }
            }
        });
        // Same check-icon logic as the payload path, so full and partial binds leave the icon in
        // the same state.
        if (selectionMode) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (checkedMap != null) {
                if (Boolean.TRUE.equals(checkedMap.get(position))) {
                    holder.checkIcon.setBackgroundResource(R.drawable.reg_checked);
                } else {
                    holder.checkIcon.setBackgroundResource(R.drawable.reg_unchecked);
                }
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * viewType is ignored and every cell uses one layout. The parent supplies only the layout
     * params, and the view is not attached.
     */
    public GridViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_article, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        return holder;
    }

    /**
     * Ids equal positions, so a cell's id changes when cells before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each child view once per inflated cell, so binding does not search the view tree
     * each time.
     */
    class GridViewHolder extends RecyclerView.ViewHolder{

        TextView nameText, timeText,numText, locationText,overdueText;
        TextView processText;
        ImageView image, checkIcon;
        LinearLayout container;

        public GridViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.item_article_txt);  // 物品名称
            image = (ImageView) view.findViewById(R.id.item_article_img);    // 物品图片
            timeText = (TextView) view.findViewById(R.id.item_article_time);   // 添加时间
            container = (LinearLayout) view.findViewById(R.id.item_article_ll); // 包住物品相关信息
            checkIcon = (ImageView) view.findViewById(R.id.img_item_article_gou);
            numText = (TextView) view.findViewById(R.id.item_article_num);
            locationText = (TextView) view.findViewById(R.id.item_article_location);
            overdueText = (TextView) view.findViewById(R.id.item_article_overdue);
            processText = (TextView) view.findViewById(R.id.item_article_process);
        }

    }
}
