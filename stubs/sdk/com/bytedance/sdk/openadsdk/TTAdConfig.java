// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk): the SDK's start-up configuration.
package com.bytedance.sdk.openadsdk;

/**
 * Only stores its values; the SDK uses them at start-up.
 */
public class TTAdConfig {
    private String mAppId;
    private String mAppName;

    private TTAdConfig() {
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
