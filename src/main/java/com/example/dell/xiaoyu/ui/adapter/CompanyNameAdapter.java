/*
 * Shows a list of Family entries as rows with an avatar, a name and a check mark on the row whose
 * family_code equals selectedCode. setData must run before the list is laid out, because
 * getItemCount reads families directly. setData does not notify the RecyclerView, so the caller
 * has to trigger the refresh. Row taps go through the listener installed in each ViewHolder to the
 * ItemClickListener given to setOnItemClickListener, which receives the tapped view and its
 * position.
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
import com.example.dell.xiaoyu.bean.Family;
import com.example.dell.xiaoyu.ui.click.ItemClickListener;

import java.util.List;

public class CompanyNameAdapter extends RecyclerView.Adapter {


    private ItemClickListener itemClickListener;
    private List<Family> families;
    private Context context;
    /**
     * Code of the row to mark as chosen. onBindViewHolder compares it with each entry's
     * family_code.
     */
    private String selectedCode;

    /**
     * Stores the list reference and context without copying or notifying, so changes made later by
     * the caller show up on the next bind.
     */
    public void setData(List<Family> families, Context context_, String selectedCode) {
        this.families = families;
        this.context = context_;
        this.selectedCode = selectedCode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        // A null entry binds nothing, so the row keeps whatever the recycled holder showed before.
        if (families.get(position) != null) {

            // Codes starting with "CP" get the company placeholder and error image, and all other
            // codes get the scene image. Both requests skip the memory and disk caches, so every
            // bind fetches the avatar again.
            if (families.get(position).getFamily_code().startsWith("CP")){
                Glide.with(context).load (families.get(position).getUserHeadImg())
                        .apply( RequestOptions.skipMemoryCacheOf(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .placeholder(R.drawable.item_scence_company)
                                .error(R.drawable.item_scence_company))

                        .into(holder1.avatarView);
            } else {
                Glide.with(context).load (families.get(position).getUserHeadImg())
                        .apply( RequestOptions.skipMemoryCacheOf(true)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .placeholder(R.drawable.item_scence)
                                .error(R.drawable.item_scence))

                        .into(holder1.avatarView);
            }
            holder1.nameView.setText(families.get(position).getFamily_name());

            // Visibility is set in both branches because holders are recycled. Only setting
            // VISIBLE would leave a stale mark on a reused row.
            if (families.get(position).getFamily_code().equals(selectedCode)){
                holder1.checkedView.setVisibility(View.VISIBLE);
            } else{
                holder1.checkedView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkedView;
        public ImageView avatarView;

        public ViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            checkedView = (ImageView) v.findViewById(R.id.iv_scence_gou);
            avatarView = (ImageView) v.findViewById(R.id.iv_scence);

            // The listener is attached once per holder rather than on every bind. It reads
            // itemClickListener at tap time, so a listener set after the holder was created still
            // receives clicks.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getPosition());
                    }
                }

            });

        }
    }

    /**
     * Can be called at any time. A null listener turns row clicks into no-ops.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

}
