// Stand-in for the Tencent ads SDK (com.qq.e) banner view: an empty FrameLayout whose every
// load answers "no ad" (onNoAD on the main looper).
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener mListener;
    private int mRefreshSeconds;
    private boolean mDestroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    /**
     * Only stored: no banner ever loads here, so nothing rotates, whereas the SDK reloads the
     * banner at this interval.
     */
    public void setRefresh(int seconds) {
        mRefreshSeconds = seconds;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onNoAD(new AdError(5004, "没有广告"));
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
