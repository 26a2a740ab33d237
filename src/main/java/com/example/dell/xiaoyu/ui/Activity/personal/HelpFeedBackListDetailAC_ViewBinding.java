/*
 * Binds HelpFeedBackListDetailAC's eight view fields from the layout by id and sets them all back
 * to null on unbind. There are no click bindings here, because the activity sets up the grid's
 * item clicks itself. Each lookup throws, naming the quoted field, if its id is missing or the
 * view has another type, so the layout must hold all eight.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.Titlebar;

public class HelpFeedBackListDetailAC_ViewBinding<T extends HelpFeedBackListDetailAC> implements Unbinder {
    protected T target;

    public HelpFeedBackListDetailAC_ViewBinding(T target, View source) {
        this.target = target;

        target.titlebar = Utils.findRequiredViewAsType(source, R.id.help_list_detail_titleBar, "field 'titlebar'", Titlebar.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.help_list_detail_img_gridView, "field 'gridView'", GridView.class);
        target.helpListDetailPhone = Utils.findRequiredViewAsType(source, R.id.help_list_detail_phone, "field 'helpListDetailPhone'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_help_type, "field 'tvType'", TextView.class);
        target.imgNone = Utils.findRequiredViewAsType(source, R.id.img_none, "field 'imgNone'", TextView.class);
        target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
        target.replyLl = Utils.findRequiredViewAsType(source, R.id.reply_ll, "field 'replyLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The guard makes unbind one-shot: after the first call, target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titlebar = null;
        target.tvDes = null;
        target.gridView = null;
        target.helpListDetailPhone = null;
        target.tvType = null;
        target.imgNone = null;
        target.tvReply = null;
        target.replyLl = null;

        // Clearing target last is what makes any later unbind hit the guard.
        this.target = null;
    }
}
