package com.example.dell.xiaoyu.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A pager page that is told when it is shown or hidden, once its view exists: the pager may
 * mark a page visible before creating its view.
 */
public abstract class BaseFragment extends Fragment {

    /** Set by the subclass in onCreateView. */
    protected View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
        }
    }

    protected abstract void onVisibilityChanged(boolean isVisibleToUser);
}
