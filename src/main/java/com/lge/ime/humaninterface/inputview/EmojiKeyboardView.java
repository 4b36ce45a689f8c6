/*
 * Shows a paged emoji keyboard: a ViewPager holds the emoji pages of the current category,
 * EmojiMenuView draws the bottom category row, and an indicator view shows the page position.
 * onFinishInflate finds the pager and menu, and setup finds the indicator in the parent; both must
 * run before applyKeyboard, which resets the category, rebuilds the pager adapter and registers
 * this view as page-change listener. onTouchEvent decides per pointer whether events also go to
 * the pager for flicking, and passes key touches to the input logic while the pager is idle. Page
 * callbacks map the pager position to a page within the category, and category key releases switch
 * category and rebuild the pager.
 */
package com.lge.ime.humaninterface.inputview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.definition.FunctionCodeConstants;
import com.lge.ime.definition.IKey;
import com.lge.ime.humaninterface.inputview.accessibility.KeyboardAccessibilityDelegate;
import com.lge.ime.humaninterface.inputview.model.EmojiCategory;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.EmojiCategoryKey;
import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.humaninterface.inputview.layout.Row;
import com.lge.ime.humaninterface.inputview.util.TouchEdgeDetector;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.List;

public class EmojiKeyboardView extends AbsKeyboardView implements ViewPager.OnPageChangeListener {
    private static final String logTag;
    private static final EmojiCategory defaultCategory;
    ViewPager viewPager;
    EmojiCategory currentCategory;
    /**
     * Last ViewPager scroll state: 0 is idle and 1 is dragging; onTouchEvent gives key input to
     * the input logic only while this is 0.
     */
    int scrollState;
    EmojiKeyboard emojiKeyboard;
    int scrollOffsetPixels;
    int scrollPosition;
    Context context;
    private EmojiCategoryKey selectedCategoryKey;
    private EmojiMenuView menuView;
    private EmojiIndicatorView indicatorView;
    private FrameLayout indicatorWrapper;
    private boolean dragging;
    /**
     * Pager item index, kept by selectPage within [max, 2*max); currentPage is this value modulo
     * the page count.
     */
    private int absolutePage;
    private int currentPage;
    /**
     * Delay in milliseconds before message 50 is handled after the last scroll callback; read from
     * a resource, 50 if it is not defined.
     */
    private final int removeOffsetDelay;
    /**
     * Shape passed to the latest handStateChanged call, used to detect a direct swap between the
     * two one-hand sides.
     */
    private KeyboardShape onehandPosition;
    private KeyboardAccessibilityDelegate accessibilityProxy;
    /**
     * Per pointer id, whether that pointer's events are also fed to the pager; written on down and
     * pointer-down, read for all later events, and an unknown id reads as false.
     */
    private final SparseBooleanArray pointerFlickStates;
    /**
     * Last 1-based page number announced to accessibility, so the same page is not announced
     * twice; -1 means none yet.
     */
    private int lastNotifiedPage;
    private final Handler scrollHandler;
    /**
     * Set by updateDirection to whether the latest page change went forward, counting wrap-around.
     */
    boolean movingForward;

    static {
        logTag = EmojiKeyboardView.class.getSimpleName();
        defaultCategory = EmojiCategory.RECENT;
    }

    public EmojiKeyboardView(final Context context, final AttributeSet set) {
        super(context, set);
        this.pointerFlickStates = new SparseBooleanArray();
        this.lastNotifiedPage = -1;
        this.scrollHandler = (Handler)new EmojiScrollHandler(this);
        this.context = context;
        this.dragging = false;
        this.removeOffsetDelay = DisplayInfo.getInstance(context).getIntegerOrDefault(R.integer.emoji_keyboard_remove_offset_delay, 50);
    }

    /**
     * The horizontal span is the wrapper's visible width shifted right by its left edge, and the
     * vertical span is its locally visible top and bottom. Returns null when setup found no
     * wrapper.
     */
    private Rect getLocalVisibleRectForEmojiIndicator() {
        if (this.indicatorWrapper == null) {
            return null;
        }
        final Rect localVisibleRect = new Rect();
        this.indicatorWrapper.getLocalVisibleRect(localVisibleRect);
        return new Rect(this.indicatorWrapper.getLeft(), localVisibleRect.top, localVisibleRect.right + this.indicatorWrapper.getLeft(), localVisibleRect.bottom);
    }

