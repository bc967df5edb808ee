/*
 * Helpers for tipping through the Alipay app: one checks whether its package is installed, and the
 * other opens its scan-to-pay page for a given payment code. Callers such as the reward prompt
 * check installation first.
 */
package com.bralera.rubbish.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 支付宝打赏
 */
public class AlipayUtil {

    private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    public static boolean hasInstalledAlipayClient(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE_NAME, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开支付宝扫码付款页，付款给收款码code
     */
    public static void startAlipayClient(Activity activity, String code) {
        // The full payment-code address is URL-encoded because it travels as the value of the
        // qrcode query parameter.
        String qrcode = Uri.encode("https://qr.alipay.com/" + code);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + qrcode));
        activity.startActivity(intent);
    }
}
