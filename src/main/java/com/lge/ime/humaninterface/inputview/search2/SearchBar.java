/*
 * Drives a SearchView placed inside the input method's own view, whose text is edited through a
 * ComposingConnection rather than by the field's own editor. initView finds the views, attaches
 * the listener classes and creates a SearchKeyHandler as the controller. bindController makes that
 * controller the input holder's current handler, and clearSession removes it again. show and hide
 * change visibility and dimming and start or end that binding, while submitQuery sends the text to
 * searchGif and keeps it as lastQuery. initView must run before the other methods, and release
 * detaches listeners and drops references at the end.
 */
package com.lge.ime.humaninterface.inputview.search2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.search.SearchKeyHandler;
import com.lge.ime.logic.input.InputHolder;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.logic.input.text.ComposingConnection;

/**
 * Search field inside the input view; keyboard input is routed into its SearchView
 * through a dedicated connection.
 */
public class SearchBar {
    public final int type = 1;

    protected InputViewContext actionListener;
    private InputProxy inputManager;

    InputMethodService service;
    /**
     * Maximum number of characters read before the cursor when measuring the field's text.
     */
    int popupReadSize;
    /**
     * Delay in milliseconds before DelayedUpdateHandler applies a selection recorded after a
     * deletion.
     */
    int updateDelay;

    /**
     * Set by SelectionWatcher to the end and start of the range just deleted, or to -1 after any
     * insertion; DelayedUpdateHandler acts only when selectionEnd is above 0.
     */
    int selectionEnd;
    int selectionStart;
    Handler updateHandler;

    EditText searchEditText;
    SearchView searchView;
    ImageView backButton;

    private ViewGroup container;

    private EditorInfo editorInfo;

    /**
     * SearchKeyHandler created by createController; it edits searchEditText.
     */
    ComposingConnection controller;
    private String lastQuery;
    /**
     * True from show until hide; DelayedUpdateHandler and QueryTextListener act only while it is
     * set.
     */
    boolean shown;

    public SearchBar(InputMethodService service, InputViewContext context, InputProxy inputProxy) {
        this.selectionEnd = 0;
        this.selectionStart = 0;
        this.updateHandler = new DelayedUpdateHandler(this);
        this.service = service;
        this.actionListener = context;
        this.inputManager = inputProxy;
        if (this.service != null) {
            Resources resources = this.service.getResources();
            if (resources != null) {
                // If the service or its resources are null, both values stay 0.
                this.popupReadSize = resources.getInteger(R.integer.cursor_move_popup_text_read_size_max);
                this.updateDelay = resources.getInteger(R.integer.updateselection_delay);
            }
        }
    }

    /**
     * Refreshes the proxy's input and puts the controller's cursor at position 0.
     */
    final void resetInput() {
        if (this.inputManager != null) {
            this.inputManager.refreshInput();
        }

        if (this.controller != null) {
            this.controller.setSelection(0, 0, true);
        }
    }

