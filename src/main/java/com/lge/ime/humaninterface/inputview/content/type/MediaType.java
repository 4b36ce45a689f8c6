/*
 * Lists where a media item comes from and what kind it is: media ids, database GIF blobs, custom
 * animal or human avatar entries, assets, and GIF search sources. Media-id and asset entries are
 * split into animated and still types.
 */
package com.lge.ime.humaninterface.inputview.content.type;

public enum MediaType {
    MEDIA_ID_NON_ANIMATION_TYPE,
    MEDIA_ID_ANIMATION_TYPE,
    DB_BLOB_GIF_TYPE,
    DB_CUSTOM_TYPE_ANIMOJI_ANIMAL,
    DB_CUSTOM_TYPE_ANIMOJI_HUMAN,
    ASSET_ANIMATION_TYPE,
    ASSET_NON_ANIMATION_TYPE,
    SEARCH_GIF_KEYWORD,
    SEARCH_GIF_KEYWORD_PREDEFINE,
    SEARCH_GIF_INTERNAL_STORAGE
}
