package com.norneno.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Promotion read from JSON: id, title, image URL and description. It also holds a UI flag,
 * isShowDetail, that only the setter changes.
 */
public class Sale implements Serializable {

    @SerializedName("id")
    private int saleId;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    @SerializedName("description")
    private String description;

    private boolean isShowDetail;

    public String getTitle() {
        return title;
    }

    public int getSaleId() {
        return saleId;
    }

    /**
     * Returns the value read from the image key.
     */
    public String getImageUrl() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public boolean isShowDetail() {
        return isShowDetail;
    }

    public void setIsShowDetail(boolean isShowDetail) {
        this.isShowDetail = isShowDetail;
    }
}
