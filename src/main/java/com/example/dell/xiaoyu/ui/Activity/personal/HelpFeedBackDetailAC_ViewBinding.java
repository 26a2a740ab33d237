/*
 * Binds HelpFeedBackDetailAC's title bar and WebView fields from the layout and nulls them on
 * unbind. No click listeners are involved, so unbind only clears the fields. Each lookup throws,
 * naming the quoted field, if its id is missing or the view has another type.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;

public class HelpFeedBackDetailAC_ViewBinding<T extends HelpFeedBackDetailAC> implements Unbinder {
    protected T target;

    public HelpFeedBackDetailAC_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.help_detail_titleBar, "field 'titleBar'", Titlebar.class);
        target.web_view = Utils.findRequiredViewAsType(source, R.id.web_view_feedback, "field 'web_view'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The guard makes unbind one-shot: after the first call, target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.web_view = null;

        this.target = null;
    }
}
