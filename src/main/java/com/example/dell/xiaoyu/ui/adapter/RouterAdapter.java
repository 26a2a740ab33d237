package com.example.dell.xiaoyu.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * The router (Wi-Fi network) picker of SetRouterAC; lists every item like AutoCompleteAdapter.
 */
public class RouterAdapter<T> extends AutoCompleteAdapter<T> {

    public RouterAdapter(Context context, int resource, List<T> objects, int maxMatch) {
        super(context, resource, objects, maxMatch);
    }
}
