/*
 * Read-only Bmob table row for an item in the sorting list. The SDK fills its fields from the
 * table, and the class exposes only getters, with type as a nullable Integer.
 */
package com.bralera.rubbish.app.model;

import cn.bmob.v3.BmobObject;

/**
 * Bmob表：垃圾列表
 */
public class RubbishList extends BmobObject {

    private String name;
    private Integer type;
    private String explain;
    private String contain;
    private String tip;

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public String getExplain() {
        return explain;
    }

    public String getContain() {
        return contain;
    }

    public String getTip() {
        return tip;
    }
}
