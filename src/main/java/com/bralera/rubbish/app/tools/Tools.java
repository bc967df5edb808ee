/*
 * Shared helpers for the version lookup, ad gating by device brand, and Base64 conversion of
 * bitmaps. The version and ad checks read the static application context, so they need
 * MyApplication.onCreate to have run.
 */
package com.bralera.rubbish.app.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.bralera.rubbish.app.MyApplication;
import com.bralera.rubbish.app.constants.GlobalInfo;

import java.io.ByteArrayOutputStream;

public class Tools {

    /**
     * 获取当前版本号
     */
    public static int getVersionCode() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 signals that the version could not be read.
            return 0;
        }
    }

    /**
     * 是否展示广告，与StartingActivity的跳转规则一致
     */
    public static boolean isShowAd() {
        // Upper-casing makes the match case-insensitive, so a brand reported in lower case still
        // matches the names below. A brand matching none of them shows ads.
        String deviceBrand = SystemUtil.getDeviceBrand().toUpperCase();
        if (deviceBrand.contains("HUAWEI") || deviceBrand.contains("HONOR")) {
            return GlobalInfo.getIsHuaWeiUp(MyApplication.getContext());
        } else if (deviceBrand.contains("VIVO")) {
            return GlobalInfo.getIsViVoUp(MyApplication.getContext());
        }
        return true;
    }

    /**
     * bitmap转为base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect. DEFAULT flags make the
        // encoded string contain line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * base64转为bitmap，没有内容时为null
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
