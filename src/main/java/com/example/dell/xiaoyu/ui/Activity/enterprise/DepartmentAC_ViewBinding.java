/*
 * Binds department_listView into DepartmentAC.listView when created and clears it on unbind;
 * findRequiredViewAsType throws if the layout lacks that view or it is not a ListView.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dell.xiaoyu.R;

public class DepartmentAC_ViewBinding<T extends DepartmentAC> implements Unbinder {
    protected T target;

    public DepartmentAC_ViewBinding(final T target, View source) {
        this.target = target;
        target.listView = Utils.findRequiredViewAsType(source, R.id.department_listView, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.listView = null;
        this.target = null;
    }
}
