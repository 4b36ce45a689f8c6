/*
 * Keeps static state about the active input service and editor, a pending image, and an
 * activity/package pair, and delivers images to editors. sendImage commits the image through the
 * input connection when the editor declares a matching content MIME type. Otherwise it starts an
 * ACTION_SEND intent aimed at the editor's package. commitPendingImage is called when a new editor
 * appears: it compares that editor's package with the IME's own package and the cached package,
 * then sends, shares or keeps the image pending. setInputContext must run before getFileUri and
 * the pending-image logic have a service and editor to use.
 */
package com.lge.ime.util;

import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.image.PermissionActivity;
import com.lge.ime.util.common.PermissionUtil;
import com.lge.ime.util.cliptray.DisplayUtil;

import java.io.File;

public class ImageKeyboardUtils {

    /**
     * Set together with cachedPackageName by setActivityPackage, and cleared together by
     * finishActivityIfPackageChanged.
     */
    private static Activity cachedActivity = null;
    private static String cachedPackageName = null;
    /**
     * Context for FileProvider in getFileUri; it becomes null after clearInputContext, including
     * the one inside startShareIntent.
     */
    private static InputMethodService inputService = null;

    /**
     * Stores the image that commitPendingImage will deliver once another editor comes up.
     */
    public static void setPendingImage(Uri uri, String mimeType) {
        pendingUri = uri;
        pendingMimeType = mimeType;
    }

    /**
     * Replaced by setInputContext and also by each sendImage call, even with null.
     */
    private static EditorInfo currentEditorInfo = null;
    /**
     * commitPendingImage does nothing while this is null.
     */
    private static Uri pendingUri = null;
    private static String pendingMimeType = null;

    public static void setInputContext(InputMethodService ims, EditorInfo ei) {
        inputService = ims;
        currentEditorInfo = ei;
    }

    public static boolean isImageContentAllowed() {
        if (currentEditorInfo != null) {
            // True only when the private options parse and request content resize; a null editor
            // or unparsable options give false.
            PrivateImeOptions privateImeOptions = PrivateImeOptions.fromOptions(currentEditorInfo.privateImeOptions);
            if (privateImeOptions != null && privateImeOptions.hasContentResize()) {
                return true;
            }
        }

        return false;
    }

    public static void clearPendingImage() {
        pendingUri = null;
        pendingMimeType = null;
    }

    public static void clearInputContext() {
        inputService = null;
        currentEditorInfo = null;
    }

    public static void commitPendingImage(InputMethodService ims, EditorInfo ei) {
        if(ims == null || pendingUri == null) return;
        String imsPackageName = ims.getPackageName();
        if(ei == null) return;
        String nextPackageName = ei.packageName;
        // Keeps the image pending when the new package is empty, is the IME itself, equals the
        // cached package, or no package is cached. Example: cached "x" and next "x" returns
        // without sending.
        if(TextUtils.isEmpty(nextPackageName) ||
                nextPackageName.compareTo(imsPackageName) == 0 ||
                TextUtils.isEmpty(cachedPackageName) ||
                nextPackageName.compareTo(cachedPackageName) == 0) {
            return;
        }

        // When the stored editor does not take this MIME type, sendImage falls back to the share
        // intent; in both cases the pending image is cleared.
        if(supportsMimeType(currentEditorInfo, pendingMimeType) == false) {
            sendImage(ims, currentEditorInfo, pendingUri, pendingMimeType);
            clearPendingImage();
        }
        else {
            // currentEditorInfo is non-null here because supportsMimeType returned true for it.
            String currentPackageName = currentEditorInfo.packageName;
            if(nextPackageName.compareTo(currentPackageName) == 0) {
                sendImage(ims, currentEditorInfo, pendingUri, pendingMimeType);
                clearPendingImage();
            }
            else {
                // In this branch the pending image is shared but not cleared.
                startShareIntent(ims, currentEditorInfo, pendingUri, pendingMimeType);
            }
        }
    }

