/*
 * Minimal blocking HTTP client over HttpURLConnection. GetRequest and PostRequest both go through
 * request, which uses POST when params is non-null and GET otherwise, then reads the whole body as
 * UTF-8 and returns it. Any exception is logged and turned into an empty string, including an
 * error status that makes getInputStream throw. Callers must therefore check for an empty result
 * and must call this off the main thread.
 */
package com.bralera.rubbish.app.network;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求，失败时返回""
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    public static String GetRequest(Context context, String url) {
        return request(url, null);
    }

    /**
     * 表单POST，params形如 a=1&b=2（已URL编码）
     */
    public static String PostRequest(Context context, String url, String params) {
        return request(url, params);
    }

    private static String request(String url, String params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read stop a stalled server from blocking
            // the calling thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (params != null) {
                connection.setRequestMethod("POST");
                // setDoOutput must be set before getOutputStream is requested.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(params.getBytes("UTF-8"));
                outputStream.close();
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            inputStream.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