    /**
     * Returns true only when non-empty text was sent. Empty text clears the field and lastQuery
     * and returns false. For a query of "cats", searchGif receives "cats", resetState ends the
     * session, and the field is set to "cats" again and kept as lastQuery.
     */
    final boolean submitQuery() {
        if (this.searchEditText == null) {
            return false;
        }

        String text = this.searchEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            clearText();
            return false;
        } else {
            // Requires an attached actionListener, which holds from construction until release.
            this.actionListener.searchGif(text);
            resetState();
            this.searchEditText.setText(text);
            this.lastQuery = text;
            return true;
        }
    }

    /**
     * Refreshes input and clears the input holder's current handler, so the controller is no
     * longer bound.
     */
    private void clearSession() {
        if (this.inputManager != null) {
            this.inputManager.refreshInput();
            InputHolder inputHolder = this.inputManager.getInputHolder();
            if (inputHolder != null) {
                inputHolder.setCurrentHandler(null);
            }
        }
    }

    final void bindController() {
        // Precondition: inputManager and its input holder must both be non-null, since neither is
        // checked here.
        this.inputManager.getInputHolder().setCurrentHandler(this.controller);
    }

    /**
     * Returns early when no context is attached. A view that is not yet iconified by default, as
     * show leaves it, is expanded and switched to iconified by default while kept open, so later
     * calls skip that block and QueryTextListener's iconified-by-default check then passes.
     */
    final void expandSearchView() {
        if (this.actionListener == null) {
            return;
        }

        bindController();
        showBackButton();

        if (this.searchView != null && !this.searchView.isIconfiedByDefault()) {
            this.searchView.onActionViewExpanded();
            this.searchView.setIconifiedByDefault(true);
            this.searchView.setIconified(false);
        }
    }

    /**
     * Also sends command -114 to the context whenever one is attached.
     */
    final void showBackButton() {
        if (this.backButton != null) {
            this.backButton.setVisibility(View.VISIBLE);
        }

        if (this.actionListener != null) {
            this.actionListener.handleCommand(-114);
        }
    }

    /**
     * Ends the binding and drops focus but leaves visibility, text and shown unchanged; hide does
     * the full teardown.
     */
    public void hideSearch() {
        clearSession();

        if (this.searchView != null) {
            this.searchView.clearFocus();
        }
    }

    public void clearText() {
        if (this.searchEditText != null) {
            this.searchEditText.setText("");
        }

        this.lastQuery = null;
    }

    /**
     * Wraps whatever searchEditText holds at the time of the call; initView calls this last, after
     * the field has been found.
     */
    public ComposingConnection createController() {
        this.controller = new SearchKeyHandler(this.searchEditText, this.service);
        return this.controller;
    }

    /**
     * Counts the characters before the controller's cursor, capped at popupReadSize, and returns 0
     * without a controller; for example, "hello" with the cursor at its end and a cap of 30 gives
     * 5.
     */
    public int getTextLength() {
        int textLength = 0;
        if (this.controller != null) {
            CharSequence text = this.controller.getTextBeforeCursor(this.popupReadSize, 0);
            String str = String.valueOf(text);
            if (!TextUtils.isEmpty(str)) {
                textLength = str.length();
            }
        }

        return textLength;
    }

    /**
     * Built once and reused. inputType 1 is TYPE_CLASS_TEXT, and imeOptions 3 is
     * IME_ACTION_SEARCH, the action EditorActionListener waits for. Only the selection fields are
     * refreshed on later calls.
     */
    public EditorInfo getEditorInfo() {
        if (this.editorInfo == null) {
            this.editorInfo = new EditorInfo();
            this.editorInfo.inputType = 1;
            this.editorInfo.imeOptions = 3;
            this.editorInfo.privateImeOptions = "com.lge.android.editmode.noEmoji";
        }
        // As an editor's own info does, it carries the field's current cursor.
        if (this.searchEditText != null) {
            this.editorInfo.initialSelStart = this.searchEditText.getSelectionStart();
            this.editorInfo.initialSelEnd = this.searchEditText.getSelectionEnd();
        }

        return this.editorInfo;
    }

    public String getLastQuery() {
        return this.lastQuery;
    }

    public boolean isShown() {
        return this.shown;
    }

    /**
     * Does nothing unless shown. shown is cleared before clearText, so if clearing the text
     * reaches QueryTextListener, its shown check stops it from binding the controller and showing
     * the back button again.
     */
    public void hide() {
        if (isShown()) {
            setDimAmount(0);
            this.shown = false;
            clearText();
            resetInput();
            if (this.container != null) {
                this.container.setVisibility(View.GONE);
            }
            clearSession();

            if (this.backButton != null) {
                this.backButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dims the window to half and shows the container, but sets shown only when the search view
     * exists. iconifiedByDefault is set to false just before expandSearchView, so that method's
     * expand block runs; the view ends up open and iconified by default, with the controller bound
     * and the back button shown.
     */
    public void show() {
        setDimAmount(0.5f);
        if (this.container != null) {
            this.container.setVisibility(View.VISIBLE);
        }

        if (this.searchView != null) {
            this.searchView.setVisibility(View.VISIBLE);
            this.shown = true;
            this.searchView.onActionViewExpanded();
            this.searchView.setIconifiedByDefault(false);
            if (!this.searchView.isFocused()) {
                this.searchView.clearFocus();
            }
            expandSearchView();
        }
    }

    /**
     * Drops focus, finishes any composing text in the controller, then ends the binding;
     * submitQuery calls it after each search.
     */
    public void resetState() {
        if (this.searchView != null) {
            this.searchView.clearFocus();
        }

        if (this.controller != null) {
            this.controller.finishComposingText();
        }

        clearSession();
    }

    /**
     * Writes lastQuery back into the field. A null lastQuery, as before any search or after
     * clearText, leaves the field empty.
     */
    public void restoreQuery() {
        if (this.searchEditText != null) {
            this.searchEditText.setText(this.lastQuery);
        }
    }

    /**
     * Detaches the focus, editor action, back button and query listeners and drops most
     * references. updateHandler is kept, but updateSelection returns early once service is null.
     */
    public void release() {
        this.editorInfo = null;
        this.service = null;
        this.actionListener = null;
        this.container = null;
        this.inputManager = null;

        if (this.searchEditText != null) {
            this.searchEditText.setOnFocusChangeListener(null);
            this.searchEditText.setOnEditorActionListener(null);
            this.searchEditText = null;
        }

        this.controller = null;

        if (this.backButton != null) {
            this.backButton.setOnClickListener(null);
            this.backButton = null;
        }

        if (this.searchView != null) {
            this.searchView.setOnQueryTextListener(null);
            this.searchView = null;
        }
    }

    /**
     * Precondition: the container must hold toolbar_search_view with its inner text field, since
     * the query listener, text watcher and click listener are attached without null checks. The
     * back button is optional, and the controller is created last so it wraps the field found
     * here.
     */
    public void initView(ViewGroup searchBar) {
        this.container = searchBar;
        Resources resources = null;
        if (this.container != null) {
            if (this.service != null) {
                resources = this.service.getResources();
            }
            this.searchView = this.container.findViewById(R.id.toolbar_search_view);
            if (resources != null) {
                // The back button id is looked up by name in another package at run time;
                // getIdentifier returns 0 when no such id exists.
                int resourceId = resources.getIdentifier("searchBackButton", "id", "com.lge");
                this.backButton = this.searchView.findViewById(resourceId);
            }
        }

        if (this.searchView != null) {
            this.searchView.setIconifiedByDefault(false);
            Context context = this.searchView.getContext();
            // SearchView's inner text field has no public accessor, so it is found through the
            // platform id name search_src_text.
            int tempId = context.getResources().getIdentifier("android:id/search_src_text", null, null);
            this.searchEditText = this.searchView.findViewById(tempId);
            this.searchEditText.setOnEditorActionListener(new EditorActionListener(this));
        }

        if (this.backButton != null) {
            this.backButton.setOnClickListener(new ClearClickListener(this));
        }

        this.searchView.setOnQueryTextListener(new QueryTextListener(this));
        this.searchEditText.addTextChangedListener(new SelectionWatcher(this));
        this.searchEditText.setOnClickListener(new TextClickListener(this));
        this.searchEditText.setOnFocusChangeListener(new FocusChangeListener(this));
        createController();
    }

    /**
     * Dims what lies behind the IME window; an amount of 0 turns dimming off.
     */
    void setDimAmount(float dimAmount) {
        Dialog dialog;
        Window window;
        if (this.service == null) {
            return;
        }

        dialog = this.service.getWindow();
        if (dialog == null) {
            return;
        }

        window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        // Compared exactly with 0, so only an amount of exactly 0 clears FLAG_DIM_BEHIND; callers
        // in this package pass 0 or 0.5. setAttributes then applies the amount and the flag change
        // together.
        if (dimAmount == 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    /**
     * Shows the container, the back button and the search view, and opens the field while keeping
     * it iconified by default. Unlike show, it changes no dimming, no shown flag and no controller
     * binding.
     */
    public void showSearchBar() {
        if (this.container != null) {
            this.container.setVisibility(View.VISIBLE);
        }

        if (this.backButton != null) {
            this.backButton.setVisibility(View.VISIBLE);
        }

        if (this.searchView != null) {
            this.searchView.setIconifiedByDefault(true);
            if (this.searchView.isIconified()) {
                this.searchView.setIconified(false);
            }
            this.searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * DelayedUpdateHandler passes the deleted range's end as start and its beginning as end.
     * Deleting "lo" from "hello" gives (5, 3): the cursor moves to 3, and the service is told the
     * selection moved from 5 to 3, with -1 meaning no candidate range.
     */
    final void updateSelection(int start, int end) {
        if (this.controller == null || this.service == null) {
            return;
        }

        this.controller.setSelection(end, end, true);
        this.service.onUpdateSelection(start, start, end, end, -1, -1);
    }
}
