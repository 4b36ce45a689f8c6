package com.lge.ime.humaninterface.inputview.content;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.ImageKeyboardUtils;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.view.SurfaceControlEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Instant capture on a dual screen: takes a screenshot of the screen the keyboard is not on and
 * sends it to the current editor as a PNG. Refused where device policy or MDM forbids capture.
 */
public class InstantCaptureManager {
    private static final String TAG = "InstantCaptureManager";
    static final String CAPTURE_DIR = "recent_capture";

    private final InputMethodService inputMethodService;

    public InstantCaptureManager(InputMethodService inputMethodService) {
        this.inputMethodService = inputMethodService;
    }

    public void start() {
        if (inputMethodService == null) {
            return;
        }
        // The policy is read again here: it may have changed since the tool was offered.
        if (!ImeFeatures.canCaptureScreen(inputMethodService)) {
            Toast.makeText(inputMethodService, R.string.sp_instant_capture_not_allowed, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = capture();
        File file = bitmap != null ? save(bitmap) : null;
        if (file == null) {
            Toast.makeText(inputMethodService, R.string.sp_ime_content_cannot_attach_description, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(inputMethodService, "com.lge.ime", file);
        ImageKeyboardUtils.sendImageToCurrentEditor(inputMethodService, uri, "image/png");
    }

    /** Screen 0 is the main display, screen 1 the cover display; the other one is captured. */
    private Bitmap capture() {
        DisplayInfo displayInfo = DisplayInfo.getInstance(inputMethodService);
        if (displayInfo == null) {
            return null;
        }
        int screenId = DisplayUtil.getDisplayType() == 0 ? 1 : 0;
        Display display = screenId == 0 ? displayInfo.getMainDisplay() : displayInfo.getSubDisplay();
        if (display == null) {
            return null;
        }
        Point size = new Point();
        display.getRealSize(size);
        try {
            return SurfaceControlEx.getScreenShotDisplay(inputMethodService, screenId, new Rect(),
                    size.x, size.y, display.getRotation());
        } catch (Exception e) {
            Log.w(TAG, "capture failed", e);
            return null;
        }
    }

    /** Only the newest capture is kept, under files/recent_capture. */
    private File save(Bitmap bitmap) {
        File dir = new File(inputMethodService.getFilesDir(), CAPTURE_DIR);
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "Capture_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file;
            }
        } catch (IOException e) {
            Log.w(TAG, "saving the capture failed", e);
        } finally {
            bitmap.recycle();
        }
        file.delete();
        return null;
    }
}
