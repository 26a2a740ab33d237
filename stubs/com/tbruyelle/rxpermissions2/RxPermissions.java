// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not on Maven Central): request(...)
// checks each permission with ContextCompat, asks for the missing ones through a headless support
// Fragment of the activity, and emits once whether all are granted, then completes.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> denied = denied(permissions);
            if (denied.isEmpty()) {
                emit(emitter, true);
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            Host host = (Host) manager.findFragmentByTag(TAG);
            if (host == null) {
                host = new Host();
                manager.beginTransaction().add(host, TAG).commitNowAllowingStateLoss();
            }
            // A second request before the first is answered replaces this callback, so the first
            // never emits, while the library keeps one subject per permission and shares it.
            host.onResult = () -> emit(emitter, denied(permissions).isEmpty());
            host.requestPermissions(denied.toArray(new String[0]), 1);
        });
    }

    private List<String> denied(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void emit(ObservableEmitter<Boolean> emitter, boolean granted) {
        emitter.onNext(granted);
        emitter.onComplete();
    }

    /** Receives the permission result for the pending request. */
    public static class Host extends Fragment {
        Runnable onResult;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (onResult != null) onResult.run();
        }
    }
}
