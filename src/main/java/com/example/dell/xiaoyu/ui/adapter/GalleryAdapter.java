/*
 * Shows five fixed theme images, each with a checkbox, and keeps at most one of them checked as
 * the selected theme. checkedStates maps each position to its checked flag. The constructor fills
 * it from the starting selectedPosition, and the check listener rewrites it when the user ticks a
 * box. Each user change redraws all rows with notifyDataSetChanged, and bind then copies the
 * stored flag back into the reused checkbox.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.example.dell.xiaoyu.R;

import java.util.HashMap;
import java.util.Map;

public class GalleryAdapter extends RecyclerView.Adapter {

    private OnThemeSelectListener listener;
    /**
     * Position of the chosen theme; a starting value outside 0 to 4 leaves every box unchecked.
     */
    private int selectedPosition;
    private int[] themeImages = {
            R.drawable.theme_bg1,
            R.drawable.theme_bg2,
            R.drawable.theme_bg3,
            R.drawable.theme_bg4,
            R.drawable.theme_bg5
    };
    /**
     * Keyed by positions 0 to 4. Every key is filled in the constructor, so the unboxing in bind
     * never meets a missing entry.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private LayoutInflater inflater;
    /**
     * This is true only while bind sets the checkbox. The check listener then does nothing, so it
     * neither reports a selection nor calls notifyDataSetChanged during a layout pass.
     */
    private boolean binding;

    public GalleryAdapter(Context context, OnThemeSelectListener l, int selectedPosition) {
        inflater = LayoutInflater.from(context);
        listener = l;
        this.selectedPosition = selectedPosition;
        initCheckStates();
    }

    /**
     * Example: with selectedPosition 2, keys 0, 1, 3 and 4 map to false and key 2 maps to true.
     */
    private void initCheckStates() {
        for (int i = 0; i < themeImages.length; i++) {
            if (i == selectedPosition)
                checkedStates.put(i, true);
            else
                checkedStates.put(i, false);
        }
    }

    private void clearCheckStates() {
        for (int i = 0; i < themeImages.length; i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGalleryViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return themeImages.length;
    }

    public ViewHolder createGalleryViewHolder(ViewGroup viewGroup, int i) {
        // Inflates from the parent's context rather than the stored inflater; viewType is ignored
        // because every row uses the same layout.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_recycler_item, viewGroup, false));
        return holder;
    }

    public void bindGalleryViewHolder(ViewHolder holder, final int position) {
        // The new listener is attached before setChecked. While binding, this listener returns
        // at once, so the stored states stay as they are and onSelected is not called.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (binding) {
                    return;
                }
                // Example: ticking position 3 while 1 is selected sets every flag to false, then
                // sets 3 to true and reports 3; the redraw then unchecks row 1.
                if (isChecked) {
                    selectedPosition = position;
                    clearCheckStates();
                    checkedStates.put(selectedPosition, true);
                    listener.onSelected(position);
                } else {
                    // Unticking the selected box clears only its own flag, so afterwards no theme
                    // is checked while selectedPosition keeps its old value.
                    checkedStates.put(position, false);
                }
                GalleryAdapter.this.notifyDataSetChanged();
            }
        });
        binding = true;
        holder.checkBox.setChecked(checkedStates.get(position));
        holder.imageView.setImageResource(themeImages[position]);
        binding = false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.gallery_check);
            imageView = (ImageView) view.findViewById(R.id.gallery_image);
        }
    }

    public interface OnThemeSelectListener {
        void onSelected(int position);
    }
}
