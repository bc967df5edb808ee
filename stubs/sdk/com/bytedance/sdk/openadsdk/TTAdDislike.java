// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk): the "dislike this ad" callbacks.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
