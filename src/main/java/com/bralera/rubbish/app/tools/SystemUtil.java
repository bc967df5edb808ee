/*
 * Reads the device brand string reported by the platform's Build class.
 */
package com.bralera.rubbish.app.tools;

import android.os.Build;

public class SystemUtil {

    /**
     * 获取手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
