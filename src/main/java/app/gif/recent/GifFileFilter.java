/*
 * Accepts only non-null file names ending in ".gif", case-sensitively; the adapter uses it to
 * count cached share files.
 */
package app.gif.recent;

import java.io.File;
import java.io.FilenameFilter;

class GifFileFilter implements FilenameFilter {
    final RecentGifAdapter owner;

    GifFileFilter(RecentGifAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return null != filename && filename.endsWith(".gif");
    }
}
