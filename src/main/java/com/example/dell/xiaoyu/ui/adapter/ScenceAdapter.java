/*
 * Lists scenes as cards, each showing a name, logo and location, device and member counts, and
 * reports taps by position. A scene with a null company name is shown as a family with the family
 * name and family fallback image. Any other scene is shown as a company. Items accumulate:
 * appendItems adds to the end and refreshes, while clearItems empties without refreshing. A reload
 * is therefore clearItems followed by appendItems.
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
import com.example.dell.xiaoyu.bean.Scence;

import java.util.ArrayList;
import java.util.List;

public class ScenceAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Scence> items = new ArrayList<>();
    private OnScenceClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SimpleViewHolder) holder, position);
    }

    public ScenceAdapter(Context context, OnScenceClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;

    }

    /**
     * New scenes go after the existing ones, then every row is rebound.
     */
    public void appendItems(List<Scence> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the RecyclerView still shows the old rows until the next refresh, for
     * example from appendItems.
     */
    public void clearItems() {
        items.clear();
    }

    public SimpleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_scence_list, parent, false);
        SimpleViewHolder result = new SimpleViewHolder(convertView);
        return result;
    }

    public void bindViewHolder(SimpleViewHolder holder, final int position) {
        if (items.size() > 0) {
            // Only a null company name marks a family; an empty string still counts as a company.
            if (items.get(position).getCompany_name() == null) {
                holder.nameView.setText(items.get(position).getFamily_name());
                // Family entries fall back to item_scence, company entries to item_scence_company,
                // passed to both placeholder(int) and error(int).
                Glide.with(context)
                        .load(items.get(position).getLogo())
                        .apply(RequestOptions.skipMemoryCacheOf(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .placeholder(R.drawable.item_scence)
                                .error(R.drawable.item_scence))
                        .into(holder.logoView);
            } else {
                // Company scenes show the company name and use item_scence_company as the fallback
                // image.
                holder.nameView.setText(items.get(position).getCompany_name());
                Glide.with(context)
                        .load(items.get(position).getLogo())
                        .apply(RequestOptions.skipMemoryCacheOf(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .placeholder(R.drawable.item_scence_company)
                                .error(R.drawable.item_scence_company))
                        .into(holder.logoView);
            }

            // Each count is shown after a fixed prefix. For example, location_count 2 shows the
            // location prefix followed by "2".
            holder.locationView.setText("位置" + String.valueOf(items.get(position).getLocation_count()));
            holder.deviceView.setText("设备" + String.valueOf(items.get(position).getDevice_count()));
            holder.userView.setText("成员" + String.valueOf(items.get(position).getUser_count()));
            // The callback reports the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the name, three count labels and the logo image of item_scence_list.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView locationView;
        private TextView deviceView;
        private TextView userView;
        private ImageView logoView;

        SimpleViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_scence_name);
            locationView = (TextView) itemView.findViewById(R.id.item_scence_location);
            deviceView = (TextView) itemView.findViewById(R.id.item_scence_device);
            userView = (TextView) itemView.findViewById(R.id.item_scence_users);
            logoView = (ImageView) itemView.findViewById(R.id.item_scence_iv);
        }
    }

    /**
     * Receives the adapter position of the tapped scene.
     */
    public interface OnScenceClickListener {
        void onItemClick(int position);
    }


}