    /**
     * The pager starts at item getMaxPageNumber, which selectPage treats as page 0 of the middle
     * range; with 4 pages it starts at item 4.
     */
    private void refreshPager() {
        if (DebugAssert.checkNull(this.emojiKeyboard)) {
            return;
        }
        this.emojiKeyboard.setEmojiCategory(this.currentCategory);
        final EmojiPagerAdapter adapter = new EmojiPagerAdapter(this.context, this.emojiKeyboard);
        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(this.emojiKeyboard.getMaxPageNumber());
        this.indicatorView.updateFromKeyboard(this.emojiKeyboard);
    }

    /**
     * Marks the category key in the last row whose function code matches and stores it as
     * selectedCategoryKey. It never clears an earlier selection, so callers clear it first; with
     * no match, the stored key is unchanged.
     */
    private void setEmojiMenuState(final EmojiCategory emojiCategory) {
        final int functionCode = emojiCategory.getFunctionCode();
        final List<Row> rowList = this.emojiKeyboard.getRowList();
        for (final Key key : rowList.get(rowList.size() - 1).getKeyList()) {
            if (key.getFunctionCode() == functionCode && key instanceof EmojiCategoryKey) {
                (this.selectedCategoryKey = (EmojiCategoryKey) key).setKeySelected(true);
            }
        }
    }

    protected boolean dispatchHoverEvent(final MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        final Rect localVisibleRectForEmojiIndicator = this.getLocalVisibleRectForEmojiIndicator();
        // Hover reaches the indicator's children only when it is over a visible indicator and the
        // category is not RECENT; any other hover clears the indicator's focus and goes to the
        // keyboard's own accessibility handling.
        if (localVisibleRectForEmojiIndicator == null || localVisibleRectForEmojiIndicator.isEmpty() || this.currentCategory == EmojiCategory.RECENT || !localVisibleRectForEmojiIndicator.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
            AccessibilityUtil.clearChildrenAccessibilityFocus(this.indicatorWrapper);
            return this.handleAccessibilityEvent(motionEvent);
        }
        return super.dispatchHoverEvent(motionEvent);
    }

    @Override
    protected KeyboardAccessibilityDelegate getAccessibilityKeyboardViewProxy() {
        return this.accessibilityProxy;
    }

    @Override
    public Keyboard getKeyboard() {
        return this.emojiKeyboard;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.viewPager = (ViewPager)this.findViewById(R.id.emoji_character_view);
        this.menuView = (EmojiMenuView)this.findViewById(R.id.emoji_menu_view);
    }

    @Override
    public void onPageScrollStateChanged(final int scrollState) {
        this.scrollState = scrollState;
        // With a single page, flicking changes nothing, so only the state is recorded.
        if (this.emojiKeyboard != null && this.emojiKeyboard.getMaxPageNumber() == 1) {
            return;
        }
        final boolean isDragging = scrollState == 1;
        // Acts only when a drag starts, and only once, because dragging is cleared solely in
        // onTouchEvent on ACTION_UP. Input state is reset and the pager is snapped back without
        // animation to the last selected item.
        if (isDragging && isDragging != this.dragging) {
            this.dragging = isDragging;
            this.inputLogic.resetInputState();
            if (this.viewPager.getCurrentItem() != this.absolutePage) {
                this.viewPager.setCurrentItem(this.absolutePage, false);
            }
        }
    }

