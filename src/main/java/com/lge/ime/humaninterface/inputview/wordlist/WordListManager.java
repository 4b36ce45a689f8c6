package com.lge.ime.humaninterface.inputview.wordlist;

import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.logic.input.CandidateView;
import com.lge.ime.logic.input.CandidateView.CandidateLayout;
import com.lge.ime.logic.input.InputControl;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.Optional;

/**
 * A class for managing candidate view and word list.
 */
public class WordListManager implements CandidateView, ExtendedWordListController {
    /**
     * Lines below are listed with the least obvious first. For example, the delay used by
     * scheduleMessage for deferred handler messages defaults to 300 ms and is replaced by the
     * resource value whenever resources are available.
     */
    private final InputViewContext inputViewContext;
    private final InputControl inputControl;
    private final Context context;

    private final Handler handler;

    private IKeyboard keyboard;
    private CandidateLayout suggestionType;

    private FrameLayout candidateContainer;
    private ExtendedWordListView extendedListView;
    private MultipleItemWordListView multipleItemView;
    private WordListView threeItemView;
    private MultipleItemHanjaWordListView hanjaView;
    private AppCompletionListView completionView;
    private WordListView currentView;
    /**
     * Time of the last candidate update; isSwipeThresholdExceeded measures elapsed time from this
     * stamp.
     */
    private long lastSwipeTime = 0;
    /**
     * Last visibility requested through setCandidateState, cleared by hideCandidates;
     * updateCompletions reads it to decide whether the container may go away with the completions.
     */
    private boolean shown = false;
    private int delayMillis = 300; // default 300ms
    private boolean fullWidthMode;
    SmartToolbarPresenter controller;


    public WordListManager(Context context, InputViewContext viewContext,
                           InputControl inputControl) {
        // Messages 100 (carrying a keyboard in obj) and 150 posted by scheduleMessage are handled
        // here; cancelPendingUpdates removes both.
        handler = new ControllerHandler(this);
        this.context = context;
        this.inputViewContext = viewContext;
        this.inputControl = inputControl;
        controller = new SmartToolbarPresenter(context, viewContext);
        Resources res = context.getResources();
        if (res != null) {
            delayMillis = res.getInteger(R.integer.update_smart_toolbar_delay);
        }
    }

