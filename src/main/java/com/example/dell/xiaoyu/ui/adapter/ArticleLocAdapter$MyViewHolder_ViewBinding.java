/*
 * Links the four views of a location row to the fields of an ArticleLocAdapter.MyViewHolder by
 * view id, and sets those fields back to null on unbind. Butter Knife's findRequiredViewAsType
 * throws when a view is missing or has another type.
 */
package com.example.dell.xiaoyu.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class ArticleLocAdapter$MyViewHolder_ViewBinding<T extends ArticleLocAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  public ArticleLocAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.item_article_loc_name, "field 'tv'", TextView.class);
    target.tv_update = Utils.findRequiredViewAsType(source, R.id.item_article_loc_update, "field 'tv_update'", TextView.class);
    target.iv_gou = Utils.findRequiredViewAsType(source, R.id.img_item_article_loc_gou, "field 'iv_gou'", ImageView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.item_article_loc_ll, "field 'll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv = null;
    target.tv_update = null;
    target.iv_gou = null;
    target.ll = null;

    this.target = null;
  }
}
