// Stand-in for PermissionX's ExplainScope: a dialog giving the reason; its button asks again.
package com.permissionx.guolindev.request;

import android.app.AlertDialog;

import java.util.List;

public class ExplainScope {
    private final PermissionBuilder builder;

    ExplainScope(PermissionBuilder builder) {
        this.builder = builder;
    }

    /** Cancelling the dialog ends the request with these permissions denied. */
    public void showRequestReasonDialog(final List<String> permissions, String message, String positiveText) {
        new AlertDialog.Builder(builder.activity)
                .setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> builder.ask(permissions))
                .setOnCancelListener(dialog -> builder.finish())
                .show();
    }
}
