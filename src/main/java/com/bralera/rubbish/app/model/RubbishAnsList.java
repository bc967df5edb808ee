/*
 * Bmob table row for an item used in the quiz, holding its name, numeric type and explanation.
 * Rows are saved and queried through the Bmob SDK.
 */
package com.bralera.rubbish.app.model;

import cn.bmob.v3.BmobObject;

/**
 * Bmob表：答题出现过的垃圾
 */
public class RubbishAnsList extends BmobObject {

    private String name;
    private Integer type;
    private String explain;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
