// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk): the parameters of one ad request.
package com.bytedance.sdk.openadsdk;

/**
 * Builder values are only stored here and nothing reads them, whereas the SDK sends them with the
 * ad request.
 */
public class AdSlot {
    private String mCodeId;
    private boolean mSupportDeepLink;
    private int mImageWidth;
    private int mImageHeight;
    private int mAdCount;
    private float mExpressViewWidth;
    private float mExpressViewHeight;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            mSlot.mSupportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImageWidth = width;
            mSlot.mImageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mSlot.mAdCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressViewWidth = width;
            mSlot.mExpressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
