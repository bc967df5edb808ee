/*
 * Bmob table row with an ad switch and two per-brand version numbers; only the two version fields
 * are exposed, through getters.
 */
package com.bralera.rubbish.app.model;

import cn.bmob.v3.BmobObject;

/**
 * Bmob表：广告开关，版本号等于当前版本时该渠道不展示广告
 */
public class MakeMoney extends BmobObject {

    private Boolean UseNow;
    private Integer HuaWeiVersion;
    private Integer ViVoVersion;

    public Integer getHuaWeiVersion() {
        return HuaWeiVersion;
    }

    public Integer getViVoVersion() {
        return ViVoVersion;
    }
}
