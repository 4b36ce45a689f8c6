/*
 * Hosts a GIF search panel in the keyboard area: setContentKeyboard creates the panel and
 * startSearch drives it. The initialized flag tracks whether the current panel has been refreshed.
 * refreshOverlays destroys the panel and clears that flag, and an all-granted permission result
 * refreshes the panel. A chosen GIF is sent to the current editor through the input method
 * service, and many host callbacks here are intentionally empty.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.accessibility.KeyboardAccessibilityDelegate;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.content.BaseContentView;
import com.lge.ime.humaninterface.inputview.gifpanel.GifPanelCallback;
import com.lge.ime.humaninterface.inputview.gifpanel.GifSearchPanel;
import com.lge.ime.humaninterface.inputview.search2.SearchBar;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.ImageKeyboardUtils;
import com.lge.ime.util.common.PermissionUtil;

public class SearchKeyboardView extends AbsKeyboardView implements GifPanelCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {

    private GifSearchPanel gifPanel;
    /**
     * True once the current panel has received onRefresh; it is cleared when the panel is replaced
     * or destroyed.
     */
    private boolean initialized;
    private SearchBar searchBar;
    private InputMode inputMode;
    private Keyboard keyboard;

    public SearchKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(InputViewContext inputViewContext, InputProxy proxy) {
        super.setup(inputViewContext, proxy);
        searchBar = inputViewContext.getSearchManager();
    }

    @Override
    public void hidePanel() {
        if(searchBar != null) {
            searchBar.hideSearch();
        }

    }

    /**
     * Drops the mode and destroys the panel, so startSearch does nothing until setContentKeyboard
     * runs again.
     */
    @Override
    public void refreshOverlays() {
        inputMode = null;
        if(gifPanel != null) {
            gifPanel.destroy();
            gifPanel = null;
        }

        initialized = false;
        super.refreshOverlays();
    }

    @Override
    public void release() {
        keyboard = null;
        super.release();
    }

    /**
     * Null when no input logic has been set up.
     */
    public InputMethodService getInputMethodService() {
        return inputLogic != null?inputLogic.getInputMethodService():null;
    }

    @Override
    public Keyboard getKeyboard() {
        return keyboard;
    }

    @Override
    protected KeyboardAccessibilityDelegate getAccessibilityKeyboardViewProxy() {
        return null;
    }

    @Override
    public ViewGroup getRootLayout() {
        return this;
    }

    /**
     * Refreshes only when every requested permission was granted and a panel exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(PermissionUtil.isAllGranted(permissions, grantResults)) {
            if(gifPanel != null) {
                gifPanel.onRefresh();
                initialized = true;
            }
        }

    }

    /**
     * Destroys any previous panel before creating a new one. The new panel takes the current
     * keyboard field, so setKeyboard beforehand determines which keyboard it gets.
     */
    public void setContentKeyboard(InputMode inputMode) {
        this.inputMode = inputMode;
        if(gifPanel != null) {
            gifPanel.destroy();
            initialized = false;
        }

        gifPanel = new GifSearchPanel(this, keyboardState, keyboard);
    }

    /**
     * Destroys the current panel and then hands it the new keyboard; the panel is not recreated
     * here.
     */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        if(gifPanel != null) {
            gifPanel.destroy();
            gifPanel.setKeyboard(keyboard);
        }

    }

    /**
     * The first call after a panel is created refreshes it; later calls dismiss its current
     * content first. A non-empty SEARCH_KEYWORD runs that search. Otherwise the trending presets
     * appear when there are no recent searches, and the recent list appears when there are.
     */
    public void startSearch(Bundle bundle) {
        if(!initialized) {
            if(gifPanel != null) {
                gifPanel.onRefresh();
            }

            initialized = true;
        } else if(gifPanel != null) {
            gifPanel.onDismiss();
        }

        String keyword = null;
        if(bundle != null) {
            keyword = bundle.getString("SEARCH_KEYWORD");
        }

        if(gifPanel != null) {
            if(keyword != null && !TextUtils.isEmpty(keyword)) {
                gifPanel.selectCategory(BaseContentView.CategoryType.SEARCH_GIF_SEARCH, keyword);
                gifPanel.search(keyword, false);
            } else if(!gifPanel.hasRecentSearches()) {
                gifPanel.selectCategory(BaseContentView.CategoryType.SEARCH_GIF_PRESET, "");
                gifPanel.refreshTrending();
            } else {
                gifPanel.showRecent();
                gifPanel.selectCategory(BaseContentView.CategoryType.RECENT, "");
            }
        }

    }

    @Override
    public void commitGif(Uri uri, String description) {
        ImageKeyboardUtils.sendImageToCurrentEditor(getInputMethodService(), uri, description);
    }

    @Override
    public void onPanelShown() {
    }

	@Override
	public void onPanelHidden() {		
	}

	@Override
	public void onPanelUpdated() {
	}

    @Override
    public void hideCandidates() {
    }

    @Override
    public void showCandidates() {
    }

    @Override
    public void updateLayout() {
    }
}
