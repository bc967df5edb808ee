// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk): constants.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
