/*
 * One GIF read from JSON through Gson annotations, with its renditions under "media" and a
 * background colour under "bg_color".
 */
package com.ixdarex.android.core.model.impl;

import com.google.gson.annotations.SerializedName;
import com.ixdarex.android.core.model.IGif;

import java.util.List;

/**
 * One GIF of a search or trending response.
 */
public class Result implements IGif {

    private String id;
    @SerializedName("media")
    private List<MediaCollection> medias;
    /**
     * Kept as the raw string; nothing here checks its format.
     */
    @SerializedName("bg_color")
    private String placeholderColorHex;

    @Override
    public String getId() {
        return id;
    }

    public List<MediaCollection> getMedias() {
        return medias;
    }

    public String getPlaceholderColorHex() {
        return placeholderColorHex;
    }
}
