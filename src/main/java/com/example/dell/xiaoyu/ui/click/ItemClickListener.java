package com.example.dell.xiaoyu.ui.click;

import android.view.View;

/**
 * 列表项点击回调. It extends the ui.callback one, so a screen implementing this interface can also
 * be handed to an adapter that takes the ui.callback type (UserNoLockAC to UserNoLocAdapter).
 */
public interface ItemClickListener extends com.example.dell.xiaoyu.ui.callback.ItemClickListener {
    void onItemClick(View view, int position);
}
