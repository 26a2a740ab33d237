package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

import com.example.dell.xiaoyu.ui.view.ProgressDialog2;

/**
 * The progress of the app update download.
 */
public class DownloadProgressDialog extends ProgressDialog2 {

    public DownloadProgressDialog(Context context) {
        super(context);
        setTitle("正在下载");
    }
}
