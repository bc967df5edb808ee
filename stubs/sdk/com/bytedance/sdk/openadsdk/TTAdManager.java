// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk): creates the ad request
// object, whose every load answers "no ad" through onError(20001, "没有广告") posted to the
// main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    /**
     * Ignores each slot and the splash timeout; onTimeout and the ad-loaded callbacks never run,
     * while the SDK fetches ads and can time out.
     */
    private static class NoAdNative implements TTAdNative {
        private static final int NO_AD_CODE = 20001;
        private static final String NO_AD_MESSAGE = "没有广告";

        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            postNoAd(listener);
        }

        @Override
        public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            postNoAd(listener);
        }

        private void postNoAd(final NativeExpressAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }
    }
}
