// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk): the SDK entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager sAdManager = new TTAdManager();
    private static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        // Only stores the config; nothing reads it.
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
