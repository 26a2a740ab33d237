/*
 * Binds enterprise rows from string-keyed maps into a RecyclerView. Each row shows a permissions
 * label, a title, a picture that turns grey once expired, and a delete icon shown only for a
 * nonzero "number". The caller's list is kept by reference, and the context is kept for Glide
 * loads. Clicks on a row are passed to the listener registered through setOnItemClickListener, if
 * one is set.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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

public class EnterpriseListAdpter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private ArrayList<HashMap<String,Object>> data;
    private ItemClickListener itemClickListener;
    private Context context;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EnterpriseListViewHolder(inflater.inflate(R.layout.item_enterprise_list, parent, false));
    }

    public EnterpriseListAdpter(Context context, ArrayList<HashMap<String,Object>> data){
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EnterpriseListViewHolder viewHolder = (EnterpriseListViewHolder) holder;
        // "number" is parsed from its toString form, so Integer and numeric String values both
        // work. For example, 0 hides the delete icon and 2 shows it. Both branches set visibility,
        // so recycled rows stay correct.
        if (Integer.parseInt(data.get(position).get("number").toString())==0) {
            viewHolder.deleteView.setVisibility(View.GONE);
        }else {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        }
        // The permissions label is written on every bind and never hidden. The value is cast to
        // String, so it must be a String or null.
        viewHolder.permissionsView.setText((String) data.get(position).get("permissions"));
        viewHolder.titleView.setText((String) data.get(position).get("ItemTitle"));

        // Caching is fully disabled, so each bind reloads ItemImage from its source instead of
        // showing a stale copy.
        Glide.with(context)
                .load(data.get(position).get("ItemImage"))
                .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)))
                .into(viewHolder.imageView);

        // A value of 1 greys the picture through a zero-saturation colour matrix. Any other value
        // clears the filter so a reused holder starts uncoloured.
        if (Integer.parseInt(data.get(position).get("expired").toString())==1){

            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            viewHolder.imageView.setColorFilter(colorMatrixColorFilter);

        }else {
            viewHolder.imageView.clearColorFilter();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class EnterpriseListViewHolder extends RecyclerView.ViewHolder{

        private TextView permissionsView;
        private TextView titleView;
        private ImageView imageView;
        private ImageView deleteView;

        public EnterpriseListViewHolder(View itemView) {
            super(itemView);
            permissionsView = (TextView) itemView.findViewById(R.id.permissions);
            titleView = (TextView) itemView.findViewById(R.id.Itemtitle);
            imageView = (ImageView) itemView.findViewById(R.id.ItemImage);
            deleteView = (ImageView) itemView.findViewById(R.id.ivDelete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener!=null){
                        itemClickListener.onItemClick(v,getPosition());
                    }
                }
            });
        }
    }

    /**
     * Can be replaced at any time, because each click reads the field anew.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
