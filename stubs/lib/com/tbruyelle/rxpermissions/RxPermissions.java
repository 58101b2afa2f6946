/*
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, the RxJava 1 line; published on JCenter
 * only, so not served): asks for runtime permissions through the activity's result registry and emits
 * whether all of them are granted.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * On subscribe: emits true at once when every permission is already granted; otherwise asks the
     * user for them and emits whether all are granted afterwards.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (allGranted(permissions)) {
                return Observable.just(true);
            }
            // Any other activity gets false here; the library asks through a fragment, so any
            // Activity works.
            if (!(activity instanceof ComponentActivity)) {
                return Observable.just(false);
            }
            AsyncSubject<Boolean> result = AsyncSubject.create();
            AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                    "RxPermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    grants -> {
                        launcher.get().unregister();
                        result.onNext(allGranted(permissions));
                        result.onCompleted();
                    }));
            launcher.get().launch(permissions);
            return result;
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
