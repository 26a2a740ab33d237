/*
 * Lists the companies and families a user belongs to and marks the currently selected one. setData
 * stores the list and the selected code without redrawing, so refresh must follow to show them.
 * getItemCount reads the stored list, so setData has to run before the view is laid out. A row
 * counts as a company when it has a company_name value and as a family otherwise, and its code is
 * compared with the selected code. Taps go to the listener with the row position.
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
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MainUserTypeAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself, not a copy, so the caller's later edits show up on the next
     * refresh.
     */
    private ArrayList<HashMap<String, Object>> items;
    /**
     * Code of the selected entry, compared against company_code or family_code.
     */
    private String selectedCode;
    private Context context;
    private ItemClickListener listener;


    public MainUserTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the view; call refresh afterwards.
     */
    public void setData(ArrayList<HashMap<String, Object>> items, String code) {
        this.items = items;
        this.selectedCode = code;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pop, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        // A non-null company_name marks a company row; family rows must then carry family_name and
        // family_code.
        if (items.get(position).get("company_name") != null) {
            holder.nameView.setText(items.get(position).get("company_name").toString());
            // The logo loads with the memory cache skipped and the disk cache off, so each bind
            // fetches it again; a missing or failing logo shows the company placeholder.
            Glide.with(context)
                    .load(items.get(position).get("logo"))
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.item_scence_company).error(R.drawable.item_scence_company))
                    .into(holder.scenceImage);
            // Both branches set the color, the bold flag and the check icon, because a recycled
            // holder would otherwise keep the highlight of an earlier row.
            if (items.get(position).get("company_code").toString().equals(selectedCode)) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.green_9E));
                holder.nameView.getPaint().setFakeBoldText(true);
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else {
            holder.nameView.setText(items.get(position).get("family_name").toString());
            // Loads the logo the same way as for companies, with the family placeholder image.
            Glide.with(context)
                    .load(items.get(position).get("logo"))
                    .apply(RequestOptions.skipMemoryCacheOf(true)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.item_scence).error(R.drawable.item_scence))
                    .into(holder.scenceImage);
            if (items.get(position).get("family_code").toString().equals(selectedCode)) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.green_9E));
                holder.nameView.getPaint().setFakeBoldText(true);
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.textcolor));
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position is the one captured at bind time.
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView checkIcon, scenceImage;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            scenceImage = (ImageView) view.findViewById(R.id.iv_scence);
            checkIcon = (ImageView) view.findViewById(R.id.iv_scence_gou);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
