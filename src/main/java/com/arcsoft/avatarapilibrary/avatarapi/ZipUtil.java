package com.arcsoft.avatarapilibrary.avatarapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zipped avatar project.
 */
public class ZipUtil {

    /**
     * Writes every file of the zip stream under outDir and returns the path of the first file, or
     * null when the stream holds none or cannot be read. Entries that would land outside outDir
     * are skipped.
     */
    public static String unZipFromSingleStreamToFile(InputStream in, String outDir) {
        String first = null;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            File root = new File(outDir).getCanonicalFile();
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.toPath().startsWith(root.toPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
                if (first == null) {
                    first = out.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return first;
    }
}
