/*
 * Builds a full-width bottom dialog of five equal-height text rows in code and maps a tapped row's
 * index to one of four listener callbacks. The listener is read at click time, so it can be set
 * after construction; with none set, a tap only closes the dialog.
 */
package com.example.dell.xiaoyu.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.xiaoyu.R;

/**
 * 发布菜单: a bottom sheet with 个人设备, 企业设备, 创建企业, 添加企业 and 取消. A choice closes the
 * sheet and goes to the listener.
 */
public class JYPublishDialog extends Dialog {

    public interface PublishListener {
        void onPersonalDevice();

        void onEnterpriseDevice();

        void onCreateEnterprise();

        void onAddEnterprise();
    }

    private static final String[] ITEMS = {"个人设备", "企业设备", "创建企业", "添加企业", "取消"};
    private PublishListener publishListener;

    public JYPublishDialog(Context context) {
        super(context, R.style.dialog_bottom_full);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Each row is 50dp, converted with the screen density and truncated: at density 2.75 that
        // is 137px.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEMS.length; i++) {
            // A final copy of the index lets each click listener know its own row.
            final int which = i;
            TextView item = new TextView(context);
            item.setText(ITEMS[i]);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before any callback runs; row 4 (取消) matches no branch, so
                    // closing is all it does.
                    dismiss();
                    if (publishListener == null) {
                        return;
                    }
                    if (which == 0) {
                        publishListener.onPersonalDevice();
                    } else if (which == 1) {
                        publishListener.onEnterpriseDevice();
                    } else if (which == 2) {
                        publishListener.onCreateEnterprise();
                    } else if (which == 3) {
                        publishListener.onAddEnterprise();
                    }
                }
            });
            content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        setContentView(content);
        // Window gravity and layout are set after setContentView so the sheet sits at the bottom
        // across the full width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setPublishListener(PublishListener listener) {
        this.publishListener = listener;
    }
}
