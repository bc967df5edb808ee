/*
 * Plain data holder for one image-recognition match. It holds a keyword and a similarity score,
 * plus description, encyclopedia link and image link fields. All fields are strings, including the
 * score, and stay null until set.
 */
package com.bralera.rubbish.app.model;

/**
 * 图像识别结果
 */
public class AdvancedResultModel {

    private String keyword;
    /**
     * Stored as text, so any numeric formatting is left to the caller.
     */
    private String similar_score;
    private String similar_description;
    private String similar_baike_url;
    private String similar_image_url;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSimilar_score() {
        return similar_score;
    }

    public void setSimilar_score(String similar_score) {
        this.similar_score = similar_score;
    }

    public void setSimilar_description(String similar_description) {
        this.similar_description = similar_description;
    }

    public void setSimilar_baike_url(String similar_baike_url) {
        this.similar_baike_url = similar_baike_url;
    }

    public void setSimilar_image_url(String similar_image_url) {
        this.similar_image_url = similar_image_url;
    }
}
