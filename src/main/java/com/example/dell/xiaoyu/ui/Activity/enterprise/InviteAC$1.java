package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Stores the chosen position in selectedIndex. items and activity must be assigned before the
 * first callback.
 */
class InviteAC$1 implements android.widget.AdapterView.OnItemSelectedListener {
    ArrayList items;
    InviteAC activity;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.v("点击", items.get(i).toString());
        activity.selectedIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Log.v("点击==", activity.selectedIndex + "");
    }
}
