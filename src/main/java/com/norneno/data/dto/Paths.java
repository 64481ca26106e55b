/*
 * Holds path strings read from JSON with Gson: a default image, a main url, images, items and
 * sales. It also holds a nested group of three image size strings under small, large and big.
 * There are no setters, so the values come only from deserialization. SettingsDao stores the whole
 * object as JSON under its Paths key.
 */
package com.norneno.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Paths implements Serializable {

    /**
     * The annotation names the JSON key, not the field. Changing the annotation breaks reading
     * JSON already stored, while renaming the field does not.
     */
    @SerializedName("default_image")
    private String defaultImage;

    @SerializedName("main_url")
    private String mainUrl;

    @SerializedName("images")
    private String images;

    @SerializedName("items")
    private String items;

    @SerializedName("sales")
    private String sales;

    @SerializedName("directories_image_size")
    private DirectoriesImageSize directoriesImageSize;

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getImages() {
        return images;
    }

    public String getItems() { return items; }

    public String getSales() {
        return sales;
    }

    public DirectoriesImageSize getDirectoriesImageSize() {
        return directoriesImageSize;
    }

    /**
     * Each size stays null when its key is absent from the JSON. It implements Serializable
     * because Java serialization of a Paths also writes this nested object.
     */
    public static class DirectoriesImageSize implements Serializable {

        @SerializedName("small")
        private String small;

        @SerializedName("large")
        private String large;

        @SerializedName("big")
        private String big;

        public String getSmall() {
            return small;
        }

        public String getLarge() {
            return large;
        }

        public String getBig() {
            return big;
        }
    }
}
