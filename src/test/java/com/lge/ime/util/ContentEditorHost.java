package com.lge.ime.util;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethod;
import android.os.Bundle;
import android.widget.EditText;

import com.lge.ime.LgeImeImpl;
import com.lge.mdm.LGMDMManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host only: the keyboard service plus editors of other apps, bound the way the system binds
 * them. Each editor records the rich content committed into it.
 */
public class ContentEditorHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<LgeImeImpl> controller = Robolectric.buildService(LgeImeImpl.class).create();
    public final LgeImeImpl ime = controller.get();
    public final List<InputContentInfo> committed = new ArrayList<>();
    private final InputMethod inputMethod = (InputMethod) ime.onCreateInputMethodInterface();

    /** Starts an editor of the given app; with mime types it accepts those as rich content. */
    public EditorInfo startEditor(String packageName, String... mimeTypes) {
        EditorInfo ei = new EditorInfo();
        InputConnection ic = new InputConnectionWrapper(new EditText(app).onCreateInputConnection(ei), false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                committed.add(info);
                return true;
            }
        };
        ei.packageName = packageName;
        ei.contentMimeTypes = mimeTypes.length > 0 ? mimeTypes : null;
        inputMethod.startInput(ic, ei);
        return ei;
    }

    /** Static state of the image path and the MDM policy is process-wide: reset between tests. */
    public void release() {
        controller.destroy();
        ImageKeyboardUtils.clearPendingImage();
        ImageKeyboardUtils.clearInputContext();
        ImageKeyboardUtils.setActivityPackage(null, null);
        LGMDMManager.getInstance().setAllowScreenCapture(null, true);
    }
}
