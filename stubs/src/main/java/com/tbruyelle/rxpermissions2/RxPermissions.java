// Replacement for RxPermissions 2: asks for missing runtime permissions and emits whether all are granted (not the real library).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    // Emits true when every permission is granted. Missing ones are requested first; the answer is the grant state read right after the request.
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            if (!granted(permissions)) ActivityCompat.requestPermissions(activity, permissions, 0x5250);
            return granted(permissions);
        });
    }

    private boolean granted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
