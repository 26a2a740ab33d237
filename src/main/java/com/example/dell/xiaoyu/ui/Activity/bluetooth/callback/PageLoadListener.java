package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

public interface PageLoadListener {
    /**
     * Reports one page number together with the image path for that page.
     */
    void loadPage(int page, String imgPath);
}
