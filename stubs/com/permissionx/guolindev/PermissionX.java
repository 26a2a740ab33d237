// Stand-in for PermissionX (com.permissionx.guolindev; Maven Central serves it only on androidx):
// runtime permissions asked through the support FragmentActivity, see request.PermissionBuilder.
package com.permissionx.guolindev;

import android.support.v4.app.FragmentActivity;

public class PermissionX {

    public static PermissionMediator init(FragmentActivity activity) {
        return new PermissionMediator(activity);
    }
}
