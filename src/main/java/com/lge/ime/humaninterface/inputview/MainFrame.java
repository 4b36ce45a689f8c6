/*
 * Hosts the input method's whole input area: it finds the four keyboard views (input, emoji,
 * content, search) and decides which one is visible and receives key events. Setup runs in order:
 * onFinishInflate finds the child views and inflates the effect, popup and full-screen handwriting
 * overlays. onAttachedToWindow moves those overlays into the window's content view.
 * bindInputController hands every keyboard view the listener, the input proxy and a fresh
 * PopupController. After that, showKeyboard and applyKeyboard pick a view by input mode and point
 * the proxy's key listener at it. updateTouchableInsets then turns the keyboard frame's window
 * position, its shape, the open popup, the height bar and the handwriting panel into the touchable
 * region and insets of the IME window.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.content.AnimojiPanel;
import com.lge.ime.humaninterface.inputview.content.BaseContentView;
import com.lge.ime.humaninterface.inputview.model.EmojiCategory;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.humaninterface.inputview.popup.PopupController;
import com.lge.ime.humaninterface.inputview.popup.PopupRootView;
import com.lge.ime.humaninterface.inputview.util.AlphaController;
import com.lge.ime.humaninterface.inputview.wordlist.ExtendedWordListListener;
import com.lge.ime.humaninterface.inputview.wordlist.ExtendedWordListView;
import com.lge.ime.humaninterface.inputview.wordlist.SmartToolReorderLayout;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.common.PermissionUtil;
import com.lge.ime.util.keyboard.LayoutChange;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * Also acts as listener for the one-hand buttons, the height-change bar, the extended word list
 * and the smart-toolbar reorder layout, and for emoji selection.
 */
