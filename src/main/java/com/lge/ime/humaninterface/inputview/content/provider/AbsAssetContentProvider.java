package com.lge.ime.humaninterface.inputview.content.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public abstract class AbsAssetContentProvider extends ContentProvider {
    /**
     * Every subclass logs under this same class name.
     */
    private static final String TAG = EmoticonContentProvider.class.getSimpleName();

    /**
     * The matcher is static, so all subclasses share it and each one's onCreate adds its own
     * pattern.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String[] SHORT_PROJECTION;

    static {
        SHORT_PROJECTION = new String[2];
        SHORT_PROJECTION[0] = MediaStore.Images.Media.DISPLAY_NAME;
        SHORT_PROJECTION[1] = MediaStore.Images.Media.SIZE;
    }

    /**
     * The same six image columns, in the same order, as the cursor sources use; this projection
     * applies when the caller passes null.
     */
    private static final String[] PROJECTION;

    static {
        PROJECTION = new String[6];
        PROJECTION[0] = android.provider.MediaStore.Images.ImageColumns._ID;
        PROJECTION[1] = android.provider.MediaStore.Images.ImageColumns.ORIENTATION;
        PROJECTION[2] = android.provider.MediaStore.Images.ImageColumns.SIZE;
        PROJECTION[3] = android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME;
        PROJECTION[4] = android.provider.MediaStore.Images.ImageColumns.MIME_TYPE;
        PROJECTION[5] = android.provider.MediaStore.Images.ImageColumns.DATA;
    }

    protected abstract String getAuthority();

    protected abstract String getAssetDir();

    private Cursor queryAssetList(Uri uri, String[] projection) {

        if (projection == null) {
            projection = PROJECTION;
        }

        Context context = getContext();
        if (context == null) {
            return null;
        }

        AssetManager assets = context.getAssets();
        if (assets == null) {
            return null;
        }

        MatrixCursor matrixCursor = new MatrixCursor(projection);

        try {
            // An IOException here or from any openFd aborts the loop, and the cursor is returned
            // with only the rows added so far.
            String list[] = assets.list(getAssetDir());
            int count = list.length;

            for (int nn = 0; nn < count; nn++) {
                // openFd is opened only to read the asset length and is closed right after; it
                // throws for assets stored compressed.
                AssetFileDescriptor afd = assets.openFd(getAssetDir() + File.separator + list[nn]);

                if (afd != null) {
                    long assetSize = afd.getLength();
                    afd.close();

                    Object[] rowData = new Object[projection.length];

                    int n = 0;
                    // Unknown columns still advance n and stay null, so each value lands at its
                    // requested column position.
                    for (String column : projection) {
                        if (MediaStore.Images.Media.DISPLAY_NAME.equals(column)) {
                            rowData[n++] = list[nn];
                        } else if (MediaStore.Images.Media.SIZE.equals(column)) {
                            rowData[n++] = assetSize;
                        } else if (MediaStore.Images.Media.DATA.equals(column)) {
                            // Data holds the asset-relative path, so folder emoticon_default and
                            // file a.png give emoticon_default/a.png, which is also the URI path
                            // that reaches this file directly.
                            rowData[n++] = getAssetDir() + File.separator + list[nn];
                        } else if (MediaStore.Images.Media._ID.equals(column)) {
                            rowData[n++] = -1;
                        } else if (MediaStore.Images.Media.ORIENTATION.equals(column)) {
                            rowData[n++] = 0;
                        } else if (MediaStore.Images.Media.MIME_TYPE.equals(column)) {
                            // The MIME column says image/png for every file, whatever its
                            // extension, unlike getType.
                            rowData[n++] = "image/png";
                        } else {
                            n++;
                        }
                    }
                    matrixCursor.addRow(rowData);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't open asset file", e);
        }

        return matrixCursor;
    }

    private Cursor queryAssetFile(Uri uri, String[] projection) {
        if (projection == null) {
            projection = PROJECTION;
        }
        AssetManager assets = getContext().getAssets();
        String path = getAssetPath(uri);

        long assetSize = 0;

        try {
            AssetFileDescriptor afd = assets.openFd(path);
            assetSize = afd.getLength();
            afd.close();
        } catch (IOException e) {
            // If the file cannot be opened, the error is logged and a row is still returned with
            // size 0.
            Log.e(TAG, "Can't open asset file", e);
        }

        // Holds exactly one row, built from the URI's last segment and its asset path.
        MatrixCursor matrixCursor = new MatrixCursor(projection, 1);
        Object[] rowData = new Object[projection.length];

        int n = 0;
        for (String column : projection) {
            if (MediaStore.Images.Media.DISPLAY_NAME.equals(column)) {
                rowData[n++] = uri.getLastPathSegment();
            } else if (MediaStore.Images.Media.SIZE.equals(column)) {
                rowData[n++] = assetSize;
            } else if (MediaStore.Images.Media.DATA.equals(column)) {
                rowData[n++] = path;
            } else if (MediaStore.Images.Media._ID.equals(column)) {
                rowData[n++] = -1;
            } else if (MediaStore.Images.Media.ORIENTATION.equals(column)) {
                rowData[n++] = 0;
            } else if (MediaStore.Images.Media.MIME_TYPE.equals(column)) {
                rowData[n++] = "image/png";
            } else {
                n++;
            }
        }

        matrixCursor.addRow(rowData);

        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = "image/*";
        if (uri != null) {
            String path = uri.getLastPathSegment();
            if (path != null) {
                int lastDot = path.lastIndexOf('.');
                if (lastDot >= 0) {
                    String extension = path.substring(lastDot + 1);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            extension);
                    if (mimeType != null) {
                        type = mimeType;
                    }
                }
            }
        }
        return type;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        uriMatcher.addURI(getAuthority(), (getAssetDir() + "/*"), 2);
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) {

        Context context = getContext();
        if (context == null) {
            return null;
        }

        AssetManager assets = context.getAssets();
        // The mode argument is ignored; the path is the URI path without its leading slash.
        String path = getAssetPath(uri);
        if (path == null) {
            return null;
        }

        AssetFileDescriptor afd = null;

        if (assets != null) {
            try {
                afd = assets.openFd(path);
            } catch (IOException e) {
                Log.e(TAG, "Can't open asset file", e);
            }
        }
        // Returns null when the context or path is missing or the asset cannot be opened; the
        // caller must close the descriptor it receives.
        return afd;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Any result other than 2, including NO_MATCH, falls through to the folder listing;
        // selection, selectionArgs and sortOrder are ignored in both cases.
        if (uriMatcher.match(uri) != 2) {
            return queryAssetList(uri, projection);
        } else {
            return queryAssetFile(uri, projection);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    private String getAssetPath(Uri uri) {
        if (uri == null || uri == null)
            return null;
        String path = uri.getPath();
        if (TextUtils.isEmpty(path))
            return null;
        // Asset paths are relative, so a leading slash is dropped: /emoticon_default/a.png becomes
        // emoticon_default/a.png, and an empty path gives null.
        if (path.charAt(0) == '/') {
            return path.substring(1);
        } else {
            return path;
        }
    }
}
