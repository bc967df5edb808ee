// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk): the ad request interface.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener);
}
