// Stand-in for PtrClassicFrameLayout (com.chanven.lib.cptr pull-to-refresh, not on Maven
// Central): the app only looks it up, so a plain FrameLayout holding its content.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PtrClassicFrameLayout extends FrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
