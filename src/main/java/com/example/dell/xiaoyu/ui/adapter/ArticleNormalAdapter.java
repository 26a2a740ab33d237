/*
 * Shows articles in a RecyclerView, working from its own copy of the caller's list. bindItem fills
 * a row: the image through Glide with a shared corner transform, then title, time, count, location
 * and overdue warning, plus the click, long-click and process-label listeners. bindPayload redraws
 * only the check box for any non-empty payload. selectItem, cancelSelect, toggleItem and selectAll
 * send that payload as "1", and setData replaces the rows and forces full binds. checkedMap holds
 * the per-index check state, and selectMode decides whether check boxes are visible.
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
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.bean.ArticleListBean;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.ui.other.CornerTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleNormalAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private List<Article> articles = new ArrayList<Article>();
    /**
     * Built once in the constructor and shared by every Glide request in bindItem.
     */
    private CornerTransform decoration;
    private boolean selectMode = false;
    /**
     * Check state keyed by row index rather than by article; both binds read a missing entry as
     * unchecked.
     */
    private HashMap<Integer,Boolean> checkedMap = new HashMap<>();
    private NormalItemClickListener clickListener;
    private NormalItemActionListener longClickListener;

    public ArticleNormalAdapter(Context context, List<Article> ariticles, NormalItemClickListener clickListener, NormalItemActionListener longClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.articles.addAll(ariticles);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.decoration = new CornerTransform(this.context,DensityUtil.dp2px(context, 10.0F));
        this.decoration.setCorners(true, false, true, false);    //设置圆角位置
    }

    public void setData(ArticleListBean ariticleList) {
        if (articles.size() > 0) {
            articles.clear();
        }
        this.articles.addAll(ariticleList.getData());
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
        // With 3 rows and position 1 the map becomes {0:false, 1:true, 2:false}; selectMode stays
        // on until cancelSelect.
        this.selectMode = true;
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
        // checkedMap is kept; only the check boxes are hidden by the payload rebind.
        this.selectMode = false;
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
        // Payload "1" leads to bindPayload, which redraws only this row's check box.
        notifyItemChanged(position,"1");
    }

    public void selectAll(){
        // Clearing first drops entries for indices at or beyond the current size, such as entries
        // left from a longer earlier list.
        checkedMap.clear();
        for(int i=0; i<articles.size(); i++){
            checkedMap.put(i,true);    //全选
        }
        notifyItemRangeChanged(0,articles.size(),"1");   //刷新整个页面--payload
    }

    /**
     * Receives the row index captured at the last full bind of the tapped row.
     */
    public interface NormalItemClickListener {
        void onItemClick(int position);
    }

    /**
     * onItemLongClick fires on a long press of a row, and onCheckClick fires on a tap of that
     * row's process label.
     */
    public interface NormalItemActionListener {
        void onItemLongClick(int position);
        void onCheckClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * RecyclerView passes an empty payload list for a plain rebind, and bindPayload then does a
     * full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        NormalArticleViewHolder articleViewHolder = (NormalArticleViewHolder) holder;
        bindPayload(articleViewHolder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalArticleViewHolder articleViewHolder = (NormalArticleViewHolder) holder;
        bindItem(articleViewHolder, position);
    }

    /**
     * Payload values are not read; any non-empty list only updates the check box.
     */
    public void bindPayload(final NormalArticleViewHolder holder, final int position, List payloads){
        if(payloads.isEmpty()){
            bindItem(holder,position);
        } else{   //只更改选中状态
            if(selectMode){   //若是多选状态
                holder.check.setVisibility(View.VISIBLE);    //显示选框
                if(checkedMap!=null){
                    if(Boolean.TRUE.equals(checkedMap.get(position))){      //判断是否选中
                        holder.check.setBackgroundResource(R.drawable.reg_checked);
                    } else{
                        holder.check.setBackgroundResource(R.drawable.reg_unchecked);
                    }
                }
            } else{      //否则选框不显示
                holder.check.setVisibility(View.GONE);
            }
        }
    }

    public void bindItem(final NormalArticleViewHolder holder, final int position) {
        //加载图片
        if(articles.get(position).getImage_url()!=null){
            Glide.with(context)
                    .load(articles.get(position).getImage_url())
                    .apply(RequestOptions.skipMemoryCacheOf(false)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(R.drawable.iv_article_default_grid_item)
                            .error(R.drawable.iv_article_default_grid_item)
                            .transform(decoration))     //设置圆角
                    .into(holder.image);
        } else{
            // clear cancels any Glide load still aimed at this recycled ImageView, so that load
            // cannot replace the default drawable set next.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.iv_article_default_grid_item);   //默认图片
        }

        if(articles.get(position).getName()==null){
            holder.title.setText(articles.get(position).getContent());
        } else{
            holder.title.setText(articles.get(position).getName());
        }
        // add_time must be non-null and at least 16 characters long; only its first 16 characters
        // are shown.
        holder.time.setText(articles.get(position).getAdd_time().substring(0,16));

        if(articles.get(position).getUnit() != null){     //设置物品展示数量
            holder.num.setText(String.format("数量：%s%s",articles.get(position).getNum(),articles.get(position).getUnit()));
        } else{
            holder.num.setText(String.format("数量：%s",articles.get(position).getNum()));
        }

        if(articles.get(position).getLocationContent() != null){  //物品位置
            holder.location.setText(String.format("位置：%s",articles.get(position).getLocationContent()));
        } else {
            holder.location.setText("位置：默认位置");
        }

        // A negative day count shows orange text and the process label; zero or more uses the
        // normal colour and hides the label. Without an overdue date the field is INVISIBLE,
        // keeping its space, with its text cleared for recycled holders.
        if(articles.get(position).getOverdue_date() != null) {       //时间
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
            holder.overdue.setVisibility(View.VISIBLE);
        }
       else{
            holder.overdue.setVisibility(View.INVISIBLE);
            holder.overdue.setText("");
            holder.process.setVisibility(View.GONE);
        }

        // The listeners capture the position from this full bind; payload binds leave them in
        // place.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     //点击事件
                if(clickListener != null){
                    clickListener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {     //长按事件
                if(longClickListener != null){
                    longClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        holder.process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     //处理点击事件
                if(longClickListener != null){
                    longClickListener.onCheckClick(position);
                }
            }
        });

        // The same check-box logic as bindPayload, so a full bind also reflects select mode.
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

    public NormalArticleViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // With attachToRoot false, the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_article_normal, parent, false);
        return new NormalArticleViewHolder(view);
    }

    class NormalArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        TextView time;
        ImageView check;
        TextView num;
        TextView location;
        TextView overdue;
        TextView process;

        public NormalArticleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_normal_article_txt);
            image = (ImageView) view.findViewById(R.id.item_normal_article_img);
            time = (TextView) view.findViewById(R.id.item_normal_article_time);
            check = (ImageView)view.findViewById(R.id.img_item_normal_article_gou);
            num = (TextView)view.findViewById(R.id.item_normal_article_num);
            location = (TextView)view.findViewById(R.id.item_normal_article_location);
            overdue = (TextView)view.findViewById(R.id.item_normal_article_overdue);
            process = (TextView)view.findViewById(R.id.item_normal_article_process);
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
