/*
 * Hosts one content panel (my emoji, my avatar, animoji or special content) inside the keyboard
 * view and passes lifecycle events on to it. setContentKeyboard builds the panel for a mode and
 * releases the previous one; isInputEmpty reloads the panel on its first call after a rebuild and
 * only refreshes it on later calls; a permission result with every permission granted also reloads
 * it. Picked content goes to the current editor through the input method service taken from
 * inputLogic. The panel, its mode and the loaded flag are shared state that refreshOverlays
 * resets.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.accessibility.KeyboardAccessibilityDelegate;
import com.lge.ime.humaninterface.inputview.content.AnimojiPanel;
import com.lge.ime.humaninterface.inputview.content.ContentContainer;
import com.lge.ime.humaninterface.inputview.content.MyAvatarContent;
import com.lge.ime.humaninterface.inputview.content.MyEmojiView;
import com.lge.ime.humaninterface.inputview.content.SpecialContentView;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.ImageKeyboardUtils;
import com.lge.ime.util.cliptray.CoverDisplayController;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.common.PermissionUtil;

public class ContentKeyboardView extends AbsKeyboardView implements ContentContainer, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Current panel; null until setContentKeyboard is given one of the four handled modes, and
     * again after refreshOverlays.
     */
    private com.lge.ime.humaninterface.inputview.content.BaseContentView contentKeyboard;
    private Keyboard keyboard;
    /**
     * Mode of the current panel, compared in setContentKeyboard to skip a rebuild; null forces the
     * next call to build a panel.
     */
    private InputMode contentMode;
    /**
     * False after every rebuild or overlay refresh, so the next isInputEmpty call reloads the
     * panel instead of only refreshing it.
     */
    private boolean contentLoaded;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the view.
     */
    private final Handler handler;

    public ContentKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    /**
     * Kept for panels built later; an existing panel is released first and then handed the new
     * layout.
     */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        if (this.contentKeyboard != null)
        {
            this.contentKeyboard.release();
            this.contentKeyboard.setKeyboard(keyboard);
        }
    }

    @Override
    public void refreshOverlays() {
        // Mode is cleared along with the panel, so a later setContentKeyboard call with the same
        // mode still builds a new panel.
        contentMode = null;
        if (contentKeyboard != null) {
            contentKeyboard.release();
            contentKeyboard = null;
        }
        contentLoaded = false;
        super.refreshOverlays();
    }

    @Override
    public void release() {
        // Only the layout reference is dropped here; the panel is released by refreshOverlays or
        // setContentKeyboard.
        keyboard = null;
        super.release();
    }

    public com.lge.ime.humaninterface.inputview.content.BaseContentView getContentKeyboard() {
        return contentKeyboard;
    }

    @Override
    public InputMethodService getInputMethodService() {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        InputProxy inputLogic = this.inputLogic;
        if (inputLogic != null) {
            return inputLogic.getInputMethodService();
        }
        return null;
    }

    @Override
    public ViewGroup getRootLayout() {
        return this;
    }

    @Override
    protected KeyboardAccessibilityDelegate getAccessibilityKeyboardViewProxy() {
        return null;
    }

    @Override
    public Keyboard getKeyboard() {
        return keyboard;
    }

    /**
     * Despite its name and void return, this loads or refreshes the panel: the first call after a
     * panel change reloads it and sets contentLoaded, even when no panel exists, and each later
     * call only asks the panel to refresh if something changed.
     */
    public void isInputEmpty() {
        if (!contentLoaded) {
            if (contentKeyboard != null) {
                contentKeyboard.reload();
            }
            contentLoaded = true;
            return;
        }

        if (contentKeyboard != null) {
            contentKeyboard.refreshIfChanged();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The panel gets onShow after every configuration change; onHide is sent only when the
        // view leaves the window.
        if (contentKeyboard != null) {
            contentKeyboard.onShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (contentKeyboard != null) {
            contentKeyboard.onHide();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reloads only when every requested permission is granted and a panel exists; setting
        // contentLoaded stops the next isInputEmpty call from reloading it a second time.
        if (PermissionUtil.isAllGranted(permissions, grantResults) && contentKeyboard != null) {
            contentKeyboard.reload();
            contentLoaded = true;
        }
    }

    public void setContentKeyboard(InputMode contentMode) {
        // A repeated mode skips the rebuild only for modes other than avatar, animoji and special,
        // which are rebuilt on every call. Example: calling twice with CONTENT_MY_EMOJI builds one
        // MyEmojiView; calling twice with CONTENT_SPECIAL builds two SpecialContentView objects,
        // releasing the first.
        if (this.contentMode != contentMode || InputMode.CONTENT_MY_AVATAR == contentMode || InputMode.CONTENT_MY_ANIMOJI == contentMode || InputMode.CONTENT_SPECIAL == contentMode) {
            this.contentMode = contentMode;

            if (this.contentKeyboard != null) {
                this.contentKeyboard.release();
            }
            this.contentLoaded = false;

            switch (contentMode) {
                case CONTENT_MY_EMOJI:
                    this.contentKeyboard = new MyEmojiView(this, keyboardState, keyboard);
                    break;
                case CONTENT_MY_AVATAR:
                    this.contentKeyboard = new MyAvatarContent(this, keyboardState, keyboard);
                    break;
                case CONTENT_MY_ANIMOJI:
                    this.contentKeyboard = new AnimojiPanel(this, keyboardState, keyboard);
                    break;
                case CONTENT_SPECIAL:
                    this.contentKeyboard = new SpecialContentView(this, keyboardState, keyboard);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onContentPicked(Uri uri, String mime) {
        // The service comes from getInputMethodService, so it is null whenever inputLogic is not
        // set.
        ImageKeyboardUtils.sendImageToCurrentEditor(getInputMethodService(), uri, mime);
    }

    /**
     * Returns true when PermissionUtil reports the permissions as held; otherwise it launches the
     * permission activity and returns false, and the grant result arrives later through
     * onRequestPermissionsResult.
     */
    public boolean requestPermissionsIfNeeded(final Context context, final String[] permissions, final InputMethodService inputMethodService) {
        boolean hasPermission = PermissionUtil.hasSelfPermission(context, permissions);
        if (!hasPermission) {
            if (context != null) {
                // While DisplayUtil reports the display active, the cover display controller is
                // suspended before the permission screen opens; a null context skips both steps
                // but still returns false.
                if (DisplayUtil.isActive(context)) {
                    CoverDisplayController.getInstance(context).setSuspended(true);
                }
                ImageKeyboardUtils.startPermissionActivity(context, permissions);
            }
            return false;
        }

        return true;
    }

    /**
     * Candidate display and layout updates do nothing in this content view.
     */
    @Override
    public void showCandidates() {}

    @Override
    public void hideCandidates() {}

    @Override
    public void updateLayout() {}
}
