/*
 * Lists storage locations in a RecyclerView and highlights the one whose id equals selectedId.
 * Rows are fully bound through bindItem or partly redrawn through bindPayload, which reads the
 * first payload. Payload "1", sent by selectItem, cancelSelect and toggleItem, redraws the check
 * box and the highlight. Any other value, such as the "2" from showUpdate and hideUpdate, redraws
 * only the update label. Check boxes and the update label appear only on rows whose device code is
 * non-empty, while the selectMode and showUpdate flags switch them on for the whole list.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.ArticleLoc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 位置选择的adapter
 */
public class ArticleLocAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the rows; later changes to the caller's list are not seen.
     */
    private List<ArticleLoc> locations = new ArrayList<>();
    private LocItemListener listener;
    private boolean selectMode = false;
    private boolean showUpdate = false;
    private String selectedId; //传入id 对loc高亮
    /**
     * Check state keyed by row index. selectItem writes an entry for every index from 0 to size-1,
     * and toggleItem and both binds read those entries by unboxing them.
     */
    private HashMap<Integer,Boolean> checkedMap = new HashMap<>();

    public ArticleLocAdapter(Context context, List<ArticleLoc> locations, LocItemListener listener, String selectedLocId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.locations.addAll(locations);
        this.listener = listener;
        this.selectedId = selectedLocId;
    }

    public interface LocItemListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    /**
     * With 3 rows and position 0 the map becomes {0:true, 1:false, 2:false}, and every row is
     * redrawn with payload "1".
     */
    public void selectItem(int position){
        this.selectMode = true;
        checkedMap.clear();
        for (int i=0; i<locations.size(); i++){   //除position外所有列表项都设置为未选
            if(position == i){
                checkedMap.put(i,true);
            } else{
                checkedMap.put(i,false);
            }
        }
        notifyItemRangeChanged(0,locations.size(),"1");     //刷新全部项--payload
    }

    public void cancelSelect(){
        this.selectMode = false;
        notifyItemRangeChanged(0,locations.size(),"1");
    }

    /**
     * Payload "2" takes the update-label branch of bindPayload and leaves the check boxes and the
     * highlight as they are.
     */
    public void showUpdate(){
        this.showUpdate = true;
        notifyItemRangeChanged(0,locations.size(),"2");
    }

    public void hideUpdate(){
        this.showUpdate = false;
        notifyItemRangeChanged(0,locations.size(),"2");
    }

    public void toggleItem(int position){
        if(!checkedMap.get(position))
            checkedMap.put(position,true);
        else
            checkedMap.put(position,false);
        notifyItemChanged(position,"1");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        bindPayload(viewHolder,position,payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        bindItem(viewHolder, position);
    }

    public void bindPayload(final MyViewHolder holder, final int position, List payloads){
        if(payloads.isEmpty()){
            bindItem(holder,position);
        } else{   //只更改选中状态
            // Only the first payload is read; if several are queued for the same row, the others
            // are not looked at here.
            String payload = payloads.get(0).toString();
            if(payload.equals("1")){  //改变选中状态
                if(selectMode){   //若是多选状态
                    // In select mode the current location is drawn with the plain background and
                    // text colour, like every other row; the payload rebind from cancelSelect
                    // restores the highlight through highlightItem.
                    if(selectedId != null && selectedId.equals(locations.get(position).getId())){  //如果是当前位置ID
                        holder.ll.setBackgroundResource(R.drawable.corners_bg);//取消高亮
                        holder.tv.setTextColor(context.getResources().getColor(R.color.textcolor));
                        holder.tv_update.setTextColor(context.getResources().getColor(R.color.textcolor));
                    }
                    if (!TextUtils.isEmpty(locations.get(position).getDeviceCode())) {   //相关设备不存在则一直不显示选框
                        holder.iv_gou.setVisibility(View.VISIBLE);    //显示选框
                        if(checkedMap!=null){
                            if(checkedMap.get(position)){      //判断是否选中
                                holder.iv_gou.setBackgroundResource(R.drawable.reg_checked);
                            } else{
                                holder.iv_gou.setBackgroundResource(R.drawable.reg_unchecked);
                            }
                        }
                    } else{      //否则选框不显示
                        holder.iv_gou.setVisibility(View.GONE);
                    }
                } else{      //否则选框一直都不显示
                    highlightItem(holder,position);
                    holder.iv_gou.setVisibility(View.GONE);
                }
            } else{   //改变更新状态
                if(showUpdate){
                    if (!TextUtils.isEmpty(locations.get(position).getDeviceCode())) {  //相关设备不存在则一直不显示选框
                        holder.tv_update.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_update.setVisibility(View.GONE);
                    }
                } else{
                    holder.tv_update.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Unlike the payload path, a full bind always ends with highlightItem. So in select mode, a
     * current-location row that gets fully rebound is highlighted, while one redrawn by payload is
     * not.
     */
    public void bindItem(final MyViewHolder holder, final int position) {
        // The content text is shown when it is non-empty; otherwise location_name is shown.
        if(!TextUtils.isEmpty(locations.get(position).getContent())){ //添加展示的描述信息
            holder.tv.setText(locations.get(position).getContent());
        } else{
            holder.tv.setText(locations.get(position).getLocation_name());
        }

        // The listeners capture the position from this full bind; payload binds leave them in
        // place.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     //点击事件
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {     //长按事件
                if(listener != null){
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });

        if(selectMode){   //若是多选状态
            if(!TextUtils.isEmpty(locations.get(position).getDeviceCode())) {   //若相关设备不存在则一直不显示选框
                holder.iv_gou.setVisibility(View.VISIBLE);    //显示选框
                if(checkedMap!=null){
                    if(checkedMap.get(position)){      //判断是否选中
                        holder.iv_gou.setBackgroundResource(R.drawable.reg_checked);
                    } else{
                        holder.iv_gou.setBackgroundResource(R.drawable.reg_unchecked);
                    }
                }
            } else{      //否则选框一直都不显示
                holder.iv_gou.setVisibility(View.GONE);
            }
        } else{      //否则选框一直都不显示
            holder.iv_gou.setVisibility(View.GONE);
        }

        // The update label needs both showUpdate and a non-empty device code.
        if(showUpdate && !TextUtils.isEmpty(locations.get(position).getDeviceCode())){
            holder.tv_update.setVisibility(View.VISIBLE);
        } else{
            holder.tv_update.setVisibility(View.GONE);
        }

        highlightItem(holder,position);
    }

    /**
     * A null selectedId highlights no row. Otherwise the row whose id is equal gets the green
     * background and white text, and every other row gets the plain style, so a recycled holder
     * never keeps a stale highlight.
     */
    private void highlightItem(MyViewHolder holder, int position) {
        if(selectedId != null && selectedId.equals(locations.get(position).getId())){  //如果是当前位置ID
            holder.ll.setBackgroundResource(R.drawable.corner_bg_green);
            holder.tv.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_update.setTextColor(context.getResources().getColor(R.color.white));
        } else{
            holder.ll.setBackgroundResource(R.drawable.corners_bg);
            holder.tv.setTextColor(context.getResources().getColor(R.color.textcolor));
            holder.tv_update.setTextColor(context.getResources().getColor(R.color.textcolor));
        }
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // With attachToRoot false, the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_article_loc, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_article_loc_name)
        TextView tv;
        @BindView(R.id.item_article_loc_update)
        TextView tv_update;
        @BindView(R.id.img_item_article_loc_gou)
        ImageView iv_gou;
        @BindView(R.id.item_article_loc_ll)
        LinearLayout ll;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