    @Override
    public void onPageScrolled(final int scrollPosition, final float positionOffset, final int scrollOffsetPixels) {
        this.scrollOffsetPixels = scrollOffsetPixels;
        this.scrollPosition = scrollPosition;
        // Removing before sending keeps one pending message, so it is handled only
        // removeOffsetDelay ms after the last scroll callback.
        if (this.scrollHandler != null) {
            this.scrollHandler.removeMessages(50);
            this.scrollHandler.sendEmptyMessageDelayed(50, (long)this.removeOffsetDelay);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        this.selectPage(position);
        this.indicatorView.setCurrentPage(this.currentPage);
        if (AccessibilityUtil.isTouchExplorationActive()) {
            // Page numbers are announced 1-based: page index 2 of 5 is announced as 3 of 5.
            final int pageNumber = this.currentPage + 1;
            final int maxPageNumber = this.emojiKeyboard.getMaxPageNumber();
            if (this.accessibilityProxy != null && this.emojiKeyboard != null && this.lastNotifiedPage != pageNumber) {
                this.accessibilityProxy.announcePageRange(pageNumber, maxPageNumber);
                this.lastNotifiedPage = pageNumber;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Dock handling comes first, then an open popup takes every event as a move.
        if (this.handleDockTouch(motionEvent)) {
            return true;
        }
        if (this.popup.isPopupShowing()) {
            this.popup.onTouchMove(motionEvent);
            return true;
        }
        final int actionMasked = motionEvent.getActionMasked();
        final int pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
        if (DebugAssert.checkNull(this.emojiKeyboard) || DebugAssert.checkNull(this.viewPager)) {
            return true;
        }
        boolean passToPager;
        // Only ACTION_DOWN (0) and ACTION_POINTER_DOWN (5) decide routing: a touch on the keyboard
        // edge or in the bottom category row is kept from the pager, and an edge touch is consumed
        // right away after resetting input. Other actions reuse the stored choice for that
        // pointer.
        if (actionMasked == 0 || actionMasked == 5) {
            final boolean edgeTouch = TouchEdgeDetector.isOnEdge(this.getContext(), this.emojiKeyboard, motionEvent);
            final boolean touchInBottomRow = this.isTouchInBottomRow((int)motionEvent.getY());
            passToPager = (!edgeTouch && !touchInBottomRow);
            this.pointerFlickStates.append(pointerId, passToPager);
            if (edgeTouch) {
                this.inputLogic.resetInputState();
                return true;
            }
        }
        else {
            passToPager = this.pointerFlickStates.get(pointerId);
        }
        if (passToPager) {
            try {
                this.viewPager.onTouchEvent(motionEvent);
            }
            catch (Exception ex) {
                final PagerAdapter adapter = this.viewPager.getAdapter();
                Log.i(EmojiKeyboardView.logTag, "Skip flicking");
                final String countTag = EmojiKeyboardView.logTag;
                final StringBuilder sb = new StringBuilder();
                sb.append("Item count : ");
                String s;
                if (adapter != null) {
                    s = String.valueOf(adapter.getCount());
                }
                else {
                    s = "adapter is null";
                }
                sb.append(s);
                Log.i(countTag, sb.toString());
                final String indexTag = EmojiKeyboardView.logTag;
                final StringBuilder indexMessage = new StringBuilder();
                indexMessage.append("Current item index : ");
                indexMessage.append(this.viewPager.getCurrentItem());
                Log.i(indexTag, indexMessage.toString());
            }
        }
        // ACTION_UP (1) that ends a drag commits the settled page and resets input, without
        // passing the event to the input logic. When no drag is ending, events go to the input
        // logic only while the pager is idle, after syncing the keyboard's page, which is skipped
        // for RECENT.
        if (actionMasked == 1 && this.dragging) {
            this.dragging = false;
            this.emojiKeyboard.updatePage(this.currentPage);
            this.inputLogic.resetInputState();
        }
        else if (this.scrollState == 0) {
            if (this.currentCategory != EmojiCategory.RECENT && this.emojiKeyboard.getCurrentPageNum() != this.currentPage) {
                this.emojiKeyboard.updatePage(this.currentPage);
            }
            this.inputLogic.onTouchEvent(motionEvent);
        }
        return true;
    }

    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        // 8 is View.GONE; the recent emoji list is saved each time the view is hidden, and the
        // indicator wrapper always follows this view's visibility.
        if (visibility == 8 && this.emojiKeyboard != null) {
            this.emojiKeyboard.saveRecentEmojiList();
        }
        if (this.indicatorWrapper != null) {
            this.indicatorWrapper.setVisibility(visibility);
        }
    }

    // Keeps the pager position inside the middle copy of the page range.
    void selectPage(int absolutePage) {
        // Positions below the range move up by one page count and those at or above 2*max move
        // down by one; with 4 pages, 2 becomes 6 and 9 becomes 5, and 5 becomes page 1.
        // updateDirection runs before currentPage changes, so it compares the new page with the
        // previous one.
        final int maxPageNumber = this.emojiKeyboard.getMaxPageNumber();
        if (absolutePage < maxPageNumber) {
            absolutePage += maxPageNumber;
        }
        else if (absolutePage >= maxPageNumber << 1) {
            absolutePage -= maxPageNumber;
        }
        this.absolutePage = absolutePage;
        final int page = absolutePage %= maxPageNumber;
        this.updateDirection(absolutePage);
        this.currentPage = page;
    }

    /**
     * Returns false for a null key or a key whose function code maps to no category, so onKeyUp
     * goes on with normal handling. For a category key the pager is rebuilt for the new category,
     * the previous selection is cleared, and an emoji category key is selected and announced as
     * its description followed by the selected text.
     */
    private boolean selectCategoryKey(final IKey key) {
        boolean handled = false;
        if (key == null) {
            return false;
        }
        final int functionCode = key.getFunctionCode();
        final EmojiCategory category = EmojiCategory.fromFunctionCode(functionCode);
        if (category != null) {
            this.currentCategory = category;
            this.refreshPager();
            this.viewPager.invalidate();
            this.selectedCategoryKey.setKeySelected(false);
            if (FunctionCodeConstants.isEmojiCategoryCode(functionCode)) {
                (this.selectedCategoryKey = (EmojiCategoryKey)key).setKeySelected(true);
                if (this.context != null) {
                    AccessibilityUtil.announceDescription(new StringBuilder(key.getDescription(false)).append(this.context.getString(R.string.comma_and_space)).append(this.context.getString(R.string.sp_selected)));
                }
            }
            this.menuView.invalidate();
            handled = true;
        }
        return handled;
    }

    @Override
    public void refreshOverlays() {
        // Detaches the page listener, which applyKeyboard attaches again, resets the page and
        // cancels any pending scroll message.
        super.refreshOverlays();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.currentPage = 0;
        if (this.scrollHandler != null) {
            this.scrollHandler.removeMessages(50);
        }
    }

    private boolean isTouchInBottomRow(final int y) {
        if (this.emojiKeyboard == null) {
            return false;
        }
        final List<Row> rowList = this.emojiKeyboard.getRowList();
        // The bottom row is measured up from the view's bottom edge: with height 800 and a
        // last-row height of 120, y above 680 counts.
        return y > this.getHeight() - rowList.get(rowList.size() - 1).getBoundaryRect().height();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        // Every touch is taken here, so the pager only sees the events onTouchEvent forwards to
        // it.
        return true;
    }

    @Override
    public void updateLayout() {
    }

    @Override
    public void setup(final InputViewContext viewContext, final InputProxy proxy) {
        super.setup(viewContext, proxy);
        // The indicator views are siblings found through the parent; without a parent they stay
        // null, and getLocalVisibleRectForEmojiIndicator then returns null.
        final ViewGroup viewGroup = (ViewGroup)this.getParent();
        if (viewGroup != null) {
            this.indicatorView = (EmojiIndicatorView)viewGroup.findViewById(R.id.emoji_indicator_view);
            this.indicatorWrapper = (FrameLayout)viewGroup.findViewById(R.id.emoji_indicator_view_wrapper);
        }
    }

    public void applyKeyboard(final Keyboard keyboard, final KeyboardShape keyboardShape) {
        boolean keyboardChanged = false;
        if (keyboard instanceof EmojiKeyboard && keyboard != this.emojiKeyboard) {
            this.emojiKeyboard = (EmojiKeyboard)keyboard;
            keyboardChanged = true;
        }
        if (this.effectView != null) {
            this.effectView.clearEffects();
        }
        final boolean handStateChanged = this.handStateChanged(keyboardShape);
        // Category and page are reset to RECENT, page 0, when the keyboard object changed or when
        // the shape did not swap hands; a direct East/West one-hand swap with the same keyboard
        // keeps the current category and page.
        if (keyboardChanged || !handStateChanged) {
            this.currentCategory = EmojiKeyboardView.defaultCategory;
            this.currentPage = 0;
            this.refreshPager();
            // Read back from the pager so absolutePage matches the item refreshPager just set.
            this.absolutePage = this.viewPager.getCurrentItem();
            if (this.selectedCategoryKey != null) {
                this.selectedCategoryKey.setKeySelected(false);
            }
        }
        this.viewPager.addOnPageChangeListener(this);
        this.menuView.setEmojiKeyboard(this.emojiKeyboard);
        this.setEmojiMenuState(this.currentCategory);
        this.requestLayout();
        // A new accessibility delegate is made for every applied keyboard.
        this.accessibilityProxy = new KeyboardAccessibilityDelegate(this, keyboard, this.inputLogic);
    }

    boolean handStateChanged(final KeyboardShape keyboardShape) {
        // True only for a direct switch between OnehandEast and OnehandWest: West then East gives
        // true, East then East gives false. The new shape is always recorded.
        boolean sideSwapped = true;
        switch (keyboardShape) {
            default: {
                sideSwapped = false;
                break;
            }
            case OnehandEast: {
                if (this.onehandPosition != KeyboardShape.OnehandWest) {
                    sideSwapped = false;
                    break;
                }
                break;
            }
            case OnehandWest: {
                if (this.onehandPosition != KeyboardShape.OnehandEast) {
                    sideSwapped = false;
                    break;
                }
                break;
            }
        }
        this.onehandPosition = keyboardShape;
        return sideSwapped;
    }

    @Override
    public boolean onKeyHold(final IKey key, final int switchesMask) {
        final boolean onKeyHold = super.onKeyHold(key, switchesMask);
        if (this.inputLogic != null) {
            // Input state is reset after every hold, whatever the superclass returned.
            this.inputLogic.resetInputState();
        }
        return onKeyHold;
    }

    @Override
    public void onKeyUp(final IKey key) {
        super.onKeyUp(key);
        // Category keys are handled first and end processing.
        if (this.selectCategoryKey(key)) {
            return;
        }
        final int functionCode = key.getFunctionCode();
        switch (functionCode) {
            default: {
                // Outside RECENT a released emoji key is added to the recent list using its
                // last-used label, or its normal label when that is empty; in RECENT nothing more
                // happens.
                if (this.currentCategory != EmojiCategory.RECENT) {
                    CharSequence label = key.getLastUsedKeyLabel(false);
                    if (TextUtils.isEmpty(label)) {
                        label = key.getKeyLabel(false);
                    }
                    if (this.emojiKeyboard != null) {
                        this.emojiKeyboard.addEmojiToRecentList(label);
                        return;
                    }
                    return;
                }
                break;
            }
            case FunctionCodeConstants.BACKSPACE: {
                this.keyboardState.handleCommand(functionCode);
                return;
            }
            case FunctionCodeConstants.GO_TO_ALPHABET:
            case FunctionCodeConstants.GO_TO_SYMBOL: {
                // Switching to the alphabet or symbol layout is announced first, then passed to
                // the keyboard state.
                if (!DebugAssert.checkNull(this.accessibilityProxy)) {
                    this.accessibilityProxy.announceKeyboardType(functionCode);
                }
                this.keyboardState.handleCommand(functionCode);
            }
        }
    }

    public void showCategory(final EmojiCategory currentCategory, final int page) {
        if (currentCategory == null) {
            return;
        }
        this.currentCategory = currentCategory;
        this.refreshPager();
        // The page is mapped into the middle range before moving the pager: with 4 pages, page 1
        // becomes item 5.
        this.selectPage(page);
        this.viewPager.setCurrentItem(this.absolutePage);
        this.selectedCategoryKey.setKeySelected(false);
        this.setEmojiMenuState(currentCategory);
    }

    @Override
    public void hideCandidates() {
    }

    @Override
    public void showCandidates() {
    }

    /**
     * Wrap-around counts by direction: with 4 pages, going from 0 to 3 is backward and from 3 to 0
     * is forward; otherwise a higher page is forward, so 1 to 2 is forward and 2 to 1 is backward.
     */
    private void updateDirection(final int page) {
        if (this.emojiKeyboard == null) {
            return;
        }
        boolean movingForward = true;
        final int maxPageNumber = this.emojiKeyboard.getMaxPageNumber();
        final int currentPage = this.currentPage;
        if (page == maxPageNumber - 1 && currentPage == 0) {
            movingForward = false;
        }
        else if (page != 0 || currentPage != maxPageNumber - 1) {
            movingForward = (page > currentPage && movingForward);
        }
        this.movingForward = movingForward;
    }
}
