/*
 * Binds enterprise rows from string-keyed maps into a RecyclerView. Each row shows either a
 * permissions label or a delete icon, and the picture of an expired entry is greyed out. The
 * constructor keeps the caller's list by reference and keeps the context for Glide loads. Each map
 * must supply "permissions", "number", "ItemTitle", "ItemImage" and "expired". Row clicks are
 * forwarded from the holder to itemClickListener when it is non-null.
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

public class EnterpriseAdpter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private ArrayList<HashMap<String,Object>> data;
    private ItemClickListener itemClickListener;
    private Context context;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EnterpriseViewHolder(inflater.inflate(R.layout.enterprise_list_cell, parent, false));
    }

    public EnterpriseAdpter(Context context, ArrayList<HashMap<String,Object>> data){
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EnterpriseViewHolder viewHolder = (EnterpriseViewHolder) holder;
        // An empty permissions string hides the label and lets "number" decide the delete icon.
        // Any other value is shown as the label and hides the delete icon, so the two never appear
        // together.
        if (data.get(position).get("permissions").equals("")){
            viewHolder.permissionsView.setVisibility(View.GONE);
            // "number" is parsed from its toString form, so an Integer or a numeric String both
            // work. A value of 0 hides the delete icon, and a value such as 3 shows it.
            // Non-numeric text throws NumberFormatException.
            if (Integer.parseInt(data.get(position).get("number").toString())==0) {
                viewHolder.deleteView.setVisibility(View.GONE);
            }else {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            }
        }else {
            viewHolder.permissionsView.setVisibility(View.VISIBLE);
            viewHolder.permissionsView.setText((String) data.get(position).get("permissions"));
            viewHolder.deleteView.setVisibility(View.GONE);
        }
        viewHolder.titleView.setText((String) data.get(position).get("ItemTitle"));

        // The memory cache is skipped and disk caching is off, so every bind fetches ItemImage
        // again and a picture changed at the same address shows up.
        Glide.with(context)
                .load(data.get(position).get("ItemImage"))
                .apply(RequestOptions.skipMemoryCacheOf(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)))
                .into(viewHolder.imageView);

        // An "expired" value of 1 applies a saturation-0 colour matrix, which renders the image in
        // greyscale. Any other number clears the filter, so a recycled holder does not carry a
        // grey image over from an earlier row.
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

    class EnterpriseViewHolder extends RecyclerView.ViewHolder{

        private TextView permissionsView;
        private TextView titleView;
        private ImageView imageView;
        private ImageView image1View;

        private ImageView deleteView;

        public EnterpriseViewHolder(View itemView) {
            super(itemView);
            permissionsView = (TextView) itemView.findViewById(R.id.permissions);
            titleView = (TextView) itemView.findViewById(R.id.Itemtitle);
            imageView = (ImageView) itemView.findViewById(R.id.ItemImage);
            image1View = (ImageView) itemView.findViewById(R.id.ItemImage1);
            deleteView = (ImageView) itemView.findViewById(R.id.ivDelete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener!=null){
                        // The position is taken when the click happens, so it matches the row's
                        // place at that moment.
                        itemClickListener.onItemClick(v,getPosition());
                    }
                }
            });
        }
    }
}
