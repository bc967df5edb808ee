/*
 * Runtime permission request that holds a single pending callback. requestPermissions stores the
 * listener and asks the system, and the activity must forward its result to
 * onRequestPermissionsResult. That method clears the listener before calling it, so each request
 * is answered at most once. A second request made before the first is answered replaces the
 * earlier listener.
 */
package com.bralera.rubbish.app.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 动态权限申请；Activity的onRequestPermissionsResult需转交给onRequestPermissionsResult
 */
public class AppPermissionUtil {

    private static final int REQUEST_CODE = 2000;
    private static OnPermissionListener mListener = null;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionListener listener) {
        mListener = listener;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        OnPermissionListener listener = mListener;
        mListener = null;
        // 请求被打断时grantResults为空，视为未授权
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
