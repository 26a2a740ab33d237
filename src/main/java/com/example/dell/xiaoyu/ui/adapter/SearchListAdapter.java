/*
 * Shows a mixed search list of SearchLock and Article items in one RecyclerView. getItemViewType
 * returns type 1 for a SearchLock and 2 for anything else, and onCreateViewHolder inflates either
 * a lock row or an article card for that type. onBindViewHolder then casts the item according to
 * the holder class it receives. Both holder types send taps to the ItemClickListener set through
 * setListener, passing the position the holder has when tapped. setItems swaps in a whole new list
 * and redraws.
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
import com.example.dell.xiaoyu.bean.SearchLock;
import com.example.dell.xiaoyu.bean.Searchable;
import com.example.dell.xiaoyu.tools.DateUtils;
import com.example.dell.xiaoyu.tools.DensityUtil;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;
import com.example.dell.xiaoyu.ui.other.CornerTransform;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter {

    /**
     * May be null until setItems is called, and getItemCount guards that case. Every element must
     * be a SearchLock or an Article.
     */
    private List<Searchable> items;
    private ItemClickListener listener;
    private CornerTransform transform;
    private Context context;

    public SearchListAdapter(Context context) {
        this.context = context;
        // One CornerTransform is built here from a 10 dp value converted to pixels and four corner
        // flags. It is then shared by every article image request.
        transform = new CornerTransform(this.context, DensityUtil.dp2px(context, 10.0F));
        transform.setCorners(true, false, true, false);
    }

    /**
     * Stores the caller's list by reference and redraws all rows.
     */
    public void setItems(List<Searchable> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 1 comes from getItemViewType for a SearchLock; every other type gets the article
        // card layout.
        if (type == 1) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list, parent, false));
        } else {
            return new ViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_normal, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the item's view type, so the item cast in each branch matches
        // the holder.
        if (holder instanceof ViewHolder) {
            SearchLock lock = (SearchLock) items.get(position);
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.nameView.setText(lock.getDevice_name());
            // The company name wins; the family name is shown only when no company name is set.
            if (lock.getCompany_name() != null) {
                holder1.placeView.setText(lock.getCompany_name());
            } else {
                holder1.placeView.setText(lock.getFamily_name());
            }
            // The model name must not be null, since equals is called on it. Y03B gets one lock
            // picture and any other model gets the other.
            if (lock.getModel_name().equals("Y03B")) {
                holder1.lockIcon.setImageResource(R.drawable.img_new_lock2);
            } else {
                holder1.lockIcon.setImageResource(R.drawable.img_new_lock3);
            }
        } else {
            Article o = (Article) items.get(position);
            ViewHolder2 h = ((ViewHolder2) holder);
            // With a URL, Glide caches the image in memory and on disk, crops it to fill the view,
            // skips the fade animation and applies the shared corner transform. The default
            // picture covers both loading and failure.
            if (o.getImage_url() != null) {
                RequestOptions sharedOptions = RequestOptions.skipMemoryCacheOf(false)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).centerCrop().dontAnimate()
                        .placeholder(R.drawable.iv_article_default_grid_item)
                        .error(R.drawable.iv_article_default_grid_item)
                        .transform(transform);

                Glide.with(context).load(o.getImage_url()).apply(sharedOptions).into(h.imageView);
            } else {
                // Clearing cancels any request still attached from the row this view showed
                // before, so a late load cannot replace the default picture.
                Glide.with(context).clear(h.imageView);
                h.imageView.setImageResource(R.drawable.iv_article_default_grid_item);
            }
            h.contentView.setText(o.getContent());
            h.timeView.setText(DateUtils.formatDate(o.getAdd_time()));
            // For example, num 3 with unit 个 shows 数量：3个, and with no unit it shows 数量：3.
            if (o.getUnit() != null) {
                h.numView.setText(String.format("数量：%s%s", o.getNum(), o.getUnit()));
            } else {
                h.numView.setText(String.format("数量：%s", o.getNum()));
            }
            // A missing location falls back to the fixed text 默认位置.
            if (o.getLocationContent() != null) {
                h.locationView.setText(String.format("位置：%s", o.getLocationContent()));
            } else {
                h.locationView.setText(String.format("位置：%s", "默认位置"));
            }
            // The overdue line appears only when an overdue date exists. A negative day count from
            // getOverDaysNum colours the text orange_3A, while zero or more uses the normal text
            // colour. processView is hidden in every branch.
            if (o.getOverdue_date() != null) {
                int days = o.getOverDaysNum();
                h.overdueView.setText(o.getWarnStr());
                if (days < 0) {
                    h.overdueView.setTextColor(context.getResources().getColor(R.color.orange_3A));
                    h.processView.setVisibility(View.GONE);
                } else {
                    h.overdueView.setTextColor(context.getResources().getColor(R.color.textcolor));
                    h.processView.setVisibility(View.GONE);
                }
                h.overdueView.setVisibility(View.VISIBLE);
            } else {
                h.overdueView.setVisibility(View.GONE);
                h.processView.setVisibility(View.GONE);
            }

            // The company name is preferred, otherwise the family name is used, and the view is
            // made visible either way.
            if (o.getCompany_name() != null) {
                h.placeView.setText(o.getCompany_name());
                h.placeView.setVisibility(View.VISIBLE);
            } else {
                h.placeView.setText(o.getFamily_name());
                h.placeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a SearchLock is treated as an Article, which is why
        // onBindViewHolder casts it to Article.
        if (items.get(position) instanceof SearchLock) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The click handler is attached once per holder and reads the listener field at tap time, so
     * setListener can be called after rows exist.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView lockIcon;
        TextView placeView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            lockIcon = itemView.findViewById(R.id.iv_search_lock);
            placeView = itemView.findViewById(R.id.tv_place);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, getPosition());
                }
            });
        }
    }

    /**
     * Like ViewHolder, its tap handler reads the listener at tap time and reports the position the
     * holder has at that moment.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView contentView;
        ImageView imageView;
        TextView timeView;
        TextView numView;
        TextView locationView;
        TextView overdueView;
        TextView processView;
        TextView placeView;


        public ViewHolder2(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_normal_article_txt);
            imageView = itemView.findViewById(R.id.item_normal_article_img);
            timeView = itemView.findViewById(R.id.item_normal_article_time);
            numView = itemView.findViewById(R.id.item_normal_article_num);
            locationView = itemView.findViewById(R.id.item_normal_article_location);
            overdueView = itemView.findViewById(R.id.item_normal_article_overdue);
            processView = itemView.findViewById(R.id.item_normal_article_process);
            placeView = itemView.findViewById(R.id.item_normal_article_place);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, getPosition());
                }
            });
        }
    }
}
