/*
 * Plain data holder for one classification row, filled from the search API JSON in
 * SearchRubbishActivity and handed to RubbishResultAdapter. type is a primitive int, so it
 * defaults to 0 rather than null; the string fields default to null.
 */
package com.bralera.rubbish.app.model;

/**
 * 垃圾分类结果
 */
public class RubbishResultModel {

    private String name;
    private int type;
    private String explain;
    private String contain;
    private String tip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getContain() {
        return contain;
    }

    public void setContain(String contain) {
        this.contain = contain;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
