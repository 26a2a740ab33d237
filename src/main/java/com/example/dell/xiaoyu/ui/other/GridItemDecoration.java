package com.example.dell.xiaoyu.ui.other;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Divider lines between the rows (orientation 1, vertical) or columns (0) of a RecyclerView;
 * setDrawable sets the line.
 */
public class GridItemDecoration extends DividerItemDecoration {

    public GridItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