    /**
     * The height is forced only when display info is missing or reports the cover folded; a
     * non-positive feature height leaves the current layout params untouched.
     */
    private void updateContainerHeight() {
        DisplayInfo info =
                DisplayInfo.getInstance(context);
        if (info != null && !info.isCoverFolded()) {
            return;
        }

        int height = ImeFeatures.getCandidateViewHeight(context);
        if (height <= 0 || candidateContainer == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = candidateContainer.getLayoutParams();
        layoutParams.height = height;
        candidateContainer.setLayoutParams(layoutParams);
    }

    /**
     * update the candidates shown in the current word list view - {@link
     * WordListView#getWordListView()} - and in the smart toolbar
     *
     * @param candidateList lists of candidate to be displayed in candidate view
     */
    @Override
    public void updateCandidates(String[] candidateList) {
        if (currentView == null) {
            return;
        }

        // Stamped before the view update, so a swipe right after new candidates stays under the
        // threshold.
        lastSwipeTime = System.currentTimeMillis();

        currentView.setCandidates(candidateList);

        if (controller == null) {
            return;
        }

        if (inputViewContext == null) {
            return;
        }
        InputMode mode = inputViewContext.getInputMode();
        boolean showCompletions = true;

        // The Hanja view drops any pending message 150 and keeps showCompletions true, even for a
        // null list.
        if (currentView instanceof MultipleItemHanjaWordListView) {
            if (handler != null) {
                handler.removeMessages(150);
            }
        } else if (currentView instanceof MultipleItemWordListView) {
            // In word list mode showCompletions stays true whatever the list holds.
            if (!ImeFeatures.isWordListMode(context, this.inputViewContext)) {
                Language language = keyboard != null ? keyboard.getLanguage() : null;
                showCompletions = candidateList != null;
                if (language != null) {
                    switch (language) {
                        case Chinese:
                        case ChineseHongkong:
                        case ChineseSimplified:
                        case ChineseTraditional:
                        case ChineseSingapore:
                            // For Chinese outside handwriting, the spelling view visibility
                            // decides, overriding the null-list result.
                            if (mode != InputMode.HANDWRITING) {
                                if (currentView != null) {
                                    showCompletions =
                                            ((MultipleItemWordListView) currentView).
                                                    getChineseAlphabetSpellingTextViewVisibility() == View.VISIBLE;
                                }
                            }
                            break;
                        case Japanese: {
                            // Japanese with a null list resets the toolbar to state 0 before the
                            // candidates are passed on.
                            if (!showCompletions) {
                                controller.setToolbarState(0, false);
                            }
                        }
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            showCompletions = candidateList != null;
        }
        controller.setCandidates(candidateList, showCompletions);
        // State 8 is applied only for a non-empty list on a character keyboard, and only when
        // completions are shown.
        if (candidateList != null && candidateList.length > 0
                && mode != null && mode.isCharacterKeyboard()) {
            if (showCompletions) {
                controller.setToolbarState(8, false);
            }
        }
    }

    public void setFullWidthMode(boolean full) {
        // With no container the flag is left unchanged, so show and hide keep their previous
        // background handling.
        if (candidateContainer == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams =
                candidateContainer.getLayoutParams();

        if (full) {
            DisplayInfo info =
                    DisplayInfo.getInstance(context);
            DisplayMetrics metrics = null;
            if (info != null) {
                metrics = info.getMetrics();
            }

            // Without display metrics the width stays as it was, but the full width flag is still
            // recorded.
            if (metrics != null) {
                layoutParams.width = metrics.widthPixels;
            }
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        candidateContainer.setLayoutParams(layoutParams);
        fullWidthMode = full;
    }

    public void reset() {
        if (controller != null) {
            controller.release();
        }
        if (currentView != null) {
            AccessibilityUtil.clearChildrenAccessibilityFocus((ViewGroup) currentView.getWordListView());
        }
    }

    /**
     * @return height of the extended word list if it is showing, otherwise 0
     */
    public int getExtendedListHeight() {
        if (extendedListView == null || !isShowing()) {
            return 0;
        }
        return extendedListView.getHeight();
    }

    /**
     * @return height of the current word list view if it is shown, otherwise 0
     */
    public int getWordListHeight() {
        if (currentView == null) {
            return 0;
        }

        View view = currentView.getWordListView();

        // A laid out view that is not currently shown also reports 0.
        if (view == null || !view.isShown()) {
            return 0;
        }

        return view.getHeight();
    }

    /**
     * @return width of the current word list view, or 0 if there is none
     */
    public int getWordListWidth() {
        if (currentView == null) {
            return 0;
        }

        View view = currentView.getWordListView();

        if (view == null) {
            return 0;
        }

        return view.getWidth();
    }

    /**
     * hide the candidate container and the extended word list.
     */
    public void hideCandidates() {
        if (candidateContainer != null) {
            candidateContainer.setVisibility(View.GONE);
        }
        // Cleared so a later updateCompletions without completions also hides the container.
        shown = false;

        if (isShowing()) {
            hide();
        }
    }

    /**
     * @return true if the three item view is current, the swipe threshold time passed since the
     * last candidate update and the view consumed it
     */
    public boolean isSwipeThresholdExceeded() {
        if (!(currentView instanceof ThreeItemWordListView)) {
            return false;
        }

        // Fallback threshold of 500 ms when no resources are available.
        int limit = 500;
        Resources res = context != null ? context.getResources() : null;
        if (res != null) {
            limit = res.getInteger(R.integer.config_swipe_gesture_threshold_time_millis);
        }

        ThreeItemWordListView target = (ThreeItemWordListView) currentView;

        // Short-circuit: hideErrorMessage is called only once the threshold has passed.
        return (System.currentTimeMillis() - lastSwipeTime) > limit
                && target.hideErrorMessage();
    }

    public void refreshCandidateLayout() {
        if (controller != null) {
            controller.applyCandidateArea();
        }
    }

    /**
     * remove the pending keyboard and toolbar update messages.
     */
    public void cancelPendingUpdates() {
        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(150);
        }
    }

    /**
     * @see CandidateView#onError(ErrorType)
     */
    @Override
    public void onError(ErrorType error) {
        if (currentView == null) {
            return;
        }
        // Error types without a message show an empty string, which replaces the composing
        // display.
        String errorMessage = "";
        switch (error) {
            case PATH_INPUT_FAILED: {
                errorMessage = context.getString(R.string.sp_guide_for_trace_failed);
                break;
            }
            case NOW_LOADING_DICT: {
                errorMessage = context.getString(R.string.sp_adatxt_loading);
                break;
            }
            default:
                break;
        }

        currentView.showComposingText(errorMessage);

        if (controller != null) {
            controller.setToolbarState(8, false);
        }
    }

    /**
     * initialize the suggestion views.
     *
     * @param container a container frame layout to contain the suggestion views
     */
    public void initViews(FrameLayout container) {
        // The container is stored before the null checks, so it is kept even when inflation is
        // skipped.
        candidateContainer = container;
        // Views are inflated with a light theme wrapper, while the field context stays unwrapped
        // for other lookups.
        Context context = ThemeResources.createLightWrapper(this.context);
        // Init the SP suggestion view.
        if (checkNull(candidateContainer) || checkNull(context)) {
            return;
        }

        // Cleared so the next setLayout always sees a different target and attaches it to the
        // container.
        currentView = null;

        // Inflated without a parent; showWordListView attaches the chosen view later.
        threeItemView = (WordListView) View.inflate(context, R.layout.three_item_candidate_view,
                null);
        if (threeItemView != null) {
            threeItemView.setInputContext(inputControl);
            threeItemView.setInputViewContext(inputViewContext);
        }
        multipleItemView = (MultipleItemWordListView) View.inflate(context,
                R.layout.multiple_item_candidate_view, null);
        if (multipleItemView != null) {
            multipleItemView.setInputContext(inputControl);
            multipleItemView.setInputViewContext(inputViewContext);
        }

        // init the completion view.
        completionView = (AppCompletionListView) View.inflate(context,
                R.layout.app_completion_list_view, null);
        if (completionView != null) {
            completionView.setInputContext(inputControl);
            completionView.setInputViewContext(inputViewContext);
        }

        hanjaView = (MultipleItemHanjaWordListView) View.inflate(
                context, R.layout.multiple_item_hanja_candidate_view, null);
        if (hanjaView != null) {
            hanjaView.setInputContext(inputControl);
            hanjaView.setInputViewContext(inputViewContext);
        }

        if (controller != null) {
            controller.attachCandidateArea(candidateContainer);
        }
    }

    /**
     * @see CandidateView#isShowing()
     */
    @Override
    public boolean isShowing() {
        if (extendedListView == null) {
            return false;
        }
        return extendedListView.isRootViewVisible();
    }

    /**
     * bind root view to update its layout according to keyboard mode changes.
     *
     * @param view a root view of whole input view
     * @see ExtendedWordListView#setRootView(View)
     */
    public void bindRootView(View view) {
        // Expects the root to contain extended_word_list_view. Views that initViews has not
        // created yet are skipped and get no controller.
        extendedListView = view.findViewById(R.id.extended_word_list_view);
        extendedListView.setRootView(view);
        controller.setToolbarView(view);
        if (threeItemView != null) {
            threeItemView.setExtendedWordListControler(this);
        }
        if (multipleItemView != null) {
            multipleItemView.setExtendedWordListControler(this);
        }
        if (hanjaView != null) {
            hanjaView.setExtendedWordListControler(this);
        }
        if (completionView != null) {
            completionView.setExtendedWordListControler(this);
        }
    }

    /**
     * set the suggestion view layout.
     *
     * @param layout the candidate layout to show
     */
    @Override
    public void setLayout(CandidateLayout layout) {
        if (checkNull(candidateContainer) || checkNull(threeItemView)
                || checkNull(multipleItemView) || checkNull(hanjaView)) {
            return;
        }
        suggestionType = layout;

        WordListView targetView = null;

        if (layout == CandidateLayout.ThreeItem) {
            targetView = threeItemView;
        } else if (layout == CandidateLayout.HorizontalMultipleItem
                || layout == CandidateLayout.ChineseMultipleItem) {
            targetView = multipleItemView;
            multipleItemView.setSuggestionViewType(layout);
        } else if (layout == CandidateLayout.HanjaMultipleItem) {
            targetView = hanjaView;
            hanjaView.setSuggestionViewType(layout);
        } else {
            DebugAssert.reportIllegalArgument();
            return;
        }
        // The container is rebuilt only when the view changes. removeAllViews also drops the
        // completion view, which showWordListView adds back.
        if (currentView != targetView) {
            candidateContainer.removeAllViews();
            showWordListView(targetView);
        }

        if (checkNull(extendedListView)) {
            return;
        }
        extendedListView.setSuggestionTypeChanged(layout);
        // hide to prevent missing clear due to hide timing missing.
        extendedListView.clearAndHide();
    }

    /**
     * hide the extended word list unless the toolbar is animating.
     */
    @Override
    public void hide() {
        // Ignored while the toolbar animates, so the extended list stays open.
        if (controller != null && controller.isAnimating()) {
            return;
        }
        if (checkNull(extendedListView)) {
            return;
        }
        if (fullWidthMode && inputViewContext != null) {
            inputViewContext.isKeyVisible(View.GONE);
        }
        extendedListView.clearAndHide();

        if (controller != null) {
            controller.setExtendedVisible(true, false);
        }
    }

    /**
     * pass the hidden state of the word list to the smart toolbar
     *
     * @param visible value handed to the toolbar
     */
    public void setWordListVisible(boolean visible) {
        if (controller != null) {
            controller.setHidden(visible);
        }
    }

    /**
     * show given view as word list view
     *
     * @param view view to show
     */
    private void showWordListView(WordListView view) {
        if (checkNull(candidateContainer) || checkNull(completionView)) {
            return;
        }


        // The word list is added before the completion view, so the completion view is the later
        // child and FrameLayout draws it on top.
        candidateContainer.addView(view.getWordListView());
        currentView = view;

        if (!checkNull(currentView)) {
            currentView.refreshTheme();
        }

        candidateContainer.addView(completionView);
        // The completion view starts gone; updateCompletions reveals it when completions arrive.
        completionView.setVisibility(View.GONE);
        completionView.refreshTheme();

        if (controller != null) {
            controller.attachCandidateArea(candidateContainer);
            controller.setWordListHolder(view);
        }
    }

    /**
     * @see CandidateView#setComposingText(CharSequence, boolean)
     */
    @Override
    public void setComposingText(CharSequence text, boolean displayOnly) {
        if (currentView == null) {
            return;
        }
        if (controller == null || inputControl == null) {
            return;
        }

        if (!TextUtils.isEmpty(text) && text.length() > 0) {
            controller.setToolbarState(8, false);
        }

        ComposingConnection connection = inputControl.getTextHandler();
        // With no composing text outside word list mode, the toolbar candidates are cleared and
        // the state is reset to 0 before the composing text is shown.
        if (connection != null && !connection.hasComposingText()) {
            if ((!ImeFeatures.isWordListMode(context, inputViewContext))) {
                controller.setCandidates(null, false);
                controller.setToolbarState(0, false);
            }
        }

        currentView.showComposing(text, displayOnly);

        // Any toolbar state other than 0 forces the word list view visible.
        if (controller.getToolState() != 0) {
            currentView.getWordListView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * update the Chinese spelling prefix list if the multiple item view is current.
     */
    @Override
    public void setCandidates(String[] candidates) {
        // Identity check: only the multiple item view holds the prefix list.
        if (currentView != multipleItemView) {
            return;
        }
        multipleItemView.updatePrefixList(candidates);
    }

    /**
     * @see CandidateView#onSelectCandidate(int)
     */
    @Override
    public void onSelectCandidate(int index) {
        if (currentView == null) {
            return;
        }

        currentView.selectCandidate(index, false);
    }

    /**
     * set a spelling text view into the word list view to apply updating the Chinese spelling input
     * mode.
     *
     * @param spellingView text view for showing Chinese spelling during the Chinese spelling input
     */
    public void setChineseSpellingView(TextView spellingView) {
        if (multipleItemView != null) {
            multipleItemView.setChineseAlphabetSpellingView(spellingView);
        }
    }

    /**
     * set the root view of the Chinese spelling prefix list into the multiple item view.
     *
     * @param rootView root view of the prefix list
     */
    public void setChineseSpellPrefixListRootView(View rootView) {
        if (multipleItemView != null) {
            multipleItemView.setChineseSpellPrefixListRootView(rootView);
        }
    }

    /**
     * hide the extended word list on the back key.
     *
     * @param keyCode code of pressed key
     * @param event   a key event occurred
     *
     * @return true if the key event was consumed, otherwise false
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            hide();
            return true;
        }
        return false;
    }

    /**
     * show the extended list of candidates
     *
     * @param list     supplementary suggestion list
     * @param callback notified whenever the list is shown or closed
     */
    @Override
    public void show(String[] list, ExtendedWordListListener callback) {
        // Ignored while the toolbar animates; the log event is sent only when the list is actually
        // shown.
        if (controller != null && controller.isAnimating()) {
            return;
        }
        if (checkNull(extendedListView)) {
            return;
        }
        LDBLoggerManager.sendMessage(context, LDBLogEvent.EVENT_SHOW_EXTEND_WORD_LIST);

        extendedListView.showSuggestions(list, callback);

        if (fullWidthMode) {
            inputViewContext.isKeyVisible(View.VISIBLE);
        }
    }

    /**
     * set the visibility of the suggestion view
     *
     * @param visible if true, set the visibility as {@link View#VISIBLE}, otherwise, {@link
     *                View#GONE}
     */
    @Override
    public void setCandidateVisible(boolean visible) {
        setCandidateState(visible, false);
    }

    /**
     * set the visibility of the suggestion view
     *
     * @param visible if true, set the visibility as {@link View#VISIBLE}, otherwise, {@link
     *                View#GONE}
     * @param restore if true, the toolbar update is applied immediately instead of delayed
     */
    @Override
    public void setCandidateState(boolean visible, boolean restore) {
        // Returns before shown is recorded, so a missing container keeps the previous value.
        if (null == candidateContainer || null == inputViewContext) return;

        boolean isAsIMEWindow = false;
        boolean scheduleUpdate = false;
        InputMode mode = inputViewContext.getInputMode();
        KeyboardLayoutManager kb = KeyboardLayoutManager.getInstance(context, inputViewContext);

        // Handwriting in screen text mode is treated as an IME window.
        if (mode == InputMode.HANDWRITING && kb != null && kb.isScreenTextMode()) {
            isAsIMEWindow = true;
        }

        if (isAsIMEWindow) {
            // Chinese input leaves the container as it is and moves the toolbar to state 8; other
            // languages hide the container.
            if (Optional.ofNullable(inputViewContext.getCurrentLanguage())
                    .map(InputLanguage::isChineseLanguage).orElse(false)) {
                controller.setToolbarState(8, false);
            } else {
                candidateContainer.setVisibility(View.GONE);
                restore = true;
            }
        } else if (ImeFeatures.isSmartToolbarEnabled(context)) {
            if (!ImeFeatures.isWordListMode(context, inputViewContext)) {
                candidateContainer.setVisibility(View.VISIBLE);
                scheduleUpdate = true;
            } else {
                candidateContainer.setVisibility(View.GONE);
            }
        } else {
            // Without the smart toolbar, the container and the word list follow visible, and an
            // update is scheduled only when becoming visible.
            candidateContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (currentView != null) {
                currentView.getWordListView().setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            scheduleUpdate = visible;
        }

        // Records the requested value even when the branches above ignored it.
        shown = visible;
        // this would let the sliding animation hidden.
        if (!visible && isShowing()) {
            hide();
        }

        // When restore is true the update runs synchronously; otherwise it waits delayMillis.
        if (scheduleUpdate)
            scheduleMessage(150, null, restore);
    }

    /**
     * handle gesture for the suggestion view.
     *
     * @param x x value of the touched point
     */
    public void handleSwipe(float x) {
        if (!(currentView instanceof ThreeItemWordListView) || checkNull(candidateContainer)) {
            return;
        }

        int width = candidateContainer.getWidth();
        // For example, width 900 gives divide 300: x below 300 selects index 1, above 600 index 2,
        // otherwise the centre index 0.
        int divide = width / 3;

        int index = 0;
        LDBLogEvent log = LDBLogEvent.EVENT_SWIPE_UP_CENTER;

        if (x < divide) { // left
            index = 1;
            log = LDBLogEvent.EVENT_SWIPE_UP_LEFT_SIDE;
        } else if (x > width - divide) { // right
            index = 2;
            log = LDBLogEvent.EVENT_SWIPE_UP_RIGHT_SIDE;
        }

        // While the completion list is shown, the swipe selects a completion and no swipe log
        // event is sent.
        if (!checkNull(completionView) && completionView.isShown()) {
            completionView.selectCandidate(index, true);
        } else {
            LDBLoggerManager.sendMessage(context, log);

            currentView.selectCandidate(index, true);
        }
    }

    public void updateCompletions(CompletionInfo[] list) {
        if (checkNull(completionView) || checkNull(candidateContainer)) {
            return;
        }

        // A true result shows both the completion list and its container.
        if (completionView.setCompletions(list)) {
            if (controller != null) {
                controller.setToolbarState(8, false);
            }
            completionView.setVisibility(View.VISIBLE);
            completionView.setExtendedArrowImage(true);
            candidateContainer.setVisibility(View.VISIBLE);
        } else {
            completionView.setVisibility(View.GONE);

            if (!shown) {
                // When siblings are gone, make the parent view gone
                candidateContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * apply a new keyboard to the word list view.
     *
     * @param keyboard the keyboard to apply
     * @param show     if true, the keyboard update message is handled immediately
     */
    public void updateKeyboard(IKeyboard keyboard, boolean show) {
        if (keyboard != null) {
            // The message is scheduled before the field is set; with show true the handler runs
            // before this.keyboard changes.
            scheduleMessage(100, keyboard, show);
            this.keyboard = keyboard;
        }

        if (isShowing())
            hide();

        updateContainerHeight();

        if (currentView == null) {
            return;
        }

        // A null keyboard is still passed to the view, while the field keeps the previous
        // keyboard.
        currentView.setKeyboard(keyboard);
    }

    // handles the message right away when now is true, otherwise replaces any pending one
    private void scheduleMessage(int what, IKeyboard keyboard, boolean now) {
        if (handler == null) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = what;
        if (keyboard != null) {
            msg.obj = keyboard;
        }

        if (now) {
            // Runs on the calling thread, bypassing the queue; pending messages with the same what
            // are not removed.
            handler.handleMessage(msg);
        } else {
            // Replacing the pending message collapses repeated calls within the delay into one
            // update.
            handler.removeMessages(what);
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * @see CandidateView#getLayout()
     */
    @Override
    public CandidateLayout getLayout() {
        return suggestionType;
    }

    public boolean handleOtherKey(int keyCode, KeyEvent event) {
        // do nothing.
        return false;
    }
}
