/*
 * Holds a captured android.media.Image and its associated File, both set once in the constructor
 * and exposed only through getters.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.media.Image;

import java.io.File;

public class CapturedImage {
    private final Image image;
    private final File file;

    public CapturedImage(Image image, File file) {
        this.image = image;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public Image getImage() {
        return image;
    }
}
