/*
 * Holds the views of one user-list row, finding each by id once when the holder is created.
 * Binding code can then set text, images and visibility without repeated lookups. It looks up the
 * same ids as the holder nested in UserManagerAdapter and is visible only within this package.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;

class LegacyUserManagerViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    LinearLayout itemLayout;
    ImageView avatarView;
    TextView itemTextView;
    TextView departmentView;
    LinearLayout singleRightLayout;
    LinearLayout multiRightLayout;
    TextView lineOne;
    TextView lineTwo;
    TextView lineThree;
    TextView masterView;

    /**
     * Each cast assumes the row layout has a view of that type under that id; an id missing from
     * the layout leaves its field null.
     */
    public LegacyUserManagerViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.id_tv);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.show_item);
        avatarView = (ImageView) itemView.findViewById(R.id.show);
        itemTextView = (TextView) itemView.findViewById(R.id.Itemtext);
        departmentView = (TextView) itemView.findViewById(R.id.id_department_tv);
        singleRightLayout = (LinearLayout) itemView.findViewById(R.id.item_single_right);
        multiRightLayout = (LinearLayout) itemView.findViewById(R.id.item_multi_right);
        lineOne = (TextView) itemView.findViewById(R.id.line_one);
        lineTwo = (TextView) itemView.findViewById(R.id.line_two);
        lineThree = (TextView) itemView.findViewById(R.id.line_three);
        masterView = (TextView) itemView.findViewById(R.id.id_master);
    }
}
