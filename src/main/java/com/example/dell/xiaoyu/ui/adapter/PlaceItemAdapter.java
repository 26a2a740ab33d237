/*
 * Shows place items as list rows in a RecyclerView and supports a multi-select mode. Each row has
 * an image, name, time, quantity, location and an overdue warning. The rows live in a private list
 * that setData, setItems, appendData and clearItems replace or extend, and each of these ends with
 * a full refresh. Selection state is checkedMap, keyed by adapter position, together with the
 * selectionMode flag. selectItem, toggleItem, selectAll and exitSelection change that state and
 * notify with a payload, so RecyclerView calls the payload overload of onBindViewHolder and only
 * the check icon is redrawn. Taps, long presses and the process button report the row position
 * through the two listener interfaces.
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
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.PlaceItem;
import com.example.dell.xiaoyu.bean.PlaceItemListBean;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.ui.other.CornerTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceItemAdapter extends RecyclerView.Adapter<PlaceItemAdapter.NormalViewHolder> {

    /**
     * The adapter's own list of rows. Callers' lists are copied into it, so later changes to those
     * lists are not seen until a setter runs again.
     */
    private List<PlaceItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Maps position to checked flag. Both bind paths read it only while selectionMode is true, and
     * a missing key shows as unchecked.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    private boolean selectionMode = false; // 选择模式
    private OnItemClickListener clickListener;
    private OnItemActionListener longClickListener;
    private CornerTransform cornerTransform;

    /**
     * Receives the position of a plain tap on a row.
     */
    public interface OnItemClickListener {
        void onItemClick2(int pos);
    }

    /**
     * Receives long presses on a row and taps on its process button, both by position.
     */
    public interface OnItemActionListener {
        void onItemLongClick2(int pos);

        void onItemCheckClick2(int pos);
    }

    /**
     * Either listener may be null, because the bind code checks it before each call.
     */
    public PlaceItemAdapter(Context context,List<PlaceItem> items,OnItemClickListener clickListener,OnItemActionListener longClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items.addAll(items);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // The corner radius is 10 dp converted to pixels for this device. One transform is built
        // here and reused for every image load.
        cornerTransform = new CornerTransform(this.context, DensityUtil.dp2px(context, 10.0F));
        cornerTransform.setCorners(true, false, true, false);
    }

    /**
     * Replaces the rows with the bean's data. checkedMap and selectionMode are left as they are,
     * so old flags stay tied to the same positions.
     */
    public void setData(PlaceItemListBean placeItemListBean) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(placeItemListBean.getData());
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with a plain list. A call with an ArrayList argument goes to the more
     * specific overload below, which does the same thing.
     */
    public void setItems(List<PlaceItem> list){
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds rows at the end. In selection mode the new positions get explicit false entries: with
     * 10 rows and 5 appended, keys 10 to 14 are added and the earlier flags keep their positions.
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
     * Empties the rows but keeps checkedMap and selectionMode unchanged.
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
     * Enters selection mode with only pos checked, so 3 rows and pos 1 give {0:false, 1:true,
     * 2:false}. The non-empty payload makes each visible row take the light path in
     * bindWithPayloads instead of reloading its image.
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
     * Hides the check icons. checkedMap keeps its entries until selectItem or selectAll clears it.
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
     * Marks every current row as checked without touching selectionMode, so the icons only appear
     * if selection mode is already on.
     */
    public void selectAll() {
        checkedMap.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i,true);
        }
        notifyItemRangeChanged(0,items.size(),"1");
    }

    @Override
    public PlaceItemAdapter.NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PlaceItemAdapter.NormalViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * RecyclerView calls this for every bind. The payload list is empty for a full bind and holds
     * the notified payloads for a partial one.
     */
    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder,position,payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Any non-empty payload is handled the same way and its content is never read. Only the check
     * icon's visibility and image change, so the text, image and listeners from the last full bind
     * stay in place.
     */
    public void bindWithPayloads(PlaceItemAdapter.NormalViewHolder holder, final int position, List<Object> payloads) {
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
     * Sets every view of the row from the item at position and installs the listeners again. A
     * recycled holder still carries the previous row's state.
     */
    public void bindItem(PlaceItemAdapter.NormalViewHolder holder, final int position) {
        // 绑定物品图片
        if (items.get(position).getItemImage() != null) {
            // Uses memory and disk caching, centre crop and no fade-in, with the default drawable
            // as both placeholder and error image and the shared corner transform.
            Glide.with(context).load(items.get(position).getItemImage())
                    .apply(com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf(false)
                            .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).centerCrop().dontAnimate()
                            .placeholder(R.drawable.iv_article_default_grid_item)
                            .error(R.drawable.iv_article_default_grid_item).transform(cornerTransform))
                    .into(holder.image);
        } else {
            // Cancels any load still aimed at this recycled view, so an earlier row's image cannot
            // arrive after the default is set.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.iv_article_default_grid_item);
        }
        // 绑定物品名称
        holder.nameText.setText(items.get(position).getName());
        // 绑定添加时间
        holder.timeText.setText(items.get(position).getAddTime());
        // 绑定物品数量
        if (items.get(position).getUnit() != null) {
            // Number and unit are joined with no space, so num 3 and unit 个 give 数量：3个.
            holder.numText.setText(String.format("数量：%s%s", items.get(position).getNum(),items.get(position).getUnit()));
        } else {
            holder.numText.setText(String.format("数量：%s", items.get(position).getNum()));
        }
        // 绑定物品位置
        if (items.get(position).getLocationName() != null) {
            holder.locationText.setText(String.format("位置：%s", items.get(position).getLocationName()));
        } else {
            holder.locationText.setText("位置：默认位置");
        }
        // 绑定处理事项按钮
        if (items.get(position).getOverdueDate() != null) {
            // A negative day count means overdue: orange text and the process button shown. Zero
            // or more uses the normal colour and hides the button.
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
            holder.overdueText.setVisibility(View.VISIBLE);
        } else { // 未设置物品过期信息
            // INVISIBLE keeps the warning's space in the row layout, while GONE removes the
            // process button entirely.
            holder.overdueText.setVisibility(View.INVISIBLE);
            holder.processText.setVisibility(View.GONE);
        }
        // Each listener captures the position passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick2(position); // 回传点击视图的位置
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick2(position); // 回传点击视图的位置
                }
                return true; // 一定要消耗掉，否则会触发单击
            }
        });
        holder.processText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (longClickListener != null) {
                    longClickListener.onItemCheckClick2(position); // 回传点击视图的位置
                }
            }
        });
        // Same check-icon logic as the payload path, so a full bind and a partial bind leave the
        // icon in the same state.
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
     * viewType is ignored and every row uses one layout. The parent is passed only for its layout
     * params, and the view is not attached.
     */
    public PlaceItemAdapter.NormalViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_article_normal, parent, false);
        PlaceItemAdapter.NormalViewHolder holder = new PlaceItemAdapter.NormalViewHolder(view);
        return holder;
    }

    /**
     * Ids equal positions, so a row's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not search the
     * view tree each time.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder{

        TextView nameText, timeText,  numText, locationText,overdueText;
        TextView processText;
        ImageView image, checkIcon;

        public NormalViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.item_normal_article_txt);  // 物品名称
            image = (ImageView) view.findViewById(R.id.item_normal_article_img);    // 物品图片
            timeText = (TextView) view.findViewById(R.id.item_normal_article_time);   // 添加时间
            checkIcon = (ImageView) view.findViewById(R.id.img_item_normal_article_gou);
            numText = (TextView) view.findViewById(R.id.item_normal_article_num);
            locationText = (TextView) view.findViewById(R.id.item_normal_article_location);
            overdueText = (TextView) view.findViewById(R.id.item_normal_article_overdue);
            processText = (TextView) view.findViewById(R.id.item_normal_article_process);
        }

    }
}
