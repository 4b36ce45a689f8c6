/*
 * Installs animal assets from a separate resource package into the app's files directory, and
 * reinstalls them only when that package's versionCode rises above the one recorded on disk. The
 * recorded version lives in a text file named after the package, and isUpdateAvailable compares it
 * with the installed versionCode. installIfUpdated then clears the old folder, copies the raw zip
 * out and unzips it into an animal folder. It next copies four more raw files into that folder and
 * records the new version last, so an install that throws part way is retried on the next call.
 */
package com.lge.ime.humaninterface.inputview.content.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AnimalResourceInstaller {
    /**
     * Package whose raw resources are copied and whose versionCode is tracked; the same string
     * names the version file in the files directory.
     */
    private static final String RESOURCE_PKG_NAME = "com.lge.animal.resource";

    private static final String ANIMAL_FOLDER_NAME = "animal";
    /**
     * Raw names use the full package:type/name form so getIdentifier can resolve them without a
     * default type or package.
     */
    private static final String ANIMAL_RAW_ZIP_NAME = "com.lge.animal.resource:raw/animal";
    private static final String ANIMAL_ZIP_NAME = "animal.zip";
    private static final String ANIMAL_APCA_RAW_NAME = "com.lge.animal.resource:raw/apca";
    /**
     * Targets under the animal folder depend on unzip having created that folder, since
     * extractRawResource makes no parent directories.
     */
    private static final String ANIMAL_APCA_NAME = ANIMAL_FOLDER_NAME + "/apca.bin";
    private static final String ANIMAL_APPEND_RAW_NAME = "com.lge.animal.resource:raw/append";
    private static final String ANIMAL_APPEND_NAME = ANIMAL_FOLDER_NAME + "/append.bin";
    private static final String ANIMAL_CONFIG_RAW_NAME = "com.lge.animal.resource:raw/config";
    private static final String ANIMAL_CONFIG_NAME = ANIMAL_FOLDER_NAME + "/config.txt";
    private static final String ANIMAL_DAT_RAW_NAME =
            "com.lge.animal.resource:raw/track_data_animal";
    private static final String ANIMAL_DAT_NAME = ANIMAL_FOLDER_NAME + "/track_data_animal.dat";

    public static void install(Context context) {
       installIfUpdated(context);
    }

    /**
     * True once the stored version is current, that is when isUpdateAvailable is false. It is
     * false when no version is stored.
     */
    public static boolean hasAnimalResource(Context context) {
        return !isUpdateAvailable(context, RESOURCE_PKG_NAME);
    }

    private static void installIfUpdated(Context context) {
        try {
            if (!isUpdateAvailable(context, RESOURCE_PKG_NAME)) {
                return;
            }

            // The folder is cleared first because unzip only extracts when it can create the
            // animal folder anew; while the folder still exists, unzip does nothing.
            MediaFileUtils.deleteRecursively(
                    new File(context.getFilesDir().getAbsolutePath(), ANIMAL_FOLDER_NAME));

            // A leftover zip must go because extractRawResource skips any target that already
            // exists and would reuse the old archive.
            new File(context.getFilesDir().getAbsolutePath(), ANIMAL_ZIP_NAME).delete();

            File animalZipFile = extractRawResource(
                    context, RESOURCE_PKG_NAME, ANIMAL_RAW_ZIP_NAME, ANIMAL_ZIP_NAME);
            // animal.zip unzips into a folder named animal, which the next four copies write into,
            // so this step must come first. When the raw zip is missing the file was never
            // written, opening it throws, and the catch below skips the remaining steps and the
            // version write.
            unzip(animalZipFile, context.getFilesDir());

            extractRawResource(
                    context, RESOURCE_PKG_NAME, ANIMAL_APCA_RAW_NAME, ANIMAL_APCA_NAME);
            extractRawResource(
                    context, RESOURCE_PKG_NAME, ANIMAL_APPEND_RAW_NAME, ANIMAL_APPEND_NAME);
            extractRawResource(
                    context, RESOURCE_PKG_NAME, ANIMAL_CONFIG_RAW_NAME, ANIMAL_CONFIG_NAME);
            extractRawResource(
                    context, RESOURCE_PKG_NAME, ANIMAL_DAT_RAW_NAME, ANIMAL_DAT_NAME);

            // Recorded only after every copy succeeded, so later isUpdateAvailable checks return
            // false until the package version rises.
            writeVersionFile(context, RESOURCE_PKG_NAME);
            if (animalZipFile.exists()) {
                animalZipFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the version file with the installed versionCode as decimal text; if the package
     * is missing it stores -1, which readStoredVersion treats like no record.
     */
    private static void writeVersionFile(Context context, String packageName) {
        String FilePath = context.getFilesDir().getAbsolutePath();
        File file = new File(FilePath, packageName);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            int version = getPackageVersionCode(context, packageName);
            bufferedWriter.write(String.valueOf(version));
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a raw resource from another package into the files directory in 1 KB chunks and
     * returns the target File whether or not anything was written. Nothing is copied when the
     * target already exists or the resource cannot be opened, so callers must delete stale targets
     * first.
     */
    public static File extractRawResource(
            Context context, String pkgName, String resName, String extract) {
        File extractFile = null;
        InputStream is = openPackageRawResource(context, pkgName, resName);

        extractFile = new File(context.getFilesDir().getAbsolutePath(), extract);
        if (!extractFile.exists() && is != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(extractFile);
                byte[] data = new byte[1024];
                int read = 0;

                while ((read = is.read(data)) > 0) {
                    fos.write(data, 0, read);
                }

                is.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
            }
        }
        closeQuietly(is);

        return extractFile;
    }

    /**
     * Null-tolerant close used in finally blocks so cleanup still runs after the try already
     * closed the stream or failed before opening it.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives -1 when the package is not installed or the lookup fails.
     */
    private static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = -1;
        PackageInfo packageInfo;

        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Reads the first line of the version file as an int; -1 means no usable record, covering a
     * null context or files directory, a missing or empty file, and text that does not parse.
     */
    private static int readStoredVersion(Context context, String packageName) {
        int version = -1;

        if (context == null || context.getFilesDir() == null) {
            return version;
        }

        String FilePath = context.getFilesDir().getAbsolutePath();
        BufferedReader bufferedReader;

        File file = new File(FilePath, packageName);
        if (!file.exists()) {
            return version;
        }

        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String buffer = bufferedReader.readLine();
            if (buffer != null) {
                version = Integer.parseInt(buffer);
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * With no stored record it returns true, with no installed package false, and otherwise only a
     * strictly higher installed version counts. Stored 3 and installed 5 gives true; stored 5 and
     * installed 5 gives false. The stored check runs first, so a missing record with a missing
     * package still returns true.
     */
    private static boolean isUpdateAvailable(Context context, String packageName) {
        int storedVersion = -1;
        int version = -1;

        storedVersion = readStoredVersion(context, packageName);
        version = getPackageVersionCode(context, packageName);
        if (storedVersion == -1) {
            return true;
        }

        if (version == -1) {
            return false;
        }

        return version > storedVersion;
    }

    /**
     * An unknown name makes getIdentifier return id 0, and opening that throws, which the catch
     * turns into a null stream.
     */
    private static InputStream openPackageRawResource(
            Context context, String packageName, String rawResName) {
        InputStream is = null;
        try {
            PackageManager pm = context.getPackageManager();
            Resources res = pm.getResourcesForApplication(packageName);
            is = res.openRawResource(res.getIdentifier(rawResName, null, null));
        } catch (Throwable e) {
            // Missing package or resource: return null
        }
        return is;
    }

    /**
     * Extracts into a new folder inside destFile named after the archive minus .zip, so animal.zip
     * becomes animal. It returns silently when destFile is not an existing directory or the folder
     * cannot be created, for instance because it already exists.
     */
    public static void unzip(File zipFile, File destFile) throws IOException {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry zipEntry = null;
        IOException err = null;

        if (destFile.exists() && destFile.isDirectory()) {
            File destDir = new File(destFile, zipFile.getName().replace(".zip", ""));

            if (destDir.mkdir()) {
                // Marker created before extraction and deleted after it, so its presence shows an
                // extraction that did not finish.
                File workingTagFile = new File(destDir, "decompressing.working");
                workingTagFile.createNewFile();

                fis = new FileInputStream(zipFile);
                zis = new ZipInputStream(fis);

                try {
                    byte[] buf = new byte[1024 * 1024];
                    // The trailing separator keeps a sibling such as animalX from passing the
                    // prefix check below.
                    String destDirPath = destDir.getCanonicalPath() + File.separator;

                    while ((zipEntry = zis.getNextEntry()) != null) {
                        String name = zipEntry.getName();

                        // Reject entries that would be written outside the destination
                        if (!new File(destDir, name).getCanonicalPath().startsWith(destDirPath)) {
                            throw new IOException("invalid entry : " + name);
                        }

                        if (zipEntry.isDirectory()) {
                            File dirent = new File(destDir, name);
                            if (dirent.mkdir() == false) {
                                throw new IOException("cannot create directory : "
                                        + destDir.getAbsolutePath().toString() + "/" + name);
                            }
                            continue;
                        }

                        File outFile = new File(destDir, name);
                        FileOutputStream fos = new FileOutputStream(outFile);

                        try {
                            int len;
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // of the whole archive, so each file gets only its own bytes.
                            while ((len = zis.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }

                            fos.close();
                            zis.closeEntry();
                        } catch (IOException ioex) {
                            err = new IOException("cannot copy entry");
                            throw err;
                        } finally {
                            try {
                                fos.close();
                            } catch (IOException ioex) {
                                ioex.printStackTrace();
                            }
                        }
                    }

                    zis.close();
                    fis.close();
                } catch (IOException ioex) {
                    throw new IOException("cannot create directory : ");
                } finally {
                    try {
                        zis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The tag file stays behind when decompression fails
                if (workingTagFile.exists()) {
                    workingTagFile.delete();
                }
            }
        }
    }
}
