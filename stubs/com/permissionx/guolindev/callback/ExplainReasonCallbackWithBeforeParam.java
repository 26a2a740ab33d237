// Stand-in for PermissionX's ExplainReasonCallbackWithBeforeParam: asked to explain the denied
// permissions; beforeRequest is true when this comes before the first request.
package com.permissionx.guolindev.callback;

import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

public interface ExplainReasonCallbackWithBeforeParam {
    void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest);
}