    private static void startShareIntent(InputMethodService ims, EditorInfo ei, Uri uri, String mime) {
        if(ei == null) return;
        String packageName = ei.packageName;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        // Limits the intent to the editor's app, grants it read access to the Uri, and adds
        // NEW_TASK because the start comes from a service context.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Input context is cleared before launching, so getFileUri and isImageContentAllowed see
        // no service or editor afterwards.
        clearInputContext();

        try {
            // From Android P on, the share activity is launched on the display that DisplayUtil
            // reports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int displayId = DisplayUtil.getDisplayId();
                ActivityOptions option = ActivityOptions.makeBasic();
                option.setLaunchDisplayId(displayId);
                ims.startActivity(intent, option.toBundle());
            }
            else {
                ims.startActivity(intent);
            }
        } catch (Exception e) {
            Log.i("ImageKeyboardUtils", e.toString());
            Toast.makeText(ims, R.string.sp_ime_content_cannot_attach_description, Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendImage(InputMethodService ims, EditorInfo ei, Uri uri, String mime) {
        if(ims == null || uri == null) return;
        currentEditorInfo = ei;
        // A null connection makes the commit call throw, which commitImageContent catches and
        // logs.
        InputConnection ic = ims.getCurrentInputConnection();
        if(supportsMimeType(ei, mime)) {
            commitImageContent(ims, ic, ei, null, mime, uri);
        }
        else {
            startShareIntent(ims, ei, uri, mime);
        }
    }

    public static void commitImageContent(Context ims, InputConnection inputConnection, EditorInfo inputContentInfo, String label, String imageMimeType, Uri imageUri) {
        // From N_MR1 on, read access is granted through the commit flag; older versions grant it
        // explicitly to the editor's package first.
        int flag = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flag = InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        }
        else {
            try {
                PermissionUtil.grantUriPermission(ims, inputContentInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch(Exception e) {
                Log.w("ImageKeyboardUtils", "grantUriPermission - Uri=" + imageUri, e);
            }
        }

        try {
            boolean committed = false;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                committed = inputConnection.commitContent(
                        new InputContentInfo(imageUri, new ClipDescription(label, new String[] {imageMimeType}), null),
                        flag, null);
            }
            else {
                // The compat path needs the EditorInfo to pick how content is committed on older
                // platforms.
                committed = InputConnectionCompat.commitContent(inputConnection, inputContentInfo, new InputContentInfoCompat(imageUri, new ClipDescription(label, new String[] {imageMimeType}), null),
                        flag, null);
            }
            // A false result gives a warning and a toast; a thrown exception is only logged.
            if(!committed) {
                Log.w("ImageKeyboardUtils", "commitContent() is failed");
                Toast.makeText(ims, R.string.sp_ime_content_cannot_attach_description, Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e) {
            Log.w("ImageKeyboardUtils", "commitContent() : " + e);
        }
    }

    public static void sendImageToCurrentEditor(InputMethodService ims, Uri uri, String type) {
        if(ims == null || uri == null) return;
        EditorInfo ei = ims.getCurrentInputEditorInfo();
        sendImage(ims, ei, uri, type);
    }

    private static boolean supportsMimeType(EditorInfo editorInfo, String mimeType) {
        if(editorInfo == null) return false;
        for(String acceptedMimeType : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if(ClipDescription.compareMimeTypes(mimeType, acceptedMimeType)) {
                return true;
            }
        }
        return false;
    }

    public static Uri getFileUri(File file) {
        // Uses the FileProvider authority "com.lge.ime" and needs inputService set by
        // setInputContext.
        return FileProvider.getUriForFile(ImageKeyboardUtils.inputService, "com.lge.ime", file);
    }

    public static boolean isImageCompatible(EditorInfo editorInfo) {
        // Compares the given editor with the one stored by setInputContext or sendImage.
        return EditorInfoUtils.isSameInputConfig(editorInfo, currentEditorInfo);
    }

    public static void setActivityPackage(Activity activity, String packageName) {
        cachedActivity = activity;
        cachedPackageName = packageName;
    }

    public static void finishActivityIfPackageChanged(String packageName) {
        // Finishes the cached activity and forgets both values only when the package differs from
        // the cached one.
        if(cachedActivity != null && !cachedPackageName.equals(packageName)) {
            cachedActivity.finishAndRemoveTask();
            cachedActivity = null;
            cachedPackageName = null;
        }
    }

    public static void startPermissionActivity(Context context, String[] list) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // PermissionActivity reads the requested permissions from the "permissionList" extra;
        // NEW_TASK allows starting it from a non-activity context.
        intent.putExtra("permissionList", list);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
