// Stand-in for PermissionX's ForwardToSettingsCallback: the permissions that can now be granted
// only in the system settings.
package com.permissionx.guolindev.callback;

import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public interface ForwardToSettingsCallback {
    void onForwardToSettings(ForwardScope scope, List<String> deniedList);
}
