package com.example.dell.xiaoyu.ui.Activity.scence;

import com.example.dell.xiaoyu.ui.other.AppState;

/**
 * The place manager as opened from the "me" page. While it is open AppState.useScenceManager2 is
 * set, so EnterprisePhoneAC returns here after handing a company over.
 */
public class ScenceManagerAC2 extends ScenceManagerAC {

    @Override
    protected void initViews() {
        super.initViews();
        AppState.useScenceManager2 = true;
    }

    @Override
    protected void releaseResources() {
        AppState.useScenceManager2 = false;
    }
}
