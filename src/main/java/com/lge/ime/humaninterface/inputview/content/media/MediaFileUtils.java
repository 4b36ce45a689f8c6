/*
 * Builds timestamped paths for captured photos and videos, placing them in a subfolder of the
 * public Pictures directory when external storage is mounted and in the app's files directory
 * otherwise. The create methods return only a File path; the subfolder may be made on disk, but
 * the media file itself is not. The class also supplies the formatting locale and a recursive
 * delete used to clear extracted folders.
 */
package com.lge.ime.humaninterface.inputview.content.media;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.LocaleList;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileUtils {
    /**
     * Retrieves or creates a subdirectory within the external storage's pictures directory.
     * Returns the absolute path of the found or created directory, or an empty string
     * if it cannot be created.
     */
    public static String ensurePicturesSubdir(String subdir) {
        File mediaFile = null;
        File mediaDir = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES);
        mediaFile = new File(mediaDir, subdir);

        // The exists check comes first because mkdirs returns false for a directory that is
        // already there; mkdirs also creates missing parents.
        if (!mediaFile.exists() && !mediaFile.mkdirs()) {
            return "";
        }

        return mediaFile.getAbsolutePath();
    }

    public static File createVideoFile(Context context, String subDir) {
        File mediaFile;

        // Create an media file name
        Locale locale = getCurrentLocale(context);
        // Names have one-second resolution, so two captures in the same second get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", locale).format(new Date());
        String imageFileName = "";

        if (isExternalStorageMounted()) {
            String pubDir = ensurePicturesSubdir(subDir);
            // An empty result means the subfolder could not be made, which leaves the name empty
            // and makes the method return null rather than fall back to internal storage.
            if (!TextUtils.isEmpty(pubDir)) {
                imageFileName = pubDir + File.separator + timeStamp + ".mp4";
            }
        } else {
            String internalFilePath =
                    context.getFilesDir().getPath() + File.separator;
            imageFileName = internalFilePath + timeStamp + ".mp4";
        }
        if (TextUtils.isEmpty(imageFileName)) {
            return null;
        }

        mediaFile = new File(imageFileName);
        return mediaFile;
    }

    private static boolean isExternalStorageMounted() {
        boolean isMounted = false;
        // Only the fully mounted state counts; read-only or absent storage sends files to internal
        // storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isMounted = true;
        }

        return isMounted;
    }

    public static String createTimestamp(Context context) {
        Locale locale = getCurrentLocale(context);
        return new SimpleDateFormat("yyyyMMdd_HHmmss", locale).format(new Date());
    }

    public static File createImageFile(Context context, String subDir) {
        File mediaFile = null;
        String timeStamp = createTimestamp(context);
        String imageFileName = "";

        if (isExternalStorageMounted()) {
            String pubDir = ensurePicturesSubdir(subDir);
            if (!TextUtils.isEmpty(pubDir)) {
                imageFileName = pubDir + File.separator + timeStamp + ".jpg";
            }
        } else {
            String internalFilePath =
                    context.getFilesDir().getPath() + File.separator;
            imageFileName = internalFilePath + timeStamp + ".jpg";
        }

        if (TextUtils.isEmpty(imageFileName)) {
            return null;
        }

        mediaFile = new File(imageFileName);
        return mediaFile;
    }

    /**
     * Uses the first configured locale for timestamp formatting, falling back to English at any
     * null or empty step.
     */
    private static Locale getCurrentLocale(Context context) {
        // Return English if we fail to get default locale from context
        Locale defaultLocale = Locale.ENGLISH;

        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    LocaleList localeList = configuration.getLocales();
                    if (localeList != null && !localeList.isEmpty()) {
                        defaultLocale = localeList.get(0);
                    }
                }
            }
        }
        return defaultLocale;
    }

    /**
     * Deletes children depth first and then the directory itself, returning only whether that
     * final delete worked; failures on children are not reported but make the final delete fail.
     * It returns false without deleting anything for null, a missing path, a directory with no
     * children, or a plain file, since listFiles gives null there.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null || dir.exists() == false) {
            return false;
        }
        File[] childDirs = dir.listFiles();
        if (childDirs != null && childDirs.length > 0) {
            for (File dirFile : childDirs) {
                if (dirFile != null) {
                    if (dirFile.isDirectory()) {
                        deleteRecursively(dirFile);
                    } else {
                        dirFile.delete();
                    }
                } else {
                    continue;
                }
            }
            return dir.delete();
        } else {
            return false;
        }
    }
}