public class MainFrame extends FrameLayout
        implements View.OnClickListener, HeightChangeBarView.HeightListener, ExtendedWordListListener,
                EmojiKeyboard.EmojiSelectionListener {

    /**
     * Sized by updateLayoutParams and onHeightChanged, shown or hidden by setContentVisibility,
     * and set to null by release.
     */
    private FrameLayout inputViewFrame;
    /**
     * Its window location anchors both the touchable region and the spelling view placed in
     * onLayout.
     */
    private View keyboardFrame;
    private FloatingBoundaryView floatingBoundaryView;
    /**
     * Inflated without a parent in onFinishInflate; it only joins the view tree when
     * onAttachedToWindow adds it to the window content view.
     */
    private PopupRootView popupRootView;
    private TextView chineseAlphabetSpellingView;
    private ExtendedWordListView extendedWordListView;

    private InputKeyboardView inputKeyboardView;
    private EmojiKeyboardView emojiKeyboardView;
    private ContentKeyboardView contentKeyboardView;
    private SearchKeyboardView searchKeyboardView;
    private FullScrHandwritingView extendedPanelHandwritingView;

    private InputProxy inputController;
    private InputViewContext inputEventListener;

    private EffectView effectView;
    private PopupController popupManager;

    private HeightChangeBarView heightChangeBarView;
    /**
     * HEIGHT_CHANGE only while the options passed to the last showKeyboard asked for a height
     * change; onLayout and updateTouchableInsets read it.
     */
    private LayoutChange barState = LayoutChange.NONE;

    /**
     * Scratch objects shared by updateTouchableInsets and its helpers; touchablePath is reset at
     * the start of each call and then collects rectangles.
     */
    private final int[] keyboardLocation = new int[2];
    private final Path touchablePath = new Path();
    private final Region touchableRegion = new Region();
    private final Rect visibleRect = new Rect();

    private ImageButton oneHandLeftButton;
    private ImageButton oneHandRightButton;
    private View parentMatcherView;

    public MainFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses global visible coordinates, whereas the other rectangles in the path are built from the
     * keyboard frame's window location.
     */
    private void addFloatingRectToPath() {
        if (floatingBoundaryView != null
                && floatingBoundaryView.getVisibility() == View.VISIBLE) {
            floatingBoundaryView.getGlobalVisibleRect(visibleRect);
            touchablePath.addRect(visibleRect.left, visibleRect.top,
                    visibleRect.right, visibleRect.bottom,
                    Path.Direction.CW);
        }
    }

    /**
     * Creates the bar lazily and at most once; repeated calls while a bar exists add nothing.
     */
    private void showHeightChangeBar() {
        if (heightChangeBarView == null) {
            heightChangeBarView =
                    new HeightChangeBarView(getContext(), inputEventListener, this);
            this.addView(heightChangeBarView);
        }
    }

    /**
     * Clearing the field lets the next showHeightChangeBar build and add a new bar.
     */
    private void removeHeightChangeBar() {
        this.removeView(heightChangeBarView);
        heightChangeBarView = null;
    }

    /**
     * Only a floating keyboard hides the boundary here; for other shapes it stays as it is until
     * onWordListChanged shows it.
     */
    private void hideFloatingBoundary() {
        if (DebugAssert.checkNull(floatingBoundaryView)) {
            return;
        }

        Keyboard keyboard = getVisibleKeyboard();
        if (keyboard == null) {
            return;
        }
        if (keyboard.getShape() == KeyboardShape.Floating) {
            floatingBoundaryView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Both buttons start GONE; updateOneHandButtons later shows at most one of them, depending on
     * the keyboard shape.
     */
    private void initOneHandButtons() {
        oneHandLeftButton = findViewById(R.id.one_hand_left_btn);
        oneHandRightButton = findViewById(R.id.one_hand_right_btn);

        if (DebugAssert.checkNull(oneHandLeftButton)
                || DebugAssert.checkNull(oneHandRightButton)) {
            return;
        }

        oneHandLeftButton.setOnClickListener(this);
        oneHandRightButton.setOnClickListener(this);
        oneHandLeftButton.setVisibility(GONE);
        oneHandRightButton.setVisibility(GONE);

        ThemeResources themeRes = ThemeResources.getInstance(getContext());

        if (DebugAssert.checkNull(themeRes)) {
            return;
        }

        // Each lookup falls back to null, so a theme without these drawables leaves the buttons
        // with no background or image.
        Drawable drawableBg = themeRes.getDrawableOrDefault(
                R.drawable.ime_one_hand_btn_background_top_color, null);
        Drawable drawableLeftBtn = themeRes.getDrawableOrDefault(R.drawable.btn_keyboard_bias_to_left, null);
        Drawable drawableRightBtn = themeRes.getDrawableOrDefault(R.drawable.btn_keyboard_bias_to_right, null);

        oneHandLeftButton.setBackground(drawableBg);
        oneHandLeftButton.setImageDrawable(drawableLeftBtn);
        oneHandRightButton.setBackground(drawableBg);
        oneHandRightButton.setImageDrawable(drawableRightBtn);
    }

    /**
     * Only the input and emoji views change alpha, and only when the layout manager permits
     * transparency; content and search views keep their alpha.
     */
    private void setKeyboardViewTransparent(boolean isTransparent) {
        Context context = getContext();
        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(context, inputEventListener);

        if (!layoutManager.allowsTransparency()) {
            return;
        }

        float alpha = isTransparent ? 0 : 1;

        if (inputKeyboardView != null) {
            inputKeyboardView.setAlpha(alpha);
        }

        if (emojiKeyboardView != null) {
            emojiKeyboardView.setAlpha(alpha);
        }
    }

    /**
     * A null argument leaves the stored field as it was, but the PopupController and the keyboard
     * views receive the arguments exactly as passed.
     */
    public void bindInputController(InputViewContext inputEventListener, InputProxy inputController) {
        if (!DebugAssert.checkNull(inputEventListener)) {
            this.inputEventListener = inputEventListener;
        }

        if (!DebugAssert.checkNull(inputController)) {
            this.inputController = inputController;
        }

        // A new controller is built on every bind, and it has to exist before the setViews calls
        // below so each view gets this instance.
        popupManager = new PopupController(popupRootView, keyboardFrame, inputEventListener,
                inputController);

        if (!DebugAssert.checkNull(inputKeyboardView)) {
            inputKeyboardView.setup(inputEventListener, inputController);
            inputKeyboardView.setViews(effectView, popupManager);
            inputKeyboardView.setBoundaryView(floatingBoundaryView);
        }

        // Emoji, content and search views are looked up again because release sets them to null,
        // so a later bind restores them.
        emojiKeyboardView = findViewById(R.id.emoji_view);

        if (!DebugAssert.checkNull(emojiKeyboardView)) {
            emojiKeyboardView.setup(inputEventListener, inputController);
            emojiKeyboardView.setViews(effectView, popupManager);
            emojiKeyboardView.setBoundaryView(floatingBoundaryView);
        }

        contentKeyboardView = findViewById(R.id.content_view);

        if (!DebugAssert.checkNull(contentKeyboardView)) {
            contentKeyboardView.setup(inputEventListener, inputController);
            contentKeyboardView.setViews(effectView, popupManager);
        }

        searchKeyboardView = findViewById(R.id.search_keyboard_view);

        if (searchKeyboardView != null) {
            searchKeyboardView.setup(inputEventListener, inputController);
            searchKeyboardView.setViews(effectView, popupManager);
        }

        if (floatingBoundaryView != null) {
            floatingBoundaryView.setKeyboardListener(inputEventListener);
        }
    }

    /**
     * The listener switches to the emoji keyboard first; the category and most-used index are then
     * applied to the emoji view when it exists.
     */
    public void showEmojiPanel(EmojiCategory category, int mostUsedIndex) {
        inputEventListener.showEmojiKeyboard();

        if (emojiKeyboardView != null) {
            emojiKeyboardView.showCategory(category, mostUsedIndex);
        }
    }

    /**
     * Shows the symbol keyboard and turns it forward by length pages. A length of zero or less turns none.
     */
    public void deleteCharacters(int length) {
        inputEventListener.showSymbolPage();

        // For example, a length of 3 runs three forward page turns after showSymbolPage.
        for (int i = 0; i < length; ++i) {
            inputEventListener.changeSymbolPage(true);
        }
    }

    /**
     * Returns false and changes nothing when the frame already has this visibility. Hiding also
     * hides both one-hand buttons and a floating boundary, while showing restores neither;
     * applyKeyboard sets them again.
     */
    public boolean setContentVisibility(int visibility) {
        if (inputViewFrame.getVisibility() == visibility) {
            return false;
        }

        inputViewFrame.setVisibility(visibility);

        if (visibility != View.VISIBLE) {
            oneHandLeftButton.setVisibility(GONE);
            oneHandRightButton.setVisibility(GONE);

            hideFloatingBoundary();
        }

        return true;
    }

    /**
     * Every view's overlays are refreshed and the emoji view is hidden. If content or search is
     * the visible view it stays shown; otherwise the input view is shown and takes key events. The
     * height bar is removed in both cases.
     */
    public void resetToInputView() {
        if (!DebugAssert.checkNull(inputKeyboardView)) {
            inputKeyboardView.refreshOverlays();
        }

        if (!DebugAssert.checkNull(emojiKeyboardView)) {
            emojiKeyboardView.refreshOverlays();
        }

        if (!DebugAssert.checkNull(contentKeyboardView)) {
            contentKeyboardView.refreshOverlays();
        }

        if (searchKeyboardView != null) {
            searchKeyboardView.refreshOverlays();
        }

        emojiKeyboardView.setVisibility(GONE);

        // With emoji now GONE, the lookup checks the input view first, so a visible input view
        // also takes this branch.
        if (getVisibleKeyboardView() != contentKeyboardView
                && getVisibleKeyboardView() != searchKeyboardView) {
            if (contentKeyboardView != null) {
                contentKeyboardView.setVisibility(GONE);
            }

            if (searchKeyboardView != null) {
                searchKeyboardView.setVisibility(GONE);
            }

            // Needs inputController to be bound, because it is dereferenced here.
            inputKeyboardView.setVisibility(VISIBLE);
            inputController.setKeyListener(inputKeyboardView);
        }

        removeHeightChangeBar();
    }

    /**
     * resetToInputView runs first, while the views and controller still exist, because it uses
     * them. The input is then finished and the key listener detached before the proxy reference is
     * dropped.
     */
    public void release() {
        resetToInputView();
        effectView = null;

        if (inputController != null) {
            inputController.finishInput();
            inputController.setKeyListener(null);
            inputController = null;
        }

        if (inputKeyboardView != null) {
            inputKeyboardView.release();
            inputKeyboardView = null;
        }

        if (emojiKeyboardView != null) {
            emojiKeyboardView.release();
            emojiKeyboardView = null;
        }

        if (contentKeyboardView != null) {
            contentKeyboardView.release();
            contentKeyboardView = null;
        }

        if (searchKeyboardView != null) {
            searchKeyboardView.release();
            searchKeyboardView = null;
        }

        // After release getKeyboardBottom returns 0, because inputViewFrame is null.
        popupManager = null;
        inputViewFrame = null;
    }

    public void onInputFinished() {
        inputEventListener.toggleNumberPhoneKeyboard();
    }

    TextView getChineseAlphabetSpellingView() {
        return chineseAlphabetSpellingView;
    }

    public InputKeyboardView getInputView() {
        return inputKeyboardView;
    }

    /**
     * Returns the first visible view in the fixed order input, emoji, content, search, or null
     * when none is visible. It checks only each view's own visibility, not whether inputViewFrame
     * is hidden.
     */
    private AbsKeyboardView getVisibleKeyboardView() {
        if (inputKeyboardView != null
                && inputKeyboardView.getVisibility() == VISIBLE) {
            return inputKeyboardView;
        }

        if (emojiKeyboardView != null
                && emojiKeyboardView.getVisibility() == VISIBLE) {
            return emojiKeyboardView;
        }

        if (contentKeyboardView != null
                && contentKeyboardView.getVisibility() == VISIBLE) {
            return contentKeyboardView;
        }

        if (searchKeyboardView != null
                && searchKeyboardView.getVisibility() == VISIBLE) {
            return searchKeyboardView;
        }

        return null;
    }

    /**
     * Null when no keyboard view is visible.
     */
    public Keyboard getVisibleKeyboard() {
        AbsKeyboardView keyboardView = getVisibleKeyboardView();

        if (DebugAssert.checkNull(keyboardView)) {
            return null;
        }

        return keyboardView.getKeyboard();
    }

    /**
     * Sends the accessibility notification with false; showKeyboard sends the true counterpart.
     */
    void clearVisibleKeyboardState() {
        AbsKeyboardView keyboardView = getVisibleKeyboardView();

        if (DebugAssert.checkNull(keyboardView)) {
            return;
        }

        keyboardView.notifyAccessibility(false);
    }

    /**
     * The bottom is in the parent's coordinates; 0 means the frame is gone.
     */
    public int getKeyboardBottom() {
        if (inputViewFrame == null) {
            return 0;
        }

        return inputViewFrame.getBottom();
    }

    /**
     * The three overlays inflated in onFinishInflate are added to the window content view so they
     * can cover the whole window. The order of the addView calls stacks the popup above the effect
     * view and the effect view above the handwriting panel.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        View rootView = getRootView();
        ViewGroup contentView = null;

        if (!DebugAssert.checkNull(rootView)) {
            contentView = rootView.findViewById(android.R.id.content);
        }

        if (DebugAssert.checkNull(contentView)) {
            return;
        }

        contentView.addView(extendedPanelHandwritingView);
        contentView.addView(effectView);
        contentView.addView(popupRootView);
    }

    /**
     * Only the two one-hand button ids are handled; a click from any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (DebugAssert.checkNull(v)) {
            return;
        }

        Context context = getContext();
        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(context, inputEventListener);

        if (layoutManager == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.one_hand_left_btn) {
            layoutManager.setOneHandStatus(16);
        } else if (id == R.id.one_hand_right_btn) {
            layoutManager.setOneHandStatus(32);
        }
    }

    /**
     * The effect, popup and handwriting views are inflated here with MATCH_PARENT params but get
     * no parent until onAttachedToWindow. Emoji, content and search start GONE, so the input view
     * is the one visible after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();

        inputViewFrame = findViewById(R.id.input_view_frame);

        effectView = (EffectView)View.inflate(context, R.layout.effect_view, null);
        effectView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        keyboardFrame = findViewById(R.id.keyboard_frame);
        popupRootView = (PopupRootView)View.inflate(context, R.layout.popup_view, null);
        popupRootView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        popupRootView.setKeyboardFrame(keyboardFrame);

        // The spelling view is found inside popupRootView, not in this frame, so it draws in the
        // popup layer.
        chineseAlphabetSpellingView =
                popupRootView.findViewById(R.id.alphabet_spelling_text_view);
        inputKeyboardView = findViewById(R.id.input_view);

        extendedPanelHandwritingView =
                (FullScrHandwritingView)View.inflate(
                        context, R.layout.fullscr_hwr_view, null);
        extendedPanelHandwritingView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The input view keeps the handwriting panel reference so it can drive the full-screen
        // handwriting area.
        if (!DebugAssert.checkNull(inputKeyboardView)) {
            inputKeyboardView.setFullscrHwrView(extendedPanelHandwritingView);
        }

        emojiKeyboardView = findViewById(R.id.emoji_view);

        if (!DebugAssert.checkNull(emojiKeyboardView)) {
            emojiKeyboardView.setVisibility(GONE);
        }

        contentKeyboardView = findViewById(R.id.content_view);

        if (!DebugAssert.checkNull(contentKeyboardView)) {
            contentKeyboardView.setVisibility(GONE);
        }

        searchKeyboardView = findViewById(R.id.search_keyboard_view);

        if (searchKeyboardView != null) {
            searchKeyboardView.setVisibility(GONE);
        }

        extendedWordListView = findViewById(R.id.extended_word_list_view);

        if (!DebugAssert.checkNull(extendedWordListView)) {
            extendedWordListView.setListener(this);
        }

        SmartToolReorderLayout smartToolReorderLayout =
                this.findViewById(R.id.smart_toolbar_reorder_layout);

        if (smartToolReorderLayout != null) {
            smartToolReorderLayout.setListener(this);
        }

        floatingBoundaryView = findViewById(R.id.floating_boundary);

        if (!DebugAssert.checkNull(floatingBoundaryView)) {
            floatingBoundaryView.setPopupRootView(popupRootView);
        }

        initOneHandButtons();
        parentMatcherView = findViewById(R.id.parent_matcher);
    }

    /**
     * Runs on every layout. It positions the height bar, places the spelling view next to the
     * keyboard frame, switches frame backgrounds by shape, and finally lets the visible keyboard
     * update its window area.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Context context = getContext();
        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(context, inputEventListener);

        // Portrait is assumed when no layout manager is available.
        if (barState == LayoutChange.HEIGHT_CHANGE && heightChangeBarView != null) {
            heightChangeBarView.setBarPosition(
                    getHeight(), (layoutManager == null || layoutManager.isPortraitLayout()));
        }

        if (!DebugAssert.checkNull(keyboardFrame)
                && !DebugAssert.checkNull(chineseAlphabetSpellingView)) {
            // The cast needs the spelling view's parent to use FrameLayout params.
            LayoutParams params = (LayoutParams)chineseAlphabetSpellingView.getLayoutParams();
            int[] pos = new int[2];

            keyboardFrame.getLocationInWindow(pos);
            params.leftMargin = pos[0];

            // Normally the view sits just above the keyboard: frame y 1200 with a height of 60
            // gives topMargin 1140. When the display is upside down or the keyboard is at the top,
            // it goes below that y instead, giving 1260.
            if (!DisplayUtil.isUpsideDown(getContext()) && !DisplayUtil.isKeyboardAtTop(getContext())) {
                params.topMargin = pos[1] - params.height;
            } else {
                params.topMargin = pos[1] + params.height;
            }

            chineseAlphabetSpellingView.setLayoutParams(params);

            View root = findViewById(R.id.extended_word_list_root_view);
            int maxWidth = keyboardFrame.getWidth();
            Keyboard layout = getVisibleKeyboard();

            // For a floating keyboard the spelling view's height is taken off its width limit: a
            // 900 px frame with height 60 gives a maximum of 840.
            if (layout != null && layout.getShape() == KeyboardShape.Floating) {
                maxWidth -= params.height;
                keyboardFrame.setBackgroundResource(
                        R.drawable.floating_keyboard_frame_background);

                if (root != null) {
                    root.setBackgroundResource(
                            R.drawable.floating_keyboard_frame_background);
                }
            } else {
                keyboardFrame.setBackgroundResource(
                        R.drawable.ime_one_hand_btn_background_base_color);

                if (root != null) {
                    root.setBackgroundColor(
                            getContext().getColor(R.color.guide_type_g_color));
                }
            }

            chineseAlphabetSpellingView.setMaxWidth(maxWidth);
        }

        AbsKeyboardView keyboardView = getVisibleKeyboardView();

        if (keyboardView != null) {
            keyboardView.updateWindowArea();
        }
    }

    /**
     * The layout is refreshed first so the frame is resized to the new width and height. The
     * LinearLayout params mean the frame's parent must be a LinearLayout.
     */
    @Override
    public void onHeightChanged() {
        Keyboard layout = getVisibleKeyboard();

        if (DebugAssert.checkNull(layout)) {
            return;
        }

        layout.refreshLayout();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                layout.getWidth(), layout.getHeight());

        inputViewFrame.setLayoutParams(params);
        invalidate();
    }

    /**
     * Acts only when the visible keyboard is in handwriting mode and full handwriting or
     * screen-text mode is on; it skips setVisibility when the panel already has the requested
     * state.
     */
    void setHandwritingVisibility(int visibility) {
        Keyboard keyboard = getVisibleKeyboard();
        Context context = getContext();
        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(context, inputEventListener);

        if (keyboard == null || keyboard.getInputMode() != InputMode.HANDWRITING
                || (!layoutManager.isFullHandwritingEnabled() && !layoutManager.isScreenTextMode())) {
            return;
        }

        if (extendedPanelHandwritingView != null
                && extendedPanelHandwritingView.getVisibility() != visibility) {
            extendedPanelHandwritingView.setVisibility(visibility);
        }
    }

    /**
     * Has an effect only when the content view holds an AnimojiPanel whose resolveCategoryType
     * returns a handler; that handler then gets empty message 5.
     */
    public void notifyAnimojiPanel() {
        if (contentKeyboardView == null) {
            return;
        }

        BaseContentView contentKeyboard = contentKeyboardView.getContentKeyboard();

        if (contentKeyboard instanceof AnimojiPanel) {
            Handler handler = ((AnimojiPanel)contentKeyboard).resolveCategoryType();

            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
        }
    }

    @Override
    public void onCandidateSelected(int type) {
    }

    /**
     * While the extended word list is expanded, the handwriting panel is hidden and the input and
     * emoji views become transparent; onClosed reverses both.
     */
    @Override
    public void onMoreRequested() {
        setHandwritingVisibility(View.GONE);
        setKeyboardViewTransparent(true);
    }

    @Override
    public void onClosed() {
        setHandwritingVisibility(View.VISIBLE);
        setKeyboardViewTransparent(false);
    }

    /**
     * Floating and both one-hand shapes always qualify. LandscapeMargin qualifies only on
     * non-tablets or when the flags are unavailable, so a tablet in LandscapeMargin returns false.
     */
    private boolean isFloatingOrOneHand(KeyboardShape shape) {
        if (shape == KeyboardShape.Floating) {
            return true;
        }

        if (shape == KeyboardShape.OnehandWest || shape == KeyboardShape.OnehandEast) {
            return true;
        }

        FeatureFlags flags = FeatureFlags.getInstance(getContext());
        return (flags == null || !flags.isTablet())
                && shape == KeyboardShape.LandscapeMargin;
    }

    /**
     * Applies the keyboard with no extra arguments, then updates the height bar. The visible view
     * is told about the change for accessibility unless preventBackup is set.
     */
    public void showKeyboard(Keyboard keyboard,
            PrivateImeOptions options, boolean preventBackup) {
        if (DebugAssert.checkNull(keyboard) || DebugAssert.checkNull(inputKeyboardView)
                || DebugAssert.checkNull(inputViewFrame)) {
            return;
        }

        applyKeyboard(keyboard, null);
        updateHeightChangeBar(options);

        AbsKeyboardView visibleKeyboard = getVisibleKeyboardView();

        if (!preventBackup && !DebugAssert.checkNull(visibleKeyboard)) {
            visibleKeyboard.notifyAccessibility(true);
        }
    }

    /**
     * With no options or no height-change request the state goes back to NONE, but an existing bar
     * view is not removed here; resetToInputView removes it.
     */
    private void updateHeightChangeBar(PrivateImeOptions options) {
        if (options == null || !options.hasHeightChange()) {
            barState = LayoutChange.NONE;
            return;
        }

        barState = LayoutChange.HEIGHT_CHANGE;
        showHeightChangeBar();
    }

    /**
     * Returns without change unless the keyboard and all five views exist. The shape comes from
     * the layout manager, or is Normal without one. One-hand buttons and layout params are updated
     * before the view switch. Afterwards, whatever branch ran, the boundary and alpha follow the
     * now-visible view and any popup is dismissed.
     */
    public void applyKeyboard(Keyboard keyboard, Bundle args) {
        if (keyboard == null || inputKeyboardView == null || emojiKeyboardView == null
                || contentKeyboardView == null || floatingBoundaryView == null
                || searchKeyboardView == null) {
            return;
        }

        InputMode inputMode = keyboard.getInputMode();
        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(getContext(), inputEventListener);
        KeyboardShape shape = (layoutManager == null)
                ? KeyboardShape.Normal : layoutManager.getLayoutType(inputMode);

        updateOneHandButtons(shape);
        updateLayoutParams(inputMode, keyboard);

        // Null when no controller is bound; it is only passed to the permission requests.
        InputMethodService inputMethodService =
                inputController != null ? inputController.getInputMethodService() : null;

        switch (inputMode) {
        case EMOJI:
            // The keyboard is applied before the view is shown, and key events are then routed to
            // the emoji view; the other three views are hidden.
            emojiKeyboardView.applyKeyboard(keyboard, shape);
            emojiKeyboardView.setVisibility(VISIBLE);

            contentKeyboardView.refreshOverlays();
            contentKeyboardView.setVisibility(GONE);
            inputKeyboardView.setVisibility(GONE);
            inputKeyboardView.refreshOverlays();
            searchKeyboardView.setVisibility(GONE);
            inputController.setKeyListener(emojiKeyboardView);
            break;
        case CONTENT_MY_AVATAR:
        case CONTENT_MY_EMOJI:
            // If the permission check returns false, the switch ends and the previously visible
            // view stays in place.
            if (!contentKeyboardView.requestPermissionsIfNeeded(
                    getContext(), PermissionUtil.getStringListMyContentDefaultPermission(),
                    inputMethodService)) {
                break;
            }
            showContentKeyboard(keyboard, inputMode);
            break;
        case CONTENT_MY_ANIMOJI:
            // Animoji is refused in floating or one-hand shapes; the listener, when there is one,
            // returns to the alphabet keyboard.
            if (isFloatingOrOneHand(shape) && inputEventListener != null) {
                inputEventListener.handleCommand(-51);
                break;
            }

            if (!contentKeyboardView.requestPermissionsIfNeeded(
                    getContext(), PermissionUtil.getStringListMyContentMyAnimojiPermission(),
                    inputMethodService)) {
                break;
            }
            showContentKeyboard(keyboard, inputMode);
            // Once the animoji content is shown, the input view's handwriting area is turned off.
            if (inputKeyboardView != null) {
                inputKeyboardView.showHandwritingArea(false);
            }
            break;
        case CONTENT_SPECIAL:
            showContentKeyboard(keyboard, inputMode);
            break;
        case CONTENT_GIF_SEARCH:
            showGifSearchKeyboard(keyboard, inputMode, args);
            break;
        // Every mode not listed above, handwriting included, goes to the main input view.
        default:
            inputKeyboardView.applyKeyboard(keyboard);
            inputKeyboardView.setVisibility(VISIBLE);
            contentKeyboardView.refreshOverlays();
            contentKeyboardView.setVisibility(GONE);
            emojiKeyboardView.setVisibility(GONE);
            searchKeyboardView.refreshOverlays();
            searchKeyboardView.setVisibility(GONE);
            inputController.setKeyListener(inputKeyboardView);
            break;
        }

        floatingBoundaryView.applyLayoutMode(getVisibleKeyboardView(), shape);
        AlphaController.getInstance().applyAlpha(
                getVisibleKeyboardView(), keyboard.getKeyboardBackground());

        if (popupManager != null) {
            popupManager.dismiss();
        }

        invalidate();
    }

    /**
     * Does nothing unless the keyboard, the frame, the input view and the word list all exist.
     */
    private void updateLayoutParams(InputMode inputMode, Keyboard keyboard) {
        if (DebugAssert.checkNull(keyboard) || DebugAssert.checkNull(inputViewFrame)
                || DebugAssert.checkNull(inputKeyboardView)
                || DebugAssert.checkNull(extendedWordListView)) {
            return;
        }

        ViewGroup.LayoutParams frameParams = inputViewFrame.getLayoutParams();
        ViewGroup.LayoutParams viewParams = inputKeyboardView.getLayoutParams();
        ViewGroup.LayoutParams candidateParams = extendedWordListView.getLayoutParams();
        Context context = getContext();
        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(context, inputEventListener);

        // In full-screen handwriting, the frame keeps the keyboard's width but wraps its height,
        // and the word list is as tall as the QWERTY keyboard bounds, not the handwriting
        // keyboard.
        if (inputMode == InputMode.HANDWRITING
                && (layoutManager.isFullHandwritingEnabled() || layoutManager.isScreenTextMode())) {
            // fullscreen
            frameParams.width = keyboard.getWidth();
            frameParams.height = LayoutParams.WRAP_CONTENT;

            viewParams.width = LayoutParams.MATCH_PARENT;
            viewParams.height = keyboard.getHeight();

            Rect keyboardRect = new Rect();
            layoutManager.calculateBounds(keyboardRect, InputMode.QWERTY, null);

            candidateParams.width = LayoutParams.MATCH_PARENT;
            candidateParams.height = keyboardRect.height();
        } else {
            // Otherwise the frame takes the keyboard's exact size, for example 1080 by 700, and
            // both children fill it.
            frameParams.width = keyboard.getWidth();
            frameParams.height = keyboard.getHeight();

            viewParams.width = LayoutParams.MATCH_PARENT;
            viewParams.height = LayoutParams.MATCH_PARENT;

            candidateParams.width = LayoutParams.MATCH_PARENT;
            candidateParams.height = LayoutParams.MATCH_PARENT;
        }

        inputViewFrame.setLayoutParams(frameParams);
        inputKeyboardView.setLayoutParams(viewParams);
        extendedWordListView.setLayoutParams(candidateParams);
    }

    /**
     * OnehandEast shows only the left button and OnehandWest only the right one; any other shape
     * hides both.
     */
    private void updateOneHandButtons(KeyboardShape shape) {
        if (DebugAssert.checkNull(oneHandLeftButton)
                || DebugAssert.checkNull(oneHandRightButton)) {
            return;
        }

        switch (shape) {
        case OnehandEast:
            oneHandLeftButton.setVisibility(VISIBLE);
            oneHandRightButton.setVisibility(GONE);
            break;

        case OnehandWest:
            oneHandLeftButton.setVisibility(GONE);
            oneHandRightButton.setVisibility(VISIBLE);
            break;

        default:
            oneHandLeftButton.setVisibility(GONE);
            oneHandRightButton.setVisibility(GONE);
            break;
        }
    }

    /**
     * Forwards the old and new values unchanged; it needs popupManager, so bindInputController
     * must have run.
     */
    public void updatePopupLayout(int oldFirst, int oldSecond, int newFirst,
            int newSecond, int hofSize, int vandSize) {
        popupManager.updatePopupPosition(oldFirst, oldSecond, newFirst,
                newSecond, hofSize, vandSize);
    }

    /**
     * Rebuilds the touchable path from scratch on each call and clips it to this frame's bounds.
     * The visible and content top insets come from the keyboard frame's y, or from the frame
     * height when the keyboard floats or is undocked, and are raised by the height bar when it is
     * shown.
     */
    public void updateTouchableInsets(InputMethodService.Insets inset,
            int viewportY, int originalHeight, int addHeight) {
        if (keyboardFrame == null || popupManager == null) {
            return;
        }

        Keyboard layout = getVisibleKeyboard();

        if (layout == null) {
            return;
        }

        KeyboardShape shape = layout.getShape();
        int width = keyboardFrame.getWidth();
        int height = keyboardFrame.getHeight();

        keyboardFrame.getLocationInWindow(keyboardLocation);
        touchablePath.reset();
        // The one-hand strip is always added; viewportY serves as its width and originalHeight
        // plus addHeight as its height.
        addOneHandRect(viewportY, originalHeight + addHeight, shape, width);

        int visibleInsetsTopY = keyboardLocation[1];
        DockController dockController =
                DockController.getInstance(getContext(), inputEventListener);

        // A missing DockController counts as docked. Docked keyboards add a full-width band from
        // originalHeight below the frame top down to its bottom: y 1000, originalHeight 300 and
        // height 800 give 1300 to 1800.
        if (shape != KeyboardShape.Floating
                && (dockController == null || dockController.isDocked())) {
            touchablePath.addRect(0, keyboardLocation[1] + originalHeight, width,
                    keyboardLocation[1] + height, Path.Direction.CW);
        } else {
            addFloatingRectToPath();
            // Using the whole frame height as the top inset reports no part of the frame as
            // covering app content.
            visibleInsetsTopY = getHeight();
        }

        RectF popupRect = popupManager.getPopupRect();

        if (popupRect != null) {
            touchablePath.addRect(popupRect, Path.Direction.CW);
        }

        if (barState == LayoutChange.HEIGHT_CHANGE
                && heightChangeBarView != null
                && heightChangeBarView.getVisibility() == View.VISIBLE) {
            // The bar sits directly above the keyboard, so both the inset and a strip of the bar's
            // height move up by that amount.
            visibleInsetsTopY -= heightChangeBarView.getBarHeight();
            touchablePath.addRect(0, keyboardLocation[1] - heightChangeBarView.getBarHeight(),
                    width, keyboardLocation[1], Path.Direction.CW);
        }

        if (extendedPanelHandwritingView != null
                && extendedPanelHandwritingView.getVisibility() == View.VISIBLE) {
            // A visible handwriting panel makes everything above the keyboard frame's height
            // touchable as well.
            touchablePath.addRect(0, 0, width, getHeight() - height, Path.Direction.CW);
        }

        touchableRegion.set(0, 0, getWidth(), getHeight());
        inset.touchableRegion.setPath(touchablePath, touchableRegion);
        inset.visibleTopInsets = visibleInsetsTopY;
        inset.contentTopInsets = visibleInsetsTopY;
        // REGION mode limits touches to the region built above; input elsewhere falls through to
        // the app.
        inset.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
    }

    /**
     * The strip starts at x 0, except for OnehandEast, where it is right-aligned: dw 1080 and
     * viewportY 200 give x 880 to 1080.
     */
    private void addOneHandRect(int viewportY, int height, KeyboardShape shape, int dw) {
        int sx = 0;

        if (shape == KeyboardShape.OnehandEast) {
            sx = dw - viewportY;
        }

        touchablePath.addRect(
                sx, keyboardLocation[1],
                sx + viewportY, keyboardLocation[1] + height,
                Path.Direction.CW);
    }

    /**
     * The handwriting panel comes back when the extended list root is hidden or absent, and the
     * floating boundary is made visible again after hideFloatingBoundary.
     */
    void onWordListChanged(int relX, boolean fullMode) {
        if (extendedWordListView == null || !extendedWordListView.isRootViewVisible()) {
            setHandwritingVisibility(View.VISIBLE);
        }

        if (floatingBoundaryView != null
                && floatingBoundaryView.getVisibility() != View.VISIBLE) {
            floatingBoundaryView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissPopup() {
        if (popupManager != null) {
            popupManager.dismiss();
        }
    }

    /**
     * Hiding uses GONE, so the view also gives up its layout space.
     */
    public void setParentMatcherHidden(boolean hidden) {
        if (!DebugAssert.checkNull(parentMatcherView)) {
            parentMatcherView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onEmojiSelected(EmojiCategory category, int mostUsedIndex) {
        showEmojiPanel(category, mostUsedIndex);
    }

    /**
     * The keyboard is set before the content type, the other three views are hidden, and key
     * events are routed to the content view.
     */
    private void showContentKeyboard(Keyboard keyboard, InputMode inputMode) {
        contentKeyboardView.setKeyboard(keyboard);
        contentKeyboardView.setContentKeyboard(inputMode);
        contentKeyboardView.setVisibility(VISIBLE);
        emojiKeyboardView.setVisibility(GONE);
        inputKeyboardView.setVisibility(GONE);
        searchKeyboardView.setVisibility(GONE);
        inputController.setKeyListener(contentKeyboardView);
        contentKeyboardView.isInputEmpty();
    }

    /**
     * The other views are hidden before the search view is configured. args may be null when the
     * call comes through showKeyboard.
     */
    private void showGifSearchKeyboard(Keyboard keyboard, InputMode inputMode, Bundle args) {
        contentKeyboardView.setVisibility(GONE);
        emojiKeyboardView.setVisibility(GONE);
        inputKeyboardView.setVisibility(GONE);
        searchKeyboardView.setVisibility(VISIBLE);
        searchKeyboardView.setKeyboard(keyboard);
        searchKeyboardView.setContentKeyboard(inputMode);
        inputController.setKeyListener(searchKeyboardView);
        searchKeyboardView.startSearch(args);
    }
}
