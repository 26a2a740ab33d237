// Stand-in for PermissionX's ForwardScope: a dialog whose button opens the app's system settings;
// the request ends when the user comes back from there.
package com.permissionx.guolindev.request;

import android.app.AlertDialog;

import java.util.List;

public class ForwardScope {
    private final PermissionBuilder builder;

    ForwardScope(PermissionBuilder builder) {
        this.builder = builder;
    }

    /** Cancelling the dialog ends the request with these permissions denied. */
    public void showForwardToSettingsDialog(List<String> permissions, String message, String positiveText) {
        new AlertDialog.Builder(builder.activity)
                .setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> builder.fragment().openSettings())
                .setOnCancelListener(dialog -> builder.finish())
                .show();
    }
}
