/*
 * Shows articles in a two-column RecyclerView grid, working from its own copy of the caller's
 * list. A full bind (bindItem) loads the image, fills the text fields and attaches the click,
 * long-click and process-label listeners. A bind that carries a payload (bindPayload) redraws only
 * the check box. selectItem, cancelSelect, toggleItem and selectAll change the selection state and
 * notify with payload "1", so only the check boxes are redrawn. setData replaces the rows and
 * forces full binds, and selectMode decides whether any check box is visible.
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
import com.bumptech.glide.request.RequestOptions;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.bean.ArticleListBean;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.ui.other.GridCornerTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the rows: the constructor and setData copy into it, so later
     * changes to the caller's list are not seen until setData is called again.
     */
    private List<Article> articles = new ArrayList<Article>();
    /**
     * Built once in the constructor and shared by every Glide request in bindItem.
     */
    private GridCornerTransform decoration;
    private boolean selectMode = false;
    /**
     * Check state keyed by row index rather than by article, so setData neither moves nor drops
     * entries; both binds read a missing entry as unchecked.
     */
    private HashMap<Integer,Boolean> checkedMap = new HashMap<>();
    private ArticleItemClickListener clickListener;
    private ArticleItemActionListener longClickListener;

    public ArticleAdapter(Context context, List<Article> ariticles, ArticleItemClickListener clickListener, ArticleItemActionListener longClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.articles.addAll(ariticles);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.decoration = new GridCornerTransform(context, DensityUtil.dp2px(context, 10.0F));
        this.decoration.setExceptCorner(false, false, true, true);    //设置圆角位置
    }

    public void setData(ArticleListBean ariticleList) {
        if (articles.size() > 0) {
            articles.clear();
        }
        this.articles.addAll(ariticleList.getData());
        // notifyDataSetChanged sends no payload, so every visible row goes through bindItem and
        // loads its image again.
        notifyDataSetChanged();
    }

    public void setData(ArrayList<Article> ariticleList){
        if (articles.size() > 0) {
            articles.clear();
        }
        this.articles.addAll(ariticleList);
        notifyDataSetChanged();
    }

    public void selectItem(int position){
        this.selectMode = true;   //进入多选状态
        // Every index from 0 to size-1 is rewritten, so with 4 rows and position 2 the map becomes
        // {0:false, 1:false, 2:true, 3:false}.
        checkedMap.clear();
        for (int i=0; i<articles.size(); i++){   //除position外所有列表项都设置为未选
            if(position == i){
                checkedMap.put(i,true);
            } else{
                checkedMap.put(i,false);
            }
        }
        notifyItemRangeChanged(0,articles.size(),"1");     //刷新全部项--payload
    }

    public void cancelSelect(){
        this.selectMode = false;
        // checkedMap is left as it is; the payload rebind only hides the check boxes, and the next
        // selectItem or selectAll overwrites the old marks.
        notifyItemRangeChanged(0,articles.size(),"1");
    }

    /**
     * A position without an entry, such as a row added after selectItem, counts as unchecked.
     */
    public void toggleItem(int position){
        if(!Boolean.TRUE.equals(checkedMap.get(position)))
            checkedMap.put(position,true);
        else
            checkedMap.put(position,false);
        // toggleItem does not set selectMode; called outside select mode it flips the stored
        // value, but the redraw keeps the check box hidden.
        notifyItemChanged(position,"1");
    }

    public void selectAll(){
        checkedMap.clear();
        for(int i=0; i<articles.size(); i++){
            checkedMap.put(i,true);    //全选
        }
        notifyItemRangeChanged(0,articles.size(),"1");   //刷新整个页面--payload
    }

    /**
     * Receives the row index captured at the last full bind of the tapped row.
     */
    public interface ArticleItemClickListener {
        void onItemClick3(int position);
    }

    /**
     * onItemLongClick3 fires on a long press of a row, and onCheckClick2 fires on a tap of that
     * row's process label.
     */
    public interface ArticleItemActionListener {
        void onItemLongClick3(int position);
        void onCheckClick2(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //返回一个ViewHolder，下面绑定数据就针对这个ViewHolder,具体实现在内部类定义
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * RecyclerView passes the payloads given to the notify calls; the list is empty for a plain
     * rebind. The cast holds because inflateViewHolder creates only ArticleViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
        bindPayload(articleViewHolder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
        bindItem(articleViewHolder, position);
    }

    /**
     * Any non-empty payload list counts as a selection change: the payload values are not read,
     * and the image, text and listeners from the last full bind stay as they were.
     */
    public void bindPayload(final ArticleViewHolder holder, final int position, List payloads){
        if(payloads.isEmpty()){
            bindItem(holder,position);
        } else{   //只更改选中状态
            if(selectMode){   //若是多选状态
                holder.check.setVisibility(View.VISIBLE);    //显示选框
                if(checkedMap!=null){
                    // Boolean.TRUE.equals treats a missing entry as unchecked instead of unboxing
                    // null.
                    if(Boolean.TRUE.equals(checkedMap.get(position))){      //判断是否选中
                        holder.check.setBackgroundResource(R.drawable.reg_checked);
                    } else{
                        holder.check.setBackgroundResource(R.drawable.reg_unchecked);
                    }
                }
            } else{      //否则选框一直都不显示
                holder.check.setVisibility(View.GONE);
            }
        }
    }

    public void bindItem(final ArticleViewHolder holder, final int position) {
        // The LayoutParams object is changed in place before the image load starts.
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        // Integer division runs before the value becomes a float. A width of 1080 gives (1080 - 28
        // + 15) / 2 = 533, which is then passed to dp2px.
        int width = ScreenUtil.getScreenSize(context)[0]; //屏幕宽度
        // 一行两个item,计算单个item的宽度
        float w = (width - 28 + 15) / 2;
        lp.width = DensityUtil.dp2px(context, w);
        //加载图片
        if(articles.get(position).getImage_url()==null){
            Glide.with(context)
                    .load(R.drawable.iv_article_default_grid_top_corner_item2)
                    .apply(RequestOptions.skipMemoryCacheOf(false)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .centerCrop()
                            .dontAnimate()
                            .transform(decoration))
                    .into(holder.image);
        } else{
            Glide.with(context)
                    .load(articles.get(position).getImage_url())
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.iv_article_default_grid_top_corner_item2)
                            .error(R.drawable.iv_article_default_grid_top_corner_item2)
                            .transform(decoration))
                    .into(holder.image);
        }

        // A null name falls back to the content text as the title.
        if(articles.get(position).getName()==null){
            holder.title.setText(articles.get(position).getContent());
        } else{
            holder.title.setText(articles.get(position).getName());
        }
        holder.time.setText(DateUtils.formatDate(articles.get(position).getAdd_time()));

        // Count and unit are joined with no space, so num 3 and unit 个 give 数量：3个.
        if(articles.get(position).getUnit() != null){     //设置物品展示数量
            holder.num.setText(String.format("数量：%s%s",articles.get(position).getNum(),articles.get(position).getUnit()));
        } else{
            holder.num.setText(String.format("数量：%s",articles.get(position).getNum()));
        }

        if(articles.get(position).getLocationContent() != null){  //物品位置
            holder.location.setText(String.format("位置：%s",articles.get(position).getLocationContent()));
        } else {
            holder.location.setText("位置：默认");
        }

        // A negative day count shows the warning in orange and shows the process label; zero or
        // more uses the normal text colour and hides the label. Without an overdue date the field
        // is INVISIBLE, so it keeps its space, and its text is cleared so a recycled holder shows
        // nothing stale.
        if(articles.get(position).getOverdue_date() != null) {       //时间
            holder.overdue.setVisibility(View.VISIBLE);
            int iDays = articles.get(position).getOverDaysNum();
            holder.overdue.setText(articles.get(position).getWarnStr());
            if (iDays < 0){
                holder.overdue.setTextColor(context.getResources().getColor(R.color.orange_3A));
                holder.process.setVisibility(View.VISIBLE);              //处理标识
            }
            else{
                holder.overdue.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.process.setVisibility(View.GONE);
            }
        } else{
            holder.overdue.setVisibility(View.INVISIBLE);
            holder.overdue.setText("");
            holder.process.setVisibility(View.GONE);
        }

        // Each listener captures the position from this bind. Payload binds do not replace the
        // listeners, so a callback reports the index from the holder's most recent full bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     //点击事件
                if(clickListener != null){
                    clickListener.onItemClick3(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {     //长按事件
                if(longClickListener != null){
                    longClickListener.onItemLongClick3(position);
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        holder.process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     //处理点击事件
                if(longClickListener != null){
                    longClickListener.onCheckClick2(position);
                }
            }
        });

        // The same check-box logic as bindPayload, so a full bind also reflects select mode and
        // checkedMap.
        if(selectMode){   //若是多选状态
            holder.check.setVisibility(View.VISIBLE);    //显示选框
            if(checkedMap!=null){
                if(Boolean.TRUE.equals(checkedMap.get(position))){      //判断是否选中
                    holder.check.setBackgroundResource(R.drawable.reg_checked);
                } else{
                    holder.check.setBackgroundResource(R.drawable.reg_unchecked);
                }
            }
        } else{      //否则选框一直都不显示
            holder.check.setVisibility(View.GONE);
        }
    }

    public ArticleViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // With attachToRoot false, the RecyclerView attaches the view itself; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.item_article, parent, false);
        return new ArticleViewHolder(view);
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        TextView time;
        LinearLayout container;
        ImageView check;
        TextView num;
        TextView location;
        TextView overdue;
        TextView process;

        public ArticleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_article_txt);
            image = (ImageView) view.findViewById(R.id.item_article_img);
            time = (TextView) view.findViewById(R.id.item_article_time);
            container = (LinearLayout) view.findViewById(R.id.item_article_ll);
            check = (ImageView)view.findViewById(R.id.img_item_article_gou);
            num = (TextView)view.findViewById(R.id.item_article_num);
            location = (TextView)view.findViewById(R.id.item_article_location);
            overdue = (TextView)view.findViewById(R.id.item_article_overdue);
            process = (TextView)view.findViewById(R.id.item_article_process);
        }
    }

    /**
     * The id is the row index, so it changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
