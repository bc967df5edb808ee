/*
 * Persists app-wide user, consent and counter settings in one private SharedPreferences file named
 * by Constants.PREFERENCES_GLOBAL. Each setting pairs a setter that writes one key and commits
 * with a getter that reads the same key and falls back to a fixed default when nothing was stored.
 * Every method is static synchronized, so all calls contend for the same class lock and never
 * overlap one another. The head image is the only value converted on the way in and out,
 * travelling as Base64 text through Tools.
 */
package com.bralera.rubbish.app.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.bralera.rubbish.app.tools.Tools;

public class GlobalInfo {

    /**
     * commit writes to disk before returning, on the calling thread, so a getToken call made
     * afterwards reads the new value.
     */
    public synchronized static void setToken(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.PREFERENCES_GLOBAL_TOKEN, token);
        editor.commit();
    }

    /**
     * Yields an empty string until a token has been stored.
     */
    public synchronized static String getToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Constants.PREFERENCES_GLOBAL_TOKEN, "");
    }

    /**
     * Overwrites any earlier name under the same key.
     */
    public synchronized static void setUserName(Context context, String userName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.PREFERENCES_GLOBAL_USER_NAME, userName);
        editor.commit();
    }

    /**
     * Defaults to an empty string when no name was saved.
     */
    public synchronized static String getUserName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Constants.PREFERENCES_GLOBAL_USER_NAME, "");
    }

    /**
     * Stores the phone text as given, with no format check.
     */
    public synchronized static void setUserPhone(Context context, String userPhone) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.PREFERENCES_GLOBAL_USER_PHONE, userPhone);
        editor.commit();
    }

    public synchronized static String getUserPhone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Constants.PREFERENCES_GLOBAL_USER_PHONE, "");
    }

    /**
     * b is unboxed for putBoolean, so passing null throws instead of storing anything.
     */
    public synchronized static void setNeedCheckPermission(Context context, Boolean b) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Constants.PREFERENCES_GLOBAL_IS_NEED_CHECK_PERMISSION, b);
        editor.commit();
    }

    /**
     * Defaults to true, so before anything is stored the check is reported as needed; only an
     * explicit false turns it off.
     */
    public synchronized static boolean getNeedCheckPermission(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(Constants.PREFERENCES_GLOBAL_IS_NEED_CHECK_PERMISSION, true);
    }

    /**
     * Replaces the stored email with the given text.
     */
    public synchronized static void setUserEmail(Context context, String userEmail) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.PREFERENCES_GLOBAL_USER_EMAIL, userEmail);
        editor.commit();
    }

    public synchronized static String getUserEmail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Constants.PREFERENCES_GLOBAL_USER_EMAIL, "");
    }

    /**
     * The int is stored as-is, with no range check on the status value.
     */
    public synchronized static void setLoginStatus(Context context, int status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Constants.PREFERENCES_GLOBAL_LOGIN_STATUS, status);
        editor.commit();
    }

    /**
     * Returns 1 when no status has been written, so callers see 1 on a fresh install.
     */
    public synchronized static int getLoginStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(Constants.PREFERENCES_GLOBAL_LOGIN_STATUS, 1);
    }

    /**
     * Stores the bitmap as the Base64 text from Tools.bitmapToBase64, replacing any image saved
     * before under the same key.
     */
    public synchronized static void setHeadImage(Context context, Bitmap bitmap) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.PREFERENCES_GLOBAL_HEAD_IMAGE, Tools.bitmapToBase64(bitmap));
        editor.commit();
    }

    /**
     * Decodes the stored text on every call, with no caching. If no image was ever saved, the
     * empty default is what reaches Tools.base64ToBitmap.
     */
    public synchronized static Bitmap getHeadImage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        String headImage = sharedPreferences.getString(Constants.PREFERENCES_GLOBAL_HEAD_IMAGE, "");
        return Tools.base64ToBitmap(headImage);
    }

    /**
     * Overwrites the count rather than adding to it, so raising it from 3 to 4 means reading 3 and
     * passing 4.
     */
    public synchronized static void setTranslateSucTimes(Context context, int times) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Constants.PREFERENCES_GLOBAL_TRANSLATE_SUC_TIMES, times);
        editor.commit();
    }

    /**
     * Starts at 0 when the count was never written.
     */
    public synchronized static int getTranslateSucTimes(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(Constants.PREFERENCES_GLOBAL_TRANSLATE_SUC_TIMES, 0);
    }

    /**
     * Records the privacy-policy choice, and it survives restarts because it is committed to the
     * preferences file.
     */
    public synchronized static void setAgreePrivacyPolicy(Context context, boolean b) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Constants.PREFERENCES_GLOBAL_PRIVACY_POLICY, b);
        editor.commit();
    }

    /**
     * Returns false until a choice is stored. The primitive from getBoolean is boxed, so the
     * result is never null.
     */
    public synchronized static Boolean getAgreePrivacyPolicy(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(Constants.PREFERENCES_GLOBAL_PRIVACY_POLICY, false);
    }

    /**
     * Records the answer under its own key, independent of the privacy-policy flag.
     */
    public synchronized static void setAgreeUserConceal(Context context, boolean b) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Constants.PREFERENCES_GLOBAL_USER_CONCEAL, b);
        editor.commit();
    }

    /**
     * Defaults to false, and is boxed from a primitive, so it is never null.
     */
    public synchronized static Boolean getAgreeUserConceal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(Constants.PREFERENCES_GLOBAL_USER_CONCEAL, false);
    }

    /**
     * Stores this flag under the PREFERENCES_GLOBAL_HUAWEI_UP key, committed immediately.
     */
    public synchronized static void setIsHuaWeiUp(Context context, boolean b) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Constants.PREFERENCES_GLOBAL_HUAWEI_UP, b);
        editor.commit();
    }

    /**
     * False until a value has been stored.
     */
    public synchronized static Boolean getIsHuaWeiUp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(Constants.PREFERENCES_GLOBAL_HUAWEI_UP, false);
    }

    /**
     * Stores this flag under the PREFERENCES_GLOBAL_VIVO_UP key, separate from the other device
     * flag.
     */
    public synchronized static void setIsViVoUp(Context context, boolean b) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Constants.PREFERENCES_GLOBAL_VIVO_UP, b);
        editor.commit();
    }

    /**
     * False until a value has been stored; like the other Boolean getters, it is never null.
     */
    public synchronized static Boolean getIsViVoUp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(Constants.PREFERENCES_GLOBAL_VIVO_UP, false);
    }
}
