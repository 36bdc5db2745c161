/*
 * Asks at runtime only for the listed permissions not yet granted; when all are already granted no
 * dialog appears and no permission result arrives for permissionRequestId.
 */
package com.yf.nn.login.uitls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Activity.requestPermissions exists from API 23, so callers must only invoke this on such
     * devices.
     */
    @TargetApi(23)
    public static void checkAndRequestPermissions(Activity context, int permissionRequestId, String... permissions) {
        List<String> permissionsToRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED) { // 如果权限未被授予
                permissionsToRequest.add(permission);
            }
        }
        if (!permissionsToRequest.isEmpty()) { // 申请未被授予的权限
            context.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    permissionRequestId);
        }
    }
}
