/*
 * Shows a grid of image paths loaded with Glide. When the grid is editable it adds an "add photo"
 * tile and a delete button on each image. getCount decides whether the extra tile exists, and
 * getView draws an image or the add tile depending on whether the position falls inside the list.
 * Delete taps go to the listener set by setListener.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.dell.xiaoyu.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;
    private LayoutInflater inflater;
    /**
     * When false, delete buttons are hidden and no add tile is counted.
     */
    private boolean editable = false;

    public ImageGridAdapter(Context context, List<String> images, boolean editable) {
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
        this.editable = editable;
    }

    @Override
    public int getCount() {
        int size;
        if (images == null) {
            size = 1;
        } else {
            size = images.size() + 1;
        }
        if (size > 3) {
            return images.size();
        }
        if (!editable) {
            return size - 1;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh view is inflated on every call and the passed-in view is ignored, which is why
        // the ViewHolder lint warning is suppressed.
        GridItemHolder holder = new GridItemHolder();
        view = inflater.inflate(R.layout.grid_item, parent, false);
        holder.picView = (ImageView) view.findViewById(R.id.pic_iv);
        holder.deleteView = (ImageView) view.findViewById(R.id.ivDelete);
        // Positions at or past the end of the list are the add tile.
        if (images != null && position < images.size()) {
            final String image_path = images.get(position);
            Glide.with(context)
                    .load(image_path)
                    .into(holder.picView);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Passes the position captured when this cell was built.
                        listener.onImageDelete(position);
                    }
                }
            });
            if (!editable) {
                holder.deleteView.setVisibility(View.GONE);
            }
        } else {
            holder.picView.setImageResource(R.drawable.ic_add_photo);
            holder.deleteView.setVisibility(View.GONE);
        }
        return view;
    }

    private class GridItemHolder {
        ImageView picView;
        ImageView deleteView;
    }

    private OnImageDeleteListener listener;

    public interface OnImageDeleteListener {
        void onImageDelete(int position);
    }

    public void setListener(OnImageDeleteListener listener) {
        this.listener = listener;
    }
}
