// Stand-in for PermissionX's PermissionBuilder: checks each permission with ContextCompat, asks
// for the missing ones through a headless support Fragment of the activity, offers the explain
// dialog for those that may be asked again and the settings dialog for those that may not, then
// reports which of the named permissions are granted (as checkSelfPermission says at that moment).
package com.permissionx.guolindev.request;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Every permission named, special ones such as SYSTEM_ALERT_WINDOW or WRITE_SETTINGS included,
 * goes through requestPermissions in this stub, whereas PermissionX sends those to their own
 * system screens.
 */
public class PermissionBuilder {
    private static final String TAG = "PermissionX";
    final FragmentActivity activity;
    private final List<String> permissions;
    private ExplainReasonCallbackWithBeforeParam explainCallback;
    private ForwardToSettingsCallback forwardCallback;
    private boolean explainBeforeRequest;
    private RequestCallback requestCallback;

    public PermissionBuilder(FragmentActivity activity, List<String> permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public PermissionBuilder onExplainRequestReason(ExplainReasonCallbackWithBeforeParam callback) {
        explainCallback = callback;
        return this;
    }

    public PermissionBuilder onForwardToSettings(ForwardToSettingsCallback callback) {
        forwardCallback = callback;
        return this;
    }

    public PermissionBuilder explainReasonBeforeRequest() {
        explainBeforeRequest = true;
        return this;
    }

    public void request(RequestCallback callback) {
        requestCallback = callback;
        List<String> denied = denied();
        if (denied.isEmpty()) {
            finish();
        } else if (explainBeforeRequest && explainCallback != null) {
            explainCallback.onExplainReason(new ExplainScope(this), denied, true);
        } else {
            ask(denied);
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    void ask(List<String> denied) {
        fragment().requestPermissions(denied.toArray(new String[0]), 1);
    }

    private void onAsked() {
        List<String> again = new ArrayList<>();
        List<String> never = new ArrayList<>();
        for (String permission : denied()) {
            (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? again : never).add(permission);
        }
        if (!again.isEmpty() && explainCallback != null) {
            explainCallback.onExplainReason(new ExplainScope(this), again, false);
        } else if (!never.isEmpty() && forwardCallback != null) {
            forwardCallback.onForwardToSettings(new ForwardScope(this), never);
        } else {
            finish();
        }
    }

    void finish() {
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (host != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(host).commitAllowingStateLoss();
        }
        List<String> denied = denied();
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        requestCallback.onResult(denied.isEmpty(), granted, denied);
    }

    Host fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Host host = (Host) manager.findFragmentByTag(TAG);
        if (host == null) {
            host = new Host();
            manager.beginTransaction().add(host, TAG).commitNowAllowingStateLoss();
        }
        host.builder = this;
        return host;
    }

    /** Receives the permission and settings results for the builder. */
    public static class Host extends Fragment {
        PermissionBuilder builder;

        void openSettings() {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getActivity().getPackageName(), null)), 2);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The grant results passed in are ignored here. onAsked rechecks each permission with
            // checkSelfPermission instead.
            if (builder != null) builder.onAsked();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (builder != null) builder.finish();
        }
    }
}
