package com.lge.ime.util;

import java.io.File;
import java.util.Comparator;

// Orders files from the most recently modified to the oldest
final class LastModifiedComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        if (((File) object1).lastModified() > ((File) object2).lastModified()) {
            return -1;
        } else if (((File) object1).lastModified() < ((File) object2).lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }
}
