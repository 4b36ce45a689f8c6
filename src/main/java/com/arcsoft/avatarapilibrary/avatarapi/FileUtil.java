package com.arcsoft.avatarapilibrary.avatarapi;

import android.os.Environment;

import java.io.File;

/**
 * The folder a project is unpacked to before the engine loads it.
 */
public class FileUtil {

    /** The project cache under the avatar app's external cache; created when missing. */
    public static String getCacheDirectoryName() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.arcsoft.app.humanavatar/cache/project");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes everything inside the folder, keeping the folder. */
    public static void clearCache(String path) {
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearCache(f.getAbsolutePath());
            }
            f.delete();
        }
    }
}
