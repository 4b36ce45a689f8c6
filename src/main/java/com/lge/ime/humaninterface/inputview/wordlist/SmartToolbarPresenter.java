/*
 * Drives the strip above the keyboard, which switches between a word-suggestion list and a row of
 * tool buttons, plus an extended panel where tools are dragged between the row and a box of spare
 * tools. attachCandidateArea inflates the toolbar group into the candidate frame and
 * setToolbarView supplies the panel. setKeyboard and refreshLayout load the tool order from
 * preferences or a resource default, rebuild the row and the spare box, and size them from the
 * candidate height and keyboard width. Clicks turn each view's ContentKind tag into a host
 * command. A drop or a panel close writes the row order back to preferences.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.IKeyboardOptions;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.model.InputViewState;
import com.lge.ime.humaninterface.inputview.layout.KeyboardHeightManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.keyboard.ContentKind;
import com.lge.ime.util.keyboard.ServiceState;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

/** Manages the Smart Toolbar. */
public class SmartToolbarPresenter implements View.OnClickListener, View.OnLongClickListener,
        SmartToolDragListener {

    /**
     * Fallback order returned by parseToolNames when none of the stored or resource names matches
     * a ContentKind constant.
     */
    private static final ContentKind[] defaultTools = { ContentKind.Emoji, ContentKind.MyAvatar,
            ContentKind.MyAnimoji, ContentKind.MyEmoji, ContentKind.LiveMessage,
            ContentKind.SearchGIF, ContentKind.GoogleVoiceInput, ContentKind.IMESettings,
            ContentKind.InstantCapture};

    // parent group for toolbar and DnD layout
    private LinearLayout toolsParent;

    // drag and drop layout
    private SmartToolReorderLayout reorderLayout;

    // LinearLayout from which the tools are dragged out.
    LinearLayout availableBox;

    // LinearLayout for Smart Toolbar.
    LinearLayout toolbarLayout;

    // RelativeLayout wrapper for LinearLayout
    RelativeLayout toolbarGroup;

    // wrapper for word suggestion view
    WordListView wordListHolder;

    // wrapper to the completion list
    AppCompletionListView completionListView;

    // View wrapper for DnD layout
    private View extendedView;

    // Word list view
    private ExtendedWordListView extendedListView;

    // {@code Drawable} for word suggestion.
    private Drawable suggestionDrawable;

    // {@code Drawable} for toolbar button;
    private Drawable toolsDrawable;

    // FrameLayout for candidates and toolbar
    private FrameLayout candidateArea;

    // ImageView for toggle button
    private ImageView toggleButton;

    // container for {@code arrowImage}
    LinearLayout arrowLayout;

    // ImageView for arrow button to expand/collapse toolbar
    private ExtendedArrowImageView arrowImage;

    // {@code Drawable} for arrowImage if the toolbar is the state of expanded.
    private Drawable expandDrawable;

    // {@code Drawable} for arrowImage if the toolbar is the state of collapsed.
    private Drawable collapseDrawable;

    // ImageView for change button.
    private ImageView toggleChange;

    // ImageViews for showing divider.
    private ImageView leftDivider;

    /**
     * Looked up in setupArrow; setExtendedVisible does nothing while it is still null, so
     * setupArrow must have found it first.
     */
    private ImageView rightDivider;

    /**
     * Latest array from setCandidates; toggleWordList only checks it for null to decide whether to
     * schedule one task or both.
     */
    private String[] candidates;

    // host of the input view
    final InputViewContext host;

    // Context model
    final Context context;

    /**
     * Ordered tool kinds for the toolbar row, filled by loadToolSequence or loadDefaultSequence
     * and cut to maxToolCount by rebuildToolbar.
     */
    private ContentKind[] toolSequence;

    /**
     * Last direction passed to toggleWordList, kept package-visible alongside the other fields the
     * helper runnables and listeners receive this presenter for.
     */
    boolean wordListShown;

    // current keyboard
    private IKeyboard keyboard;

    // Current input mode
    private InputMode inputMode;

    // maps ContentKind and ImageView for toolbar buttons
    private HashMap<ContentKind, ImageView> toolViews = new HashMap<ContentKind, ImageView>();

    // extra tool appended to the sequence when the toolbar has an extra slot
    private ContentKind dualKeyboardTool = ContentKind.DualKeyboard;

    // visibility of the toolbar layout, -1 until it is set
    private int toggleState = -1;

    // last time the keyboard was set
    private long lastOpenTime = -1L;

    // default duration for animators
    int animDuration = 250;

    // default image rotation for toggle button
    private int rotateFromDegrees = 0;
    /**
     * Both rotation bounds are defaults that the constructor replaces from integer resources when
     * they exist.
     */
    private int rotateToDegrees = 180;

    // limit of Smart Toolbar button count
    private int maxToolCount;

    // toolbar count which has an extra tool
    private int maxToolCountWithExtra;

    // flag to check Dual Keyboard
    private boolean dualKeyboardFlag = false;

    // to scale icons in Dual Keyboard mode
    private float iconScale = 1.2f;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * every posted task runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * hideTask and showTask are single shared instances, so removeCallbacks in toggleWordList and
     * setToolbarState can cancel any pending run before a new schedule is posted.
     */
    private final Runnable hideTask = new WordListFadeRunnable(this);
    /**
     * Paired with hideTask; toggleWordList posts one immediately and the other after animDuration,
     * in an order set by the requested direction.
     */
    private final Runnable showTask = new WordListToggleRunnable(this);


    /**
     * Registered on the drag-and-drop description text inside inflateToolViews each time the spare
     * box is rebuilt.
     */
    private final View.OnLayoutChangeListener layoutChangeListener =
            new DragDescriptionLayoutListener(this);

    /**
     * Instantiates a new Smart Toolbar manager.
     *
     * @param context the parent context
     * @param host the {@code InputViewContext} for communication
     */
    public SmartToolbarPresenter(Context context, InputViewContext host) {
        // Only the constructor fills host and context; both are final, so every later method reads
        // the same pair.
        this.host = host;
        this.context = context;
        this.maxToolCount = ImeFeatures.getSmartToolbarMaxCount(this.context);

        // Resource overrides are optional; without Resources the field defaults declared above
        // stay in effect.
        Resources r = context.getResources();
        if (r != null) {
            // The lookups run in order inside one try, so a missing resource stops the remaining
            // assignments; for example, if the rotate-from integer is missing, rotateToDegrees
            // keeps 180, maxToolCountWithExtra stays 0 and iconScale stays 1.2.
            try {
                this.animDuration = r.getInteger(R.integer.smart_toolbar_animation_duration);
                this.rotateFromDegrees =
                        r.getInteger(R.integer.smart_toolbar_rotate_animation_from_degrees);
                this.rotateToDegrees =
                        r.getInteger(R.integer.smart_toolbar_rotate_animation_to_degrees);
                this.maxToolCountWithExtra =
                        r.getInteger(R.integer.smart_toolbar_max_count_has_extra);
                this.iconScale =
                        r.getFraction(R.fraction.dual_keyboard_icon_scale, 1, 1);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * completionListView is only assigned at the end of attachCandidateArea, so calls before that
     * do nothing.
     */
    void hideCandidateFrame() {
        if (this.completionListView != null) {
            this.completionListView.setVisibility(View.GONE);
        }
    }


    // Refresh views for drag & drop
    private void inflateToolViews() {
        // Fills the spare box with every ContentKind that is neither toggleable nor already in
        // toolViews. It relies on rebuildToolbar having just cleared toolViews and refilled it
        // with the row's icons; otherwise icons left from an earlier pass would make every kind
        // look already placed and the box would stay empty.
        if (this.toolViews == null) {
            return;
        }

        if (this.extendedView == null) {
            return;
        }

        // The reorder layout reports drops back through onDragEnded, which is how a drag in the
        // panel reaches saveToolSequence.
        this.reorderLayout = (SmartToolReorderLayout)
                this.extendedView.findViewById(R.id.smart_toolbar_reorder_layout);
        if (this.reorderLayout != null) {
            this.reorderLayout.setDragListener(this);
        }

        this.availableBox = (LinearLayout)
                this.extendedView.findViewById(R.id.smart_toolbar_available_box);

        this.extendedListView = (ExtendedWordListView)
                this.extendedView.findViewById(R.id.extended_word_list_view);

        if (this.availableBox == null) {
            return;
        }

        // Old wrappers are removed first because the loop re-adds one wrapper per eligible kind on
        // every call.
        this.availableBox.removeAllViews();

        // Iteration follows the ContentKind declaration order, so the spare box lists tools in
        // that order whatever the row order is.
        for (ContentKind content : ContentKind.values()) {
            if (this.toolViews.get(content) != null || content.isToggleable()) {
                // tools which are inside toolbar or special ones (change, etc.) should be ignored
                continue;
            }

            // Disabled kinds get no wrapper at all, while DisabledTemporarily kinds are added but
            // dimmed below.
            ServiceState  serviceState = toolAvailability(content);

            // skip unavailable items
            if (serviceState == ServiceState.Disabled) {
                continue;
            }

            // Each wrapper is inflated through a light-theme wrapper of the context, the same way
            // rebuildToolbar and attachCandidateArea inflate their views.
            Context themeResources = ThemeResources.createLightWrapper(this.context);
            SmartToolWrapperLayout wrapper = (SmartToolWrapperLayout) View.inflate(
                    themeResources,
                    R.layout.smart_toolbar_linearlayout_wrapper,
                    null);
            ImageView iconView = wrapper.getImageView();
            TextView textView = wrapper.getTextView();

            if (iconView == null || textView == null) {
                continue;
            }

            // Icon height follows the candidate strip: with a candidate height of 120 px and a top
            // padding of 12 px, getToolHeight gives 108 px.
            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();

            // adjust icon height
            if (iconParams != null) {
                DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
                if (displayInfo != null) {
                    iconParams.height = getToolHeight();
                }
            }

            // set icon drawable
            configureToolView(content, iconView);

            // Alpha 0.35 doubles as a state marker: onClick ignores icons below full alpha,
            // updateWrapperWidths re-disables them when the panel closes, and saveToolSequence
            // keeps disabled wrappers only at exactly this alpha.
            if (serviceState == ServiceState.DisabledTemporarily) {
                iconView.setAlpha(0.35F);
                wrapper.setEnabled(false);
            } else {
                iconView.setAlpha(1.0F);
                wrapper.setEnabled(true);
            }

            // Each wrapper is freshly inflated, so scaleView multiplies its text size once; scale
            // 1.0 leaves the inflated size unchanged.
            if (DisplayUtil.isDualKeyboard(this.context) || DisplayUtil.isDualScreenMode(this.context)) {
                scaleView(iconView, this.iconScale);
                scaleView(textView, this.iconScale);
            } else {
                scaleView(iconView, 1.0);
                scaleView(textView, 1.0);
            }

            // The tag is whatever configureToolView set; a kind with no case there gets no tag and
            // therefore no label.
            Object tag = iconView.getTag();
            if (tag != null && tag instanceof ContentKind) {
                ContentKind contentKind = (ContentKind) tag;
                textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
                textView.setText(contentKind.getDisplayName(this.context));
            }

            // add onClick and onLongClick listeners for available box
            wrapper.setOnClickListener(this);
            wrapper.setOnLongClickListener(this);

            this.availableBox.addView(wrapper);

            // Registering spare-box icons in toolViews lets highlightPressed, unpressTool and
            // updateFloatingIcon reach tools that are not in the row.
            this.toolViews.put(content, iconView);
        }

        // The description text is searched inside the reorder layout, so no listener is attached
        // when that layout was not found.
        if (this.reorderLayout != null) {
            TextView descTextView = (TextView) this.reorderLayout.findViewById(
                    R.id.smart_toolbar_drag_and_drop_description);
            descTextView.addOnLayoutChangeListener(this.layoutChangeListener);
        }

        ImeFeatures.setSmartToolWeight(this.availableBox, 1);
    }


    // Initialize the state of arrow image
    private void setupArrow() {
        // Needs toolbarGroup from attachCandidateArea; when any of the arrow views is missing the
        // arrow keeps its previous setup.
        if (this.toolbarGroup == null) {
            return;
        }

        this.arrowLayout = (LinearLayout) this.toolbarGroup
                .findViewById(R.id.extended_candidate_arrow_layout);
        this.arrowImage = (ExtendedArrowImageView) this.toolbarGroup
                .findViewById(R.id.extended_candidate_arrow);
        this.rightDivider = (ImageView) this.toolbarGroup
                .findViewById(R.id.smart_toolbar_right_divider);

        if (this.arrowLayout == null || this.arrowImage == null
                || this.rightDivider == null) {
            return;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
        if (displayInfo == null) {
            return;
        }

        // The arrow container takes the same height as a tool icon so both line up in the strip.
        int toolHeight = getToolHeight();

        // adjust arrow layout height
        ViewGroup.LayoutParams arrowLayoutParams = this.arrowLayout.getLayoutParams();
        arrowLayoutParams.height = toolHeight;
        this.arrowLayout.setLayoutParams(arrowLayoutParams);

        String description = this.context.getString(R.string.sp_expand_button_NORMAL);
        this.arrowImage.setContentDescription(description);
        this.arrowImage.setOnClickListener(this);

        // expandDrawable is the down arrow and collapseDrawable the up arrow; updateArrowIcon
        // swaps between them.
        ThemeResources nightAwareRes = ThemeResources.getInstance(this.context);
        if (nightAwareRes != null) {
            this.expandDrawable = nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_arrow_down, null);
            this.collapseDrawable = nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_arrow_up, null);
        }

        // Each call resets the arrow to the expand state, matching the collapsed panel that
        // refreshToolbar then assumes.
        this.arrowImage.setImageDrawable(this.expandDrawable);
        this.arrowImage.setTag(ContentKind.ExtendedArrow);
        this.arrowImage.setEnabled(true);
        this.arrowImage.setAlpha(1.0F);

        // Non-text views are scaled through setScaleX/Y, so the scale is absolute and repeated
        // setup does not compound it.
        if (DisplayUtil.isDualKeyboard(this.context) || DisplayUtil.isDualScreenMode(this.context)) {
            scaleView(this.arrowImage, this.iconScale);
        } else {
            scaleView(this.arrowImage, 1.0);
        }
    }


    // Load tool sequence from preference or default options
    private void loadToolSequence() {
        // The stored array is read first; when it is absent, loadDefaultSequence builds and stores
        // a default order, so later calls take the stored branch.
        String[] sequence = Prefs.getStringArray(this.context,
                "stringarray_smart_toolbar_sequence", null);
        if (sequence == null) {
            // If preferred sequence does not exist, reads the default.
            Optional.ofNullable(this.context).map(Context::getResources)
                    .ifPresent(r -> this.loadDefaultSequence(r));
        } else {
            // Example with maxToolCount and maxToolCountWithExtra both 6: five stored names become
            // six entries with dualKeyboardTool last; six stored names become seven, and
            // rebuildToolbar then cuts the extra one off.
            this.toolSequence = this.parseToolNames(sequence);
            // The extra slot is only appended on the stored path; the default path leaves the
            // sequence as loadDefaultSequence built it.
            if (this.maxToolCount == this.maxToolCountWithExtra) {
                this.toolSequence = Arrays.copyOf(this.toolSequence, this.toolSequence.length + 1);
                this.toolSequence[this.toolSequence.length - 1] = this.dualKeyboardTool;
            }
        }
    }


    // Reset the toolbar by tool sequence
    private void rebuildToolbar() {
        // Nothing is rebuilt until there is a sequence, the tool map and the row layout from
        // attachCandidateArea.
        if (this.toolSequence == null || this.toolSequence.length == 0
                || this.toolViews == null || this.toolbarLayout == null) {
            return;
        }

        // Extra entries beyond maxToolCount are dropped from the field itself, so later reads see
        // the shortened sequence.
        if (this.toolSequence.length > this.maxToolCount) {
            this.toolSequence = Arrays.copyOf(this.toolSequence, this.maxToolCount);
        }

        // reset tool maps and layout
        this.toolViews.clear();
        // toolViews is cleared together with the row so that inflateToolViews, which runs
        // afterwards, rebuilds its exclusion list from the row alone.
        this.toolbarLayout.removeAllViews();

        // The index follows toolSequence, so the row shows tools in stored order, minus Disabled
        // ones and repeated kinds.
        for (int i = 0; i < this.toolSequence.length; i++) {
            ServiceState  serviceState = toolAvailability(this.toolSequence[i]);

            // skip unavailable items
            if (serviceState == ServiceState.Disabled) {
                continue;
            }

            Context themeResources = ThemeResources.createLightWrapper(this.context);
            SmartToolWrapperLayout wrapper = (SmartToolWrapperLayout) View.inflate(themeResources,
                    R.layout.smart_toolbar_linearlayout_wrapper,
                    null);
            ImageView iconView = wrapper.getImageView();
            TextView textView = wrapper.getTextView();

            // A kind listed twice keeps only its first position; the wrapper inflated for the
            // repeat is discarded.
            if (iconView == null || textView == null
                || this.toolViews.get(this.toolSequence[i]) != null) {
                continue;
            }

            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();

            // adjust icon height
            if (iconParams != null) {
                DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
                if (displayInfo != null) {
                    iconParams.height = getToolHeight();
                }
            }

            // set icon drawable
            configureToolView(this.toolSequence[i], iconView);

            if (serviceState == ServiceState.DisabledTemporarily) {
                iconView.setAlpha(0.35F);
                wrapper.setEnabled(false);
            } else {
                iconView.setAlpha(1.0F);
                wrapper.setEnabled(true);
            }

            if (DisplayUtil.isDualKeyboard(this.context) || DisplayUtil.isDualScreenMode(this.context)) {
                scaleView(iconView, this.iconScale);
                scaleView(textView, this.iconScale);
            } else {
                scaleView(iconView, 1.0);
                scaleView(textView, 1.0);
            }

            // Labels are set but hidden in the row; updateTextStyle shows them only while the
            // extended panel is open.
            textView.setText(((ContentKind) iconView.getTag()).getDisplayName(this.context));
            textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
            textView.setVisibility(View.GONE);

            this.toolViews.put(this.toolSequence[i], iconView);

            // add onClick and onLongClick listeners
            wrapper.setOnClickListener(this);
            wrapper.setOnLongClickListener(this);

            // add wrapper and icon into the toolbarLayout
            LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 with WRAP_CONTENT spreads spare width evenly until updateWrapperWidths
            // assigns an explicit width per wrapper.
            toolbarParams.weight = 1;
            wrapper.setLayoutParams(toolbarParams);
            this.toolbarLayout.addView(wrapper, toolbarParams);
        }
    }


    /** Refresh the arrow and the tool pane. */
    private void refreshToolbar() {
        // setupToggle must run first because it rebuilds the row, which the spare-box pass in
        // inflateToolViews depends on.
        setupToggle();
        updateArrowIcon(true);
        inflateToolViews();
        highlightPressed(this.inputMode);
        updatePadding();
    }

    // Setup toggle layout
    private void setupToggle() {
        // Needs toolsParent from attachCandidateArea; without it neither the row nor the arrow is
        // rebuilt.
        if (this.toolsParent == null || this.context == null) {
            return;
        }

        // The ToggleButton tag is what routes clicks on this layout to the toggle case in onClick.
        SmartToolToggleWrapperLayout toggleLayout =
                (SmartToolToggleWrapperLayout) this.toolsParent.findViewById(R.id.toggle_layout);
        toggleLayout.setOnClickListener(this);
        toggleLayout.setTag(ContentKind.ToggleButton);
        toggleLayout.setVisibility(View.VISIBLE);

        this.toggleButton = (ImageView) this.toolsParent.findViewById(R.id.toggle_btn);

        // Without ThemeResources, toggleChange is never looked up, so onClick and
        // setExtendedVisible stay inert until a later pass finds it.
        ThemeResources nightAwareRes = ThemeResources.getInstance(this.context);
        if (nightAwareRes != null) {
            this.suggestionDrawable = nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_suggestion, null);
            this.toolsDrawable = nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_tools, null);

            this.toggleChange = (ImageView) this.toolsParent.findViewById(R.id.toggle_change);
            this.toggleChange.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_change, null));
        }

        updateToggleIcon();

        this.leftDivider = (ImageView) this.toolsParent.findViewById(R.id.smart_toolbar_left_divider);

        if (DisplayUtil.isDualKeyboard(this.context) || DisplayUtil.isDualScreenMode(this.context)) {
            scaleView(this.toggleButton, this.iconScale);
            scaleView(this.toggleChange, this.iconScale);
            scaleView(this.leftDivider, this.iconScale);
        } else {
            scaleView(this.toggleButton, 1.0);
            scaleView(this.toggleChange, 1.0);
            scaleView(this.leftDivider, 1.0);
        }

        // set top padding to candidateArea
        if (this.candidateArea != null) {
            // The top padding is set again on each refresh because getTopPadding depends on
            // whether the dual keyboard is shown.
            int pl = this.candidateArea.getPaddingStart();
            int pt = getTopPadding();
            int pr = this.candidateArea.getPaddingEnd();
            int pb = this.candidateArea.getPaddingBottom();
            this.candidateArea.setPaddingRelative(pl, pt, pr, pb);
        }

        // The row is rebuilt before setupArrow, which measures heights with the same getToolHeight
        // value.
        rebuildToolbar();

        setupArrow();
    }


    // Returns true if the current keyboard mode is full-size
    private boolean isFullsizeMode() {
        // Reports the layout manager's floating-mode flag, or false when no layout manager is
        // available.
        KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                .getInstance(this.context, this.host);
        if (layoutManager != null) {
            return layoutManager.isFloatingMode();
        }

        return false;
    }


    // Returns true if a keyboard option is active in the keyboard controller
    private boolean hasKeyboardOption() {
        // True only when a visible keyboard exists and its options report height-change mode;
        // while it is true, the toolbar is kept hidden.
        return this.host != null && this.host.getVisibleKeyboardAsIKeyboard() != null
                ? this.host.getVisibleKeyboardAsIKeyboard().getKeyboardOptions().isKeyboardHeightChangeMode()
                : false;
    }


    // Returns true if the keyboard layout is not a normal, landscape-margin or split one.
    private boolean isSuggestionMode() {
        // Normal, landscape-margin and split layouts return false; any other layout type, or no
        // layout manager, returns true.
        KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                .getInstance(this.context, this.host);
        if (layoutManager != null) {
            KeyboardShape layoutType = layoutManager.getLayoutType(this.inputMode);
            if (layoutType == KeyboardShape.Normal
                    || layoutType == KeyboardShape.LandscapeMargin
                    || layoutType == KeyboardShape.Split) {
                return false;
            }
        }

        // Leaving the MyAnimoji icon pressed is avoided here because toolAvailability uses a true
        // result to dim that tool.
        unpressTool(InputMode.CONTENT_MY_ANIMOJI);
        return true;
    }


    // Load current keyboard from the host
    private boolean loadKeyboard() {
        // Refreshes the cached keyboard from the host and reports whether one was available;
        // loadDefaultSequence needs it for availability checks.
        if (this.host != null) {
            this.keyboard = this.host.getVisibleKeyboardAsIKeyboard();
            if (this.keyboard != null) {
                return true;
            }
        }

        return false;
    }


    /** Save tool sequence to preference. */
    private void saveToolSequence() {
        // Rebuilds the row order from the wrappers actually in the row, so it captures the result
        // of a drag rather than toolSequence.
        if (this.toolbarLayout == null) {
            return;
        }

        // save tool sequence to pref
        String toolSequence = "";
        // latestIcon ends as the icon of the last wrapper visited, including one skipped by the
        // filter below.
        ImageView latestIcon = null;
        View view = null;

        for (int i = 0; i < this.toolbarLayout.getChildCount(); i++) {
            view = this.toolbarLayout.getChildAt(i);
            if (!(view instanceof SmartToolWrapperLayout)) {
                continue;
            }

            SmartToolWrapperLayout wrapper = (SmartToolWrapperLayout) view;
            latestIcon = wrapper.getImageView();
            // Skips a wrapper without an icon, or one that is disabled while its icon is not at
            // the 0.35 dim alpha; dimmed tools are therefore still saved in place.
            if (latestIcon == null || !wrapper.isEnabled()
                    && latestIcon.getAlpha() != 0.35F) {
                continue;
            }

            // Untagged icons are left out so the saved string contains only valid enum names.
            ContentKind tag = (ContentKind) latestIcon.getTag();
            if (tag == null) {
                continue;
            }

            toolSequence += tag.name();
            toolSequence += ",";
        }

        // Example: "Emoji,MyAvatar," has length 15, so index 14 is the trailing comma and is cut;
        // an empty string gives -1 and nothing is saved.
        int sequenceLength = toolSequence.length() - 1;
        if (!TextUtils.isEmpty(toolSequence) && sequenceLength >= 0) {
            if (toolSequence.charAt(sequenceLength) == ",".charAt(0)) {
                toolSequence = toolSequence.substring(0, sequenceLength);
            }

            // The joined names are stored as a single-element array under the same key
            // loadToolSequence reads.
            Prefs.putStringArray(this.context, "stringarray_smart_toolbar_sequence",
                    new String[] {toolSequence});

            // remember the last tool as the extra tool
            if (this.maxToolCount == this.maxToolCountWithExtra && latestIcon != null) {
                // With the extra slot configured, the last wrapper's kind becomes the tool
                // loadToolSequence appends next time.
                this.dualKeyboardTool = (ContentKind) latestIcon.getTag();
            }
        }
    }


    // Update Floating icon
    private void updateFloatingIcon() {
        // Switches the Floating icon between its two drawables using the same floating-mode test
        // as configureToolView.
        if (this.toolViews == null || this.context == null || this.host == null) {
            return;
        }

        // Only acts when Floating is in the row or the spare box, since toolViews holds both.
        ImageView floatingIcon = this.toolViews.get(ContentKind.Floating);
        if (floatingIcon == null) {
            return;
        }

        ThemeResources nightAwareRes = ThemeResources.getInstance(this.context);
        if (nightAwareRes != null) {
            if (isFullsizeMode()) {
                floatingIcon.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                        R.drawable.ic_t_keyboard_floating_fullsize, null));
            } else {
                floatingIcon.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                        R.drawable.ic_t_keyboard_floating, null));
            }
        }
    }


    // Adjust available box height to its measured height
    private void updateAvailableHeight() {
        // Sets the spare box height to its natural measured height, which measureGroupHeight
        // enlarges in dual-keyboard mode.
        if (this.availableBox != null) {
            ViewGroup.LayoutParams availableParams = this.availableBox.getLayoutParams();
            availableParams.height = measureGroupHeight(this.availableBox);
            this.availableBox.setLayoutParams(availableParams);
        }
    }


    // Check if the current locale is Chinese or Japanese.
    private boolean isChineseOrJapanese() {
        // With no keyboard or no language this is false, so updateToggleEnabled and refreshLayout
        // use the non-CJK rules.
        if (this.keyboard == null) {
            return false;
        }

        Language curLocale = this.keyboard.getLanguage();
        if (curLocale == null) {
            return false;
        }

        return curLocale.isChinese() || curLocale == Language.Japanese;
    }


    // Update toggle button icon.
    private void updateToggleIcon() {
        if (this.toggleButton == null) {
            return;
        }

        // Initial state -1 or VISIBLE (toolbar shown) shows the suggestion icon; GONE or INVISIBLE
        // (word list shown) shows the tools icon.
        if (this.toggleState >= 0 && this.toggleState != View.VISIBLE) {
            this.toggleButton.setImageDrawable(this.toolsDrawable);
        } else {
            this.toggleButton.setImageDrawable(this.suggestionDrawable);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored until the extended panel and the toggle views have been set up.
        if (v == null || this.host == null || this.extendedView == null) {
            return;
        }

        if (this.toggleChange == null) {
            return;
        }

        // Clicks are ignored entirely while the feature flag is off.
        if (!ImeFeatures.isSmartToolbarEnabled(this.context)) {
            return;
        }

        ContentKind eventTag = null;
        // Toggle layout and arrow carry the tag on the clicked view itself; tool wrappers carry it
        // on their inner icon.
        if (v.getTag() instanceof ContentKind) {
            // A dimmed toggle button, set by updateToggleEnabled, makes the toggle layout inert.
            if (v.getId() == R.id.toggle_layout
                    && this.toggleButton.getAlpha() < 1.0F) {
                return;
            }

            eventTag = (ContentKind) v.getTag();
        } else if (v instanceof SmartToolWrapperLayout) {
            // A dimmed icon marks a temporarily unavailable tool, so its click does nothing.
            SmartToolWrapperLayout wrapper = (SmartToolWrapperLayout) v;
            eventTag = (ContentKind) wrapper.getImageView().getTag();
            if (wrapper.getImageView().getAlpha() < 1.0F) {
                return;
            }
        }

        if (eventTag == null) {
            return;
        }

        // Every tool except SearchGIF first sends command -112 to the host, before the tool's own
        // action below.
        notifyToolUsed(eventTag);

        // The pressed highlight and the panel or handwriting reset in handleToolClick both use the
        // mode that was active before this click's command is sent.
        InputMode activeInputMode = this.host.getInputMode();
        // highlight pressed tool
        highlightPressed(activeInputMode);

        // Check if extended candidate view is opened.
        // If opened, close the view except the case it is toggle button.
        handleToolClick(activeInputMode, eventTag);

        // Mode tools follow one pattern: when the matching mode is already active the click
        // returns to the keyboard, otherwise the entry command is posted through postToolCommand.
        switch (eventTag) {
        case Emoji:
            // Emoji reads the mode from the host again instead of activeInputMode, though nothing
            // between them sends a command that switches modes.
            if (this.host.getInputMode() == InputMode.EMOJI) {
                dispatchToolCommand(-51);
            } else {
                postToolCommand(eventTag, -44);
            }
            break;
        case GoogleVoiceInput:
            this.host.handleCommand(-21);
            break;
        case IMESettings:
            this.host.handleCommand(-8);
            break;
        case Handwriting:
            if (activeInputMode == InputMode.HANDWRITING) {
                dispatchToolCommand(-25);
            } else {
                postToolCommand(eventTag, -23);
            }
            break;
        case Hanja:
            this.host.handleCommand(-73);
            break;
        case MyEmoji:
            if (activeInputMode == InputMode.CONTENT_MY_EMOJI) {
                resetMode();
            } else {
                postToolCommand(eventTag, -103);
            }
            break;
        case MyAvatar:
            if (activeInputMode == InputMode.CONTENT_MY_AVATAR) {
                resetMode();
            } else {
                postToolCommand(eventTag, -102);
            }
            break;
        case SpecialContent:
            if (activeInputMode == InputMode.CONTENT_SPECIAL) {
                resetMode();
            } else {
                postToolCommand(eventTag, -108);
            }
            break;
        case MyAnimoji:
            if (activeInputMode == InputMode.CONTENT_MY_ANIMOJI) {
                resetMode();
            } else {
                // Ignore clicks shortly after the keyboard was set
                if (this.lastOpenTime > 0
                        && System.currentTimeMillis() - this.lastOpenTime < 400L) {
                    // Example: setKeyboard sets lastOpenTime at t, so a MyAnimoji click at t+250
                    // ms is dropped while one at t+450 ms goes through.
                    return;
                }

                postToolCommand(eventTag, -104);
            }

            break;
        case Floating:
            // The icon is refreshed right after the command so it reflects the floating mode the
            // host has just switched.
            this.host.handleCommand(-24);
            updateFloatingIcon();
            break;
        case ClipTray:
            this.host.handleCommand(-22);
            break;
        case SearchGIF:
            if (activeInputMode == InputMode.CONTENT_GIF_SEARCH) {
                this.host.handleCommand(-51);
            } else {
                this.host.handleCommand(-128);
            }
            break;
        case InstantCapture:
            this.host.handleCommand(-115);
            break;
        case DualKeyboard:
            this.host.handleCommand(-116);
            break;
        case LiveMessage:
            this.host.handleCommand(-117);
            // The wrapper stays disabled until updateWrapperWidths re-enables full-alpha wrappers
            // or the row is rebuilt.
            v.setEnabled(false);
            break;
        case ToggleButton: {
            // Clears the extended word list so the switch starts from the normal strip.
            this.extendedListView.clearAndHide();
            // VISIBLE means the toolbar is showing: the click switches to the word list and
            // records GONE; any other state switches back and records VISIBLE.
            if (this.toggleState == View.VISIBLE) {
                rotateToggle(true);
                toggleWordList(true);
                this.toggleState = View.GONE;
            } else {
                rotateToggle(false);
                toggleWordList(false);
                this.toggleState = View.VISIBLE;
            }
            break;
        }
        case ExtendedArrow: {
            // Ignored while a toggle or arrow animation runs, while the arrow is off screen, or
            // without a panel.
            if (isAnimating()
                    || (this.arrowLayout != null && !this.arrowLayout.isShown())
                    || this.extendedView == null) {
                return;
            }

            // Uses the inputMode cached by setKeyboard, not the host's current mode.
            if (this.inputMode == InputMode.CONTENT_MY_ANIMOJI) {
                this.host.handleCommand(-109);
            }

            // Closes the panel when it is visible, which also saves the order through
            // setExtendedVisible; otherwise opens it.
            if (this.extendedView.getVisibility() == View.VISIBLE) {
                setExtendedVisible(true, true);
            } else {
                setExtendedVisible(false, true);
            }
            break;
        }
        default:
            break;
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // The dragged view travels as local state, so drop handlers can identify it without
        // reading the empty clip data.
        ClipData data = ClipData.newPlainText("", "");
        WordListDragShadowBuilder shadowBuilder = new WordListDragShadowBuilder(this, v, v);
        // start drag and drop only available in the extended view
        if (this.extendedView.isShown()) {
            // Dragging is allowed only while the extended panel is on screen; otherwise the long
            // click is not consumed.
            v.startDragAndDrop(data, shadowBuilder, v, View.DRAG_FLAG_OPAQUE);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Arranges all tool icons in an equally spaced manner on the line.
     *
     * @param toHide if true, every wrapper is enabled; otherwise temporarily disabled tools
     *               stay disabled.
     * @param target ViewGroup that contains tool icons
     */
    final void updateWrapperWidths(boolean toHide, ViewGroup target) {
        // Gives each tagged wrapper an equal width from getToolWidth and sets its enabled state.
        if (this.toolsParent == null || this.extendedView == null) {
            return;
        }

        if (!ImeFeatures.isSmartToolbarEnabled(this.context) || target == null) {
            return;
        }

        // Non-wrapper children keep their layout params unchanged.
        for (int i = 0; i < target.getChildCount(); i++) {
            View childView = target.getChildAt(i);
            if (!(childView instanceof SmartToolWrapperLayout)) {
                continue;
            }

            SmartToolWrapperLayout wrapper = (SmartToolWrapperLayout) childView;
            ImageView toolView = wrapper.getImageView();
            LinearLayout.LayoutParams wparams =
                    (LinearLayout.LayoutParams) childView.getLayoutParams();
            if (toolView != null && toolView.getTag() != null) {
                // The enabled rule below: toHide true enables every wrapper so dimmed tools can be
                // dragged in the open panel, otherwise only full-alpha wrappers are enabled.
                wparams.width = getToolWidth();
                // if the tool is in 'disable temporally' state, disable spotlight
                if (toHide || toolView.getAlpha() >= 1.0F) {
                    wrapper.setEnabled(true);
                } else {
                    wrapper.setEnabled(false);
                }
            }

            childView.setLayoutParams(wparams);
        }
    }


    /**
     * Update layout heights including candidate area and input view
     * due to Smart Toolbar configuration change.
     *
     * @param isOpen flag to open or not
     */
    private void updateLayoutHeights(boolean isOpen) {
        // Resizes the candidate area and the keyboard frame below it; setExtendedVisible passes
        // true when hiding the panel and onDragEnded passes false.
        if (this.candidateArea == null) {
            return;
        }

        // extendedHeight is the measured row height, which includes visible labels, plus the
        // strip's top padding.
        int extendedHeight = measureGroupHeight(this.toolbarLayout) + getTopPadding();
        int candidateHeight = ImeFeatures.getCandidateViewHeight(this.context);

        // update candidateArea height
        LinearLayout.LayoutParams candidateParams =
                (LinearLayout.LayoutParams) this.candidateArea.getLayoutParams();
        int candiAreaHeight = extendedHeight;

        // true restores the plain candidate height; false lets the candidate area grow to the
        // measured row.
        if (isOpen) {
            candiAreaHeight = candidateHeight;
        }

        candidateParams.height = candiAreaHeight;
        this.candidateArea.setLayoutParams(candidateParams);

        // update input_view_frame height
        LinearLayout parent = (LinearLayout) this.candidateArea.getParent();
        FrameLayout frameLayout = (FrameLayout) parent.findViewById(R.id.input_view_frame);
        LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) frameLayout
                .getLayoutParams();
        // Example with candidate 120, extended 200 and keyboard 800: the closed case gives the
        // frame 800 − 80 = 720, keeping the total at 920.
        int diffHeight = extendedHeight - candidateHeight;
        int targetHeight = getKeyboardHeight();

        // In the true case the frame gets the full keyboard height, or WRAP_CONTENT for
        // handwriting in screen-text or full-handwriting layouts.
        if (isOpen) {
            KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                    .getInstance(this.context, this.host);

            if (this.inputMode == InputMode.HANDWRITING && (layoutManager.isScreenTextMode()
                    || layoutManager.isFullHandwritingEnabled())) {
                inputParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                inputParams.height = targetHeight;
            }
        } else {
            // Growth of the candidate area is taken out of the keyboard frame by diffHeight.
            inputParams.height = targetHeight - diffHeight;
        }
    }


    /** Set additional padding according to the dual keyboard mode. */
    private void updatePadding() {
        // Applies only on dual-screen devices and needs the keyboard width.
        if (!DisplayUtil.isDualScreenDevice()) {
            return;
        }

        if (this.context == null || this.keyboard == null || this.toolsParent == null) {
            return;
        }

        Resources res = this.context.getResources();
        if (res == null) {
            return;
        }

        // Example: a keyboard 1000 px wide and a fraction of 0.05 would give 50 px of start and
        // end padding.
        if (DisplayUtil.isDualKeyboard(this.context)) {
            int margin = (int) ((double) this.keyboard.getWidth()
                    * res.getFraction(R.fraction.default_keyboard_left_right_margin_bottom_dual_keyboard, 1, 1));
            this.toolsParent.setPaddingRelative(margin, 0, margin, 0);
        } else {
            this.toolsParent.setPaddingRelative(0, 0, 0, 0);
        }
    }


    /** Update the icon of the arrow image if needed. */
    private void updateArrowIcon(boolean expand) {
        if (this.arrowImage == null || this.context == null) {
            return;
        }

        // true shows the down arrow and the expand description; false shows the up arrow and the
        // close description.
        if (expand) {
            this.arrowImage.setImageDrawable(this.expandDrawable);
            String desc = this.context.getString(R.string.sp_expand_button_NORMAL);
            this.arrowImage.setContentDescription(desc);
        } else {
            this.arrowImage.setImageDrawable(this.collapseDrawable);
            String desc = this.context.getString(R.string.sp_close_button_NORMAL);
            this.arrowImage.setContentDescription(desc);
        }
    }


    // retrieve the height of {@code toolbarLayout}
    private int getToolHeight() {
        // Tool height is the candidate view height minus the same top padding applied to the
        // candidate area.
        return ImeFeatures.getCandidateViewHeight(this.context) - getTopPadding();
    }


    // returns the height of keyboard
    private int getKeyboardHeight() {
        // Starts from the keyboard's own height, with 0 when no keyboard is set.
        int targetHeight = this.keyboard != null ? this.keyboard.getHeight() : 0;

        KeyboardHeightManager heightManager = KeyboardHeightManager
                .getInstance(this.context, this.host);
        KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                .getInstance(this.context, this.host);
        int keyboardPadding = 0;

        if (layoutManager != null) {
            keyboardPadding = layoutManager.getKeyboardHeight();
        }

        // When the layout manager's height equals the keyboard's, or floating mode is on, that
        // value is returned unchanged.
        boolean isSamePadding = keyboardPadding == targetHeight;
        boolean isFullscreen = isFullsizeMode();
        DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);

        // Otherwise the height is recomputed; orientation counts as portrait only when the dual
        // keyboard is not shown.
        if (!isFullscreen && !isSamePadding) {
            boolean isPortrait = !DisplayUtil.isDualKeyboardShown(this.context)
                    && displayInfo.getOrientation() == Configuration.ORIENTATION_PORTRAIT;

            // A split layout outside multi-window uses the height manager's padding value; other
            // layouts use its keyboard height.
            if (layoutManager.isSplitLayoutActive(this.host.getInputMode())
                   && !DisplayUtil.isMultiWindow(this.context)) {
                keyboardPadding = heightManager.getKeyboardPadding(
                        isPortrait, layoutManager.isExtendRowEnabled());
            } else {
                keyboardPadding = heightManager.getKeyboardHeight(
                        isPortrait, layoutManager.isExtendRowEnabled());
            }
        }

        // The returned value feeds the keyboard frame height in updateLayoutHeights.
        return keyboardPadding;
    }


    // Switch between the word list and the toolbar
    private void toggleWordList(boolean show) {
        View wordListView = this.wordListHolder != null
                ? this.wordListHolder.getWordListView() : null;
        TextView textView = wordListView != null
                ? (TextView) wordListView.findViewById(R.id.composing_text_view) : null;

        // ignore toggles while composing text is shown
        if (textView != null && textView.isShown()) {
            // While composing text is visible the toggle is dropped, and wordListShown and the
            // pending tasks are left as they were.
            return;
        }

        // Pending tasks are removed first so back-to-back toggles do not interleave show and hide
        // runs.
        this.wordListShown = show;
        this.handler.removeCallbacks(this.showTask);
        this.handler.removeCallbacks(this.hideTask);

        // Without candidates only showTask is posted; with candidates both run, one immediately
        // and one animDuration later.
        if (this.candidates == null) {
            this.handler.post(this.showTask);
        } else {
            // Example with animDuration 250: show false runs hideTask now and showTask at 250 ms;
            // show true reverses the order.
            if (!show) {
                this.handler.post(this.hideTask);
                this.handler.postDelayed(this.showTask, this.animDuration);
            } else {
                this.handler.post(this.showTask);
                this.handler.postDelayed(this.hideTask, this.animDuration);
            }
        }
    }


    // Get padding-top of smart toolbar
    private int getTopPadding() {
        // Uses the dual-keyboard padding dimension when that keyboard is shown, else the normal
        // one; a missing dimension gives 0.
        int toolPadding = 0;
        if (DisplayUtil.isDualKeyboardShown(this.context)) {
            toolPadding = DisplayInfo.getInstance(this.context)
                    .getDimensionPixelSize(R.dimen.candidate_view_padding_top_dual_keyboard, 0);
        } else {
            toolPadding = DisplayInfo.getInstance(this.context)
                    .getDimensionPixelSize(R.dimen.candidate_view_padding_top, 0);
        }

        return toolPadding;
    }


    // Refresh the viewing state of the candidate area
    void applyCandidateArea() {
        if (this.host == null || this.context == null) {
            return;
        }

        // The strip is requested only when the preference is on and the editor does not ask for no
        // suggestions.
        boolean anyHidden = EditorInfoUtils.isNoSuggestionsField(this.host.getEditorInfo());
        refreshLayout(Prefs.getBooleanResource(
                this.context, "boolean_use_candidate_area",
                R.bool.pref_defval_use_candidate_area)
                        && !anyHidden);
    }


    // Scales the view with the given scale
    private void scaleView(View v, double scale) {
        if (v == null) {
            return;
        }

        // Text size is multiplied from its current pixel size, so repeated calls compound: 30 px
        // at 1.2 gives 36, then 43.2.
        if (v instanceof TextView) {
            float textSize = ((TextView) v).getTextSize();
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * scale));
        } else {
            // Other views get an absolute scale, so repeating the call leaves them unchanged.
            v.setScaleX((float) scale);
            v.setScaleY((float) scale);
        }
    }


    // Show or hide the toolbar group and the candidate area
    private void setFrameVisible(boolean hide) {
        if (this.toolbarGroup == null || this.candidateArea == null) {
            return;
        }

        // true makes both the toolbar group and the candidate area VISIBLE; false makes both GONE.
        if (hide) {
            this.toolbarGroup.setVisibility(View.VISIBLE);
            this.candidateArea.setVisibility(View.VISIBLE);
        } else {
            this.toolbarGroup.setVisibility(View.GONE);
            this.candidateArea.setVisibility(View.GONE);
        }
    }


    // Update start-end padding between composing text and candidate list
    private void updateListPadding(boolean appListVisibility) {
        View composingView = this.wordListHolder == null
                ? null : this.wordListHolder.getWordListView();
        if (composingView == null || this.completionListView == null
            || this.extendedListView == null) {
            return;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
        if (displayInfo == null) {
            return;
        }

        Resources r = null;
        // With the strip available, the start padding leaves room for the toggle area; without it,
        // the start padding is reset to 0.
        if (appListVisibility) {
            // candidate area shown; get candidate layout padding values
            int end = composingView.getPaddingEnd();
            int start = displayInfo
                    .getDimensionPixelSize(R.dimen.extend_candidate_layout_padding_start,  0);

            // Example with a 40 px dimension, a 1000 px keyboard and a 0.05 fraction: end becomes
            // 50 and start 90.
            if (DisplayUtil.isDualKeyboard(this.context)) {
                int keyboardWidth = this.keyboard != null ? this.keyboard.getWidth() : 0;
                float fraction = 0;

                if (this.context != null) {
                    r = this.context.getResources();
                }

                if (r != null && keyboardWidth > 0) {
                    fraction = r.getFraction(R.fraction.default_keyboard_left_right_margin_bottom_dual_keyboard, 1, 1);
                    end = (int) ((double) keyboardWidth * fraction);
                    start += end;
                }
            }

            composingView.setPaddingRelative(start, composingView.getPaddingTop(),
                    end, composingView.getPaddingBottom());
            this.completionListView.setPaddingRelative(start,
                    this.completionListView.getPaddingTop(), this.completionListView.getPaddingEnd(),
                    this.completionListView.getPaddingBottom());
            this.extendedListView.setPaddingRelative(start,
                    this.extendedListView.getPaddingTop(), this.extendedListView.getPaddingEnd(),
                    this.extendedListView.getPaddingBottom());
        } else {
            // Only start padding is reset here; the end padding keeps its current value.
            composingView.setPaddingRelative(0, composingView.getPaddingTop(),
                    composingView.getPaddingEnd(), composingView.getPaddingBottom());
            this.completionListView.setPaddingRelative(0,
                    this.completionListView.getPaddingTop(), this.completionListView.getPaddingEnd(),
                    this.completionListView.getPaddingBottom());
            this.extendedListView.setPaddingRelative(0,
                    this.extendedListView.getPaddingTop(), this.extendedListView.getPaddingEnd(),
                    this.extendedListView.getPaddingBottom());
        }
    }


    // Return to the normal keyboard
    private void resetMode() {
        // Zero selects the return-to-keyboard path in dispatchToolCommand.
        dispatchToolCommand(0);
    }


    // Set the activated state of the toggle button.
    private void updateToggleEnabled(boolean isNumericField) {
        if (this.toggleButton == null || this.toggleChange == null || this.leftDivider == null) {
            return;
        }

        // The incoming flag is overridden: Chinese or Japanese forces it true, otherwise an RTT
        // keyboard or a private field forces it false.
        if (isChineseOrJapanese()) {
            //chinese or japanese
            isNumericField = true;
        } else if (this.keyboard != null) {
            IKeyboardOptions kb = this.keyboard.getKeyboardOptions();
            if (kb != null) {
                EditorInfo editorInfo = kb.getEditorInfo();
                if (kb.isRttKeyboard() || EditorInfoUtils.isPrivateField(editorInfo)) {
                    isNumericField = false;
                }
            }
        }

        InputMode curInputMode = this.host.getInputMode();
        KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                .getInstance(this.context, this.host);
        // Handwriting counts only in screen-text mode, and only for a Chinese language.
        boolean isHandwritingState = curInputMode == InputMode.HANDWRITING && layoutManager != null
                && layoutManager.isScreenTextMode();
        boolean isChineseHandwriting =
                Optional.ofNullable(this.host.getCurrentLanguage())
                .map(InputLanguage::isChineseLanguage).orElse(false)
                && isHandwritingState;

        // disable toggle button when handwriting is opened
        if (isChineseHandwriting || !isNumericField) {
            // The 0.35 alpha on the toggle button is what onClick checks to ignore the toggle
            // layout.
            this.toggleButton.setEnabled(false);
            this.toggleButton.setAlpha(0.35F);
            this.toggleChange.setAlpha(0.35F);
        } else {
            this.toggleButton.setEnabled(true);
            this.toggleButton.setAlpha(1.0F);
            this.toggleChange.setAlpha(1.0F);
        }

        updateToggleIcon();
    }


    /**
     * Shows or hides UI component according to flags.
     *
     * @param hidden if true, the extended view is hidden, otherwise it is shown.
     * @param forced if true, the layouts are updated even when the toggle button is shown
     */
    public void setExtendedVisible(boolean hidden, boolean forced) {
        // Needs the panel, toggle, both dividers and the reorder layout to be set up.
        if (this.extendedView == null || this.toggleButton == null
            || this.leftDivider == null || this.rightDivider == null
            || this.reorderLayout == null) {
            return;
        }

        if (!ImeFeatures.isSmartToolbarEnabled(this.context)) {
            return;
        }

        // The toggle's parent is shown only while the panel is closed, so without forced the
        // resizing runs only when the panel is open.
        FrameLayout toggleWrapper = (FrameLayout) this.toggleButton.getParent();
        // skip validation when forced
        if (!toggleWrapper.isShown() || forced) {
            // Opening passes true, enabling all wrappers for dragging; closing passes false, which
            // disables dimmed tools again.
            updateWrapperWidths(!hidden, this.toolbarLayout);
            updateWrapperWidths(!hidden, this.availableBox);

            // Only a real close of an open panel saves, so hiding an already hidden panel writes
            // nothing.
            if (hidden && this.extendedView.getVisibility() == View.VISIBLE) {
                saveToolSequence();
            }

            DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
            if (displayInfo == null) {
                return;
            }

            // Labels are shown while the panel is open and hidden otherwise.
            updateTextStyle(hidden, this.toolbarLayout);
            updateTextStyle(hidden, this.availableBox);

            if (ImeFeatures.isCompactMode(this.context)) {
                updateAvailableHeight();
            }

            // More than six spare tools fill the width; six or fewer leave end padding for the
            // change button.
            if (this.availableBox.getChildCount() > 6) {
                this.availableBox.setPaddingRelative(0, 0, 0, 0);
            } else {
                int spaceForChange = displayInfo
                        .getDimensionPixelSize(R.dimen.extend_candidate_layout_padding_end, 0);
                this.availableBox.setPaddingRelative(0, 0, spaceForChange, 0);
            }

            // hidden true restores the plain candidate height; false grows it to the labelled row.
            updateLayoutHeights(hidden);
        }

        // adjust extended view height
        ViewGroup.LayoutParams extendedParams = this.extendedView.getLayoutParams();
        // A zero height would keep the panel invisible, so it is widened to MATCH_PARENT.
        if (extendedParams != null && extendedParams.height == 0) {
            extendedParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The panel and reorder layout are shown together; the word list, toggle and left divider
        // take the opposite state.
        this.extendedView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.reorderLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.extendedListView.setVisibility(hidden ? View.VISIBLE : View.GONE);
        toggleWrapper.setVisibility(hidden ? View.VISIBLE : View.GONE);
        this.leftDivider.setVisibility(hidden ? View.VISIBLE : View.GONE);

        // A closed panel shows the expand arrow and an open one shows the collapse arrow.
        updateArrowIcon(hidden);
    }


    /**
     * Retrieve tool width for updating layout properties.
     *
     * @return the width of a single tool
     */
    private int getToolWidth() {
        // Returns 0 until the arrow and toggle views exist, which makes updateWrapperWidths set
        // zero widths.
        if (this.arrowLayout == null || this.leftDivider == null
                || this.toggleButton == null || this.toggleChange == null) {
            return 0;
        }

        Context curContext = this.context;
        Resources r = curContext.getResources();
        if (r == null) {
            return 0;
        }

        // should measure widths for toggleChange and arrowLayout
        this.toggleChange.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.arrowLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // calculate width for sharing the space
        int layoutWidth = this.keyboard != null
                ? this.keyboard.getWidth() : this.candidateArea.getWidth();
        // A non-positive limit is replaced by 6 and stored, keeping the division below from
        // dividing by zero.
        if (this.maxToolCount <= 0) {
            this.maxToolCount = 6;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
        int extendedCandidateEnd = displayInfo
                .getDimensionPixelSize(R.dimen.extend_candidate_layout_padding_end, 0);
        // Example: keyboard width 1080, end padding 60 and 6 tools give (1080 − 60) / 6 = 170 px
        // per tool.
        return (layoutWidth - extendedCandidateEnd) / this.maxToolCount;
    }


    /**
     * Switch the toggle button icon and rotate the change image.
     *
     * @param expand if true, the tools icon is shown
     */
    private void rotateToggle(boolean expand) {
        if (this.toggleButton == null || this.toggleChange == null) {
            return;
        }

        // The icon change is immediate; only the change image below is animated.
        ThemeResources nightAwareRes = ThemeResources.getInstance(this.context);
        if (nightAwareRes != null) {
            if (expand) {
                setToolIcon(this.toggleButton,
                        nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_tools, null));
            } else {
                setToolIcon(this.toggleButton,
                        nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_suggestion, null));
            }
        }

        // The pivot is the image centre rounded up, so a 45 px width gives 23.
        final int width = this.toggleChange.getWidth();
        final int height = this.toggleChange.getHeight();

        int middleX = width / 2;
        if (width % 2 != 0) {
            middleX++;
        }

        int middleY = height / 2;
        if (height % 2 != 0) {
            middleY++;
        }

        // Pivot coordinates are absolute pixels in the view; the duration matches the
        // toggleWordList delay, so the rotation and the list swap end together.
        RotateAnimation rotateAnimation = new RotateAnimation(
                this.rotateFromDegrees, this.rotateToDegrees, middleX, middleY);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(this.animDuration);
        this.toggleChange.startAnimation(rotateAnimation);
    }


    // Mark the specified tool as pressed.
    private void highlightPressed(InputMode mode) {
        // Switches the matching tool's icon to its pressed drawable; tools missing from toolViews
        // are skipped by setToolIcon.
        ThemeResources nightAwareRes = ThemeResources.getInstance(this.context);
        if (mode == null || this.toolViews == null || nightAwareRes == null) {
            return;
        }

        // Modes without a listed tool leave every icon unchanged.
        switch (mode) {
        case EMOJI:
            setToolIcon(this.toolViews.get(ContentKind.Emoji),
                    nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_emoji_pressed, null));
            break;
        case CONTENT_MY_EMOJI:
            setToolIcon(this.toolViews.get(ContentKind.MyEmoji),
                    nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_my_emoji_pressed, null));
            break;
        case CONTENT_MY_ANIMOJI:
            setToolIcon(this.toolViews.get(ContentKind.MyAnimoji),
                    nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_animoji_pressed, null));
            break;
        case CONTENT_SPECIAL:
            setToolIcon(this.toolViews.get(ContentKind.SpecialContent),
                    nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_special_pressed, null));
            break;
        case CONTENT_MY_AVATAR:
            setToolIcon(this.toolViews.get(ContentKind.MyAvatar),
                    nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_ar_emoji_pressed, null));
            break;
        case CONTENT_GIF_SEARCH:
            setToolIcon(this.toolViews.get(ContentKind.SearchGIF),
                    nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_gif_pressed, null));
            break;
        default:
            break;
        }
    }


    // Clear the tool button style from press
    private void clearPressed(final ContentKind content) {
        // Kinds that ImeFeatures maps to no input mode do nothing.
        final InputMode contentInputMode = ImeFeatures.toInputMode(content);
        if (contentInputMode == null) {
            return;
        }

        unpressTool(contentInputMode);
    }


    // check if any animation is still running
    boolean isAnimating() {
        // True when any of the change image, toolbar row or arrow layout still has an animation
        // attached.
        if (this.toggleChange == null || this.toggleChange.getAnimation() == null) {
            if (this.toolbarLayout == null || this.toolbarLayout.getAnimation() == null) {
                if (this.arrowLayout == null || this.arrowLayout.getAnimation() == null) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Returns -1 until setToolbarState or a toggle click has recorded a visibility.
     */
    int getToolState() {
        return this.toggleState;
    }


    /**
     * Refreshes the visibility of the Smart Toolbar and the candidate area.
     *
     * @param shown whether the candidate area should be shown
     */
    void refreshLayout(boolean shown) {
        // The dual-keyboard flag and tool limit are refreshed before the guard, so they update
        // even when the views are missing.
        this.dualKeyboardFlag = DisplayUtil.isDualKeyboard(this.context);
        this.maxToolCount = ImeFeatures.getSmartToolbarMaxCount(this.context);

        if (this.toolbarGroup == null || this.candidateArea == null || this.host == null) {
            return;
        }

        boolean available = false;
        EditorInfo editorInfo = this.host.getEditorInfo();
        // True for phone fields and for any field that is not numeric, so only plain numeric
        // fields make it false.
        boolean isNumericField = EditorInfoUtils.isPhoneField(editorInfo)
                || !EditorInfoUtils.isNumericField(editorInfo);
        InputViewState inputViewState = this.host.getInputViewState();
        boolean isWordListMode = ImeFeatures.isWordListMode(this.context, this.host);

        // Word-list mode forces both the strip and the toolbar off.
        if (isWordListMode) {
            shown = false;
            available = false;
        } else { // Smart Toolbar State
            boolean isSmartToolbarActive = ImeFeatures.isSmartToolbarEnabled(this.context);
            KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                    .getInstance(this.context, this.host);
            boolean isPrivateLayout = layoutManager != null && layoutManager.isPrivateOptionSet();

            // reset the layout heights
            updateLayoutHeights(true);

            // The toolbar is offered only for a soft keyboard, with the feature on, no private
            // option, a non-numeric field and no height-change mode.
            if (isSmartToolbarActive && !isPrivateLayout
                    && inputViewState == InputViewState.SOFT_KEYBOARD && isNumericField
                    && !hasKeyboardOption()) {
                available = true;
            }
        }

        // The available branch is the only one that rebuilds tools; the others only toggle
        // visibility.
        if (available) {
            // set visibilities of child views
            this.candidateArea.setVisibility(View.VISIBLE);
            this.toolbarGroup.setVisibility(View.VISIBLE);
            hideCandidateFrame();

            // Order matters: the sequence is loaded before refreshToolbar rebuilds the row, and
            // widths are set after the views exist.
            loadToolSequence();
            refreshToolbar();
            updateToggleEnabled(shown);
            setToolbarState(View.VISIBLE, false);
            updateWrapperWidths(false, this.toolbarLayout);
            updateWrapperWidths(false, this.availableBox);
            updateFloatingIcon();
        } else if ((isNumericField && shown) || (isChineseOrJapanese()
                   && inputViewState == InputViewState.SOFT_KEYBOARD)) {
            // A candidate strip without the toolbar is kept when suggestions are wanted in a
            // non-numeric field, or for a CJK soft keyboard.
            this.candidateArea.setVisibility(View.VISIBLE);
            this.toolbarGroup.setVisibility(View.GONE);
        } else  if (isChineseOrJapanese()) {
            // Chinese or Japanese keeps the candidate area visible in any input view state.
            this.candidateArea.setVisibility(View.VISIBLE);
            this.toolbarGroup.setVisibility(View.GONE);
        } else {
            // All other cases hide the candidate area; the toolbar group keeps its current
            // visibility.
            this.candidateArea.setVisibility(View.GONE);
        }

        // Start padding follows availability, making room for the toggle only when the toolbar is
        // offered.
        updateListPadding(available);
    }


    /**
     * Measure the height of each ViewGroup
     *
     * @param group ViewGroup for measuring height
     * @return measured height
     */
    private int measureGroupHeight(ViewGroup group) {
        // Measures the natural height with unspecified specs, so the result does not depend on the
        // current parent size.
        if (group == null) {
            return 0;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
        if (displayInfo == null) {
            return 0;
        }

        group.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemHeight = group.getMeasuredHeight();

        // Only the dual keyboard scales the height: 100 px at a scale of 1.2 gives 120.
        if (DisplayUtil.isDualKeyboard(this.context)) {
            itemHeight = (int) (itemHeight * this.iconScale);
        }

        return itemHeight;
    }


    /**
     * Customize the text style according to compact mode and visibility
     *
     * @param hidden if true, hide text
     * @param target target ViewGroup
     */
    private void updateTextStyle(boolean hidden, ViewGroup target) {
        if (target == null) {
            return;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
        if (displayInfo == null) {
            return;
        }

        // Integer.MAX_VALUE is the default when the dimension is missing, so labels then have no
        // width cap.
        int textMaxWidth = 0;
        boolean isCompactMode = ImeFeatures.isCompactMode(this.context);
        if (isCompactMode) {
            textMaxWidth = displayInfo.getDimensionPixelSize(
                    R.dimen.smart_toolbar_linear_layout_wrapper_text_max_width_landscape,
                    Integer.MAX_VALUE);
        } else {
            textMaxWidth = displayInfo.getDimensionPixelSize(
                    R.dimen.smart_toolbar_linear_layout_wrapper_text_max_width, Integer.MAX_VALUE);
        }

        for (int i = 0; i < target.getChildCount(); i++) {
            View childView = target.getChildAt(i);
            if (!(childView instanceof SmartToolWrapperLayout)) {
                continue;
            }

            TextView textView = ((SmartToolWrapperLayout) childView).getTextView();
            if (textView != null) {
                // Compact or floating layouts use one start-aligned line; other layouts use up to
                // two centred lines.
                if (isCompactMode || isFullsizeMode()) {
                    // compact or fullsize keyboard mode, single line aligned to the top start
                    textView.setMaxLines(1);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    textView.setGravity(Gravity.TOP | Gravity.START);
                } else {
                    // aligned center, max 2 lines
                    textView.setMaxLines(2);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    textView.setGravity(Gravity.TOP);
                }

                textView.setMaxWidth(textMaxWidth);
                textView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        }
    }


    /**
     * Set the current keyboard in order to handle Smart Toolbar accordingly.
     *
     * @param keyboard current {@code IKeyboard}
     */
    public void setKeyboard(IKeyboard keyboard) {
        // The keyboard must be non-null because its input mode is read immediately.
        this.keyboard = keyboard;
        this.inputMode = keyboard.getInputMode();

        // Runs the same rebuild sequence as refreshLayout's available branch, without the
        // visibility checks.
        loadToolSequence();
        refreshToolbar();
        updateWrapperWidths(false, this.toolbarLayout);
        updateWrapperWidths(false, this.availableBox);

        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(this.context, this.host);
        // Screen-text or full-handwriting layouts close the panel at once, bypassing the toggle
        // check.
        if (layoutManager.isScreenTextMode() || layoutManager.isFullHandwritingEnabled()) {
            // hide the extended view in screen text or full handwriting mode
            setExtendedVisible(true, true);
        }

        // Availability here skips the field-type and input-state checks that refreshLayout uses.
        if (!ImeFeatures.isWordListMode(this.context, this.host)) {
            boolean isPrivateLayout = layoutManager != null && layoutManager.isPrivateOptionSet();
            boolean isAvailable = ImeFeatures.isSmartToolbarEnabled(this.context)
                    && !isPrivateLayout && !hasKeyboardOption();

            updateListPadding(isAvailable);
            // The availability result stands in for the field flag, so the toggle dims when the
            // toolbar is unavailable.
            updateToggleEnabled(isAvailable);
            // Non-character keyboards such as content modes show the toolbar instead of the word
            // list.
            if (this.inputMode != null && !this.inputMode.isCharacterKeyboard()) {
                setToolbarState(View.VISIBLE, false);
            }
        }
        // Read by the MyAnimoji click guard to ignore clicks within 400 ms of this call.
        this.lastOpenTime = System.currentTimeMillis();
    }


    private void notifyToolUsed(ContentKind item) {
        // Skips null items and SearchGIF; every other tool sends -112 to the host.
        if (item != null && ContentKind.SearchGIF != item && this.host != null) {
            this.host.handleCommand(-112);
        }
    }


    private void dispatchToolCommand(int commandToInput) {
        // Clears the pressed state of the tool ImeFeatures maps to QWERTY before the command
        // leaves the current mode.
        unpressTool(InputMode.QWERTY);
        if (this.host != null) {
            // Zero means returning to the normal keyboard through command -51; any other value
            // is sent as a key code.
            if (commandToInput == 0) {
                this.host.handleCommand(-51);
            } else {
                this.host.handleCommand(commandToInput);
            }
        }
    }


    private void unpressTool(final InputMode mode) {
        if (this.toolViews == null || mode == null) {
            return;
        }

        // Converts the mode back to its tool kind to find the icon, whether it sits in the row or
        // the spare box.
        ImageView icon = this.toolViews.get(ImeFeatures.toContentType(mode));
        if (icon != null) {
            // Only clears the view's pressed state; pressed drawables set by highlightPressed stay
            // until configureToolView runs again.
            icon.setPressed(false);
        }
    }


    // Put the specified drawable into the view for the extension key
    private void setToolIcon(ImageView tool, Drawable icon) {
        // A missing tool or drawable makes this a no-op, so callers can pass unchecked map
        // lookups.
        if (tool == null || icon == null) {
            return;
        }

        tool.setImageDrawable(icon);
    }


    // Update content description and icons of the view for the extension key
    private ImageView configureToolView(ContentKind content, ImageView iconView) {
        ThemeResources nightAwareRes = ThemeResources.getInstance(this.context);
        String description;

        // Returns the icon unchanged when the kind, view or theme resources are missing.
        if (content == null || iconView == null || nightAwareRes == null) {
            return iconView;
        }

        // do not cache the drawing of tool icons
        iconView.setWillNotCacheDrawing(true);

        // Each case sets the drawable, the ContentKind tag that onClick and saveToolSequence read,
        // and the accessibility description; kinds without a case get none of these, and drawing
        // cache is turned off for every icon.
        switch (content) {
        case ClipTray:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_clip_tray, null));
            iconView.setTag(ContentKind.ClipTray);
            description = this.context.getString(R.string.sp_clip_tray);
            iconView.setContentDescription(description);
            break;
        case Emoji:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_emoji, null));
            iconView.setTag(ContentKind.Emoji);
            description = this.context.getString(R.string.sp_emoji);
            iconView.setContentDescription(description);
            break;
        case GoogleVoiceInput:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_google_voice_input, null));
            iconView.setTag(ContentKind.GoogleVoiceInput);
            description = this.context.getString(R.string.sp_voice_input_NORMAL);
            iconView.setContentDescription(description);
            break;
        case Handwriting:
            // The handwriting icon starts pressed when the cached mode is already handwriting.
            if (this.inputMode == InputMode.HANDWRITING) {
                iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                        R.drawable.ic_t_handwriting_pressed, null));
            } else {
                iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                        R.drawable.ic_t_handwriting, null));
            }

            iconView.setTag(ContentKind.Handwriting);
            description = this.context.getString(R.string.sp_handwriting_input_NORMAL);
            iconView.setContentDescription(description);
            break;
        case Hanja:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_hanja, null));
            iconView.setTag(ContentKind.Hanja);
            description = this.context.getString(R.string.sp_hanja);
            iconView.setContentDescription(description);
            break;
        case MyEmoji:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_my_emoji, null));
            iconView.setTag(ContentKind.MyEmoji);
            description = this.context.getString(R.string.sp_my_emoji);
            iconView.setContentDescription(description);
            break;
        case MyAvatar:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_ar_emoji, null));
            iconView.setTag(ContentKind.MyAvatar);
            description = this.context.getString(R.string.sp_avatar_sticker);
            iconView.setContentDescription(description);
            break;
        case MyAnimoji:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_animoji, null));
            iconView.setTag(ContentKind.MyAnimoji);
            description = this.context.getString(R.string.sp_ani_sticker);
            iconView.setContentDescription(description);
            break;
        case SpecialContent:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_special, null));
            iconView.setTag(ContentKind.SpecialContent);
            description = this.context.getString(R.string.sp_special_content);
            iconView.setContentDescription(description);
            break;
        case Floating:
            KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                    .getInstance(this.context, this.host);
            // Same floating-mode test as updateFloatingIcon, so both pick the same drawable.
            if (layoutManager != null && layoutManager.isFloatingMode()) {
                iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                        R.drawable.ic_t_keyboard_floating_fullsize, null));
            } else {
                iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                        R.drawable.ic_t_keyboard_floating, null));
            }

            iconView.setTag(ContentKind.Floating);
            description = this.context.getString(R.string.keyboard_type_floating);
            iconView.setContentDescription(description);
            break;
        case IMESettings:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_ime_setting, null));
            iconView.setTag(ContentKind.IMESettings);
            description = this.context.getString(R.string.sp_keyboard_setting_NORMAL);
            iconView.setContentDescription(description);
            break;
        case SearchGIF:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_gif, null));
            iconView.setTag(ContentKind.SearchGIF);
            description = this.context.getString(R.string.sp_search_gif);
            iconView.setContentDescription(description);
            break;
        case InstantCapture:
            // The cover display gets its own capture icon.
            iconView.setImageDrawable(DisplayUtil.isCoverDisplay()
                    ? nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_instant_capture_cover, null)
                    : nightAwareRes.getDrawableOrDefault(R.drawable.ic_t_instant_capture_main, null));
            iconView.setTag(ContentKind.InstantCapture);
            description = this.context.getString(R.string.sp_instant_capture);
            iconView.setContentDescription(description);
            break;
        case DualKeyboard:
            // The icon depends on dualKeyboardFlag, which refreshLayout updates.
            if (this.dualKeyboardFlag) {
               iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                       R.drawable.ic_t_ime_to_main, null));
            } else {
               iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                       R.drawable.ic_t_ime_from_main, null));
            }
            iconView.setTag(ContentKind.DualKeyboard);
            description = this.context.getString(R.string.sp_dual_keyboard);
            iconView.setContentDescription(description);
            break;
        case LiveMessage:
            iconView.setImageDrawable(nightAwareRes.getDrawableOrDefault(
                    R.drawable.ic_t_live_message, null));
            iconView.setTag(ContentKind.LiveMessage);
            // The description comes from a package label rather than a string resource.
            description = ImeFeatures.getPackageLabel(this.context, ContentKind.LiveMessage);
            iconView.setContentDescription(description);
            break;
        default:
            break;
        }

        return iconView;
    }


    // Check if the service should be hidden
    private ServiceState toolAvailability(ContentKind content) {
        // No keyboard or no keyboard options makes every tool Disabled, so nothing is placed
        // before setKeyboard.
        if (this.keyboard == null) {
            return ServiceState.Disabled;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
        boolean excludeFromSystem = false;
        boolean excludeFromOptions = false;

        // check which service state to use
        IKeyboardOptions kbOptions = this.keyboard.getKeyboardOptions();
        if (kbOptions == null) {
            return ServiceState.Disabled;
        }

        // System exclusions mean the device lacks the feature; option exclusions come from the
        // keyboard options or current state.
        switch (content) {
        case Emoji:
            excludeFromOptions = kbOptions.isEmojiDisabled();
            break;
        case Handwriting:
            excludeFromSystem = !SolutionLoader.isHandwritingAvailable(this.context);
            excludeFromOptions = kbOptions.isHandwritingDisabled();
            break;
        case Hanja:
            excludeFromSystem = !SolutionLoader.isHanjaAvailable(this.context);
            excludeFromOptions = kbOptions.isHanjaDisabled();
            break;
        case GoogleVoiceInput:
            excludeFromSystem = !PersonalizeUtil.hasVoiceShortcut(this.context);
            excludeFromOptions = kbOptions.isVoiceTypingDisabled() || this.dualKeyboardFlag;
            break;
        case MyAvatar:
            excludeFromSystem = !ImeFeatures.isMyAvatarSupported(this.context);
            excludeFromOptions = kbOptions.isMyContentDisabled();
            break;
        case MyEmoji:
            excludeFromSystem = !ImeFeatures.isMyEmojiSupported(this.context);
            excludeFromOptions = kbOptions.isMyContentDisabled();
            break;
        case SpecialContent:
            excludeFromSystem = !ImeFeatures.isSpecialContentsAllowed(this.context);
            excludeFromOptions = kbOptions.isMyContentDisabled()
                    || ImeFeatures.hasSpecialContentPackage(this.context);
            break;
        case MyAnimoji:
            excludeFromSystem = !ImeFeatures.isHumanAniStickerSupported(this.context);
            // isSuggestionMode also unpresses the MyAnimoji icon whenever it returns true.
            excludeFromOptions = isSuggestionMode() || kbOptions.isMyContentDisabled()
                    || DisplayUtil.isDualKeyboardShown(this.context);
            break;
        case IMESettings:
            excludeFromOptions = SetupWizardUtils.isKeyguardRestricted(this.context);
            break;
        case Floating:
            FeatureFlags featureFlags = FeatureFlags.getInstance(this.context);
            boolean isTablet = featureFlags != null && featureFlags.isTablet();
            excludeFromSystem = isTablet;
            excludeFromOptions = this.keyboard == null || !this.keyboard.isFloatingModeAvailable();
            break;
        case SearchGIF:
            excludeFromSystem = !ImeFeatures.isSearchGifSupported(this.context);
            excludeFromOptions = kbOptions.isMyContentDisabled();
            break;
        case ClipTray:
            excludeFromSystem = !kbOptions.isCliptraySupport();
            excludeFromOptions = kbOptions.isCliptrayDisabled();
            break;
        case InstantCapture:
            excludeFromSystem = !DisplayUtil.isDualScreenDevice()
                    || !ImeFeatures.isInstantCaptureSupported(this.context);
            // Capture stays available only when screen capture is allowed, my-content is on, and
            // displayInfo is missing or reports the cover folded.
            excludeFromOptions = !(ImeFeatures.canCaptureScreen(this.context)
                    && !kbOptions.isMyContentDisabled()
                    && (displayInfo == null || displayInfo.isCoverFolded()));
            break;
        case DualKeyboard:
            excludeFromSystem = !DisplayUtil.isDualScreenDevice()
                    || !DisplayUtil.isDualKeyboardSupported(this.context);
            // temporarily disabled when the dual keyboard is not compatible
            if (DisplayUtil.isDualKeyboardIncompatible(this.context)) {
                excludeFromOptions = true;
            } else {
                // Without the flag, the tool stays enabled only with cover state 3 in landscape
                // outside multi-window.
                excludeFromOptions = !this.dualKeyboardFlag && !(displayInfo != null
                        && displayInfo.getCoverState() == 3
                        && displayInfo.getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                        && !DisplayUtil.isMultiWindow(this.context));
            }
            break;
        case LiveMessage:
            excludeFromSystem = !ImeFeatures.isLiveMessageSupported(this.context);
            excludeFromOptions = kbOptions.isMyContentDisabled() || this.dualKeyboardFlag;
            break;
        default:
            break;
        }

        // A system exclusion always gives Disabled; an options exclusion alone gives
        // DisabledTemporarily; neither, including kinds with no case, gives Enabled.
        if (excludeFromOptions && !excludeFromSystem) {
            return ServiceState.DisabledTemporarily;
        } else if (excludeFromSystem) {
            return ServiceState.Disabled;
        }

        // toolbar button is available
        return ServiceState.Enabled;
    }


    /**
     * Hides the toolbar or the whole candidate area.
     *
     * @param isHidden if true, the toolbar layout is hidden, otherwise the toolbar group
     *                 and the candidate area are hidden.
     */
    void setHidden(boolean isHidden) {
        // true hides only the toolbar row and shows the word list; false hides the whole toolbar
        // group and candidate area.
        if (isHidden) {
            setToolbarState(View.GONE, false);
        } else {
            setFrameVisible(false);
        }
    }


    // Set the visibility of the tool bar, arrow and word list (holder)
    void setToolbarState(int toolbarState, boolean hideWordList) {
        // host is read first, so it must be set before this is called.
        InputMode inputMode = this.host.getInputMode();
        KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                .getInstance(this.context, this.host);
        boolean handwritingState = inputMode == InputMode.HANDWRITING && layoutManager != null
                && layoutManager.isScreenTextMode();

        // the toolbar is not shown in screen text handwriting mode
        if (handwritingState && toolbarState == View.VISIBLE) {
            // Requests to show the row are dropped in screen-text handwriting, keeping the
            // previous state.
            return;
        }

        if (this.toolbarLayout == null || this.arrowLayout == null
                || this.toolbarGroup == null || this.toggleButton == null
                || this.context == null) {
            return;
        }

        if (!ImeFeatures.isSmartToolbarEnabled(this.context)) {
            return;
        }

        // Height-change mode blocks showing the row; hiding is still allowed.
        if (this.hasKeyboardOption() && toolbarState == View.VISIBLE) {
            return;
        }

        KeyboardLayoutManager layoutManager2 = KeyboardLayoutManager
                .getInstance(this.context, this.host);
        if (layoutManager2 != null && layoutManager2.isPrivateOptionSet()) {
            return; // toolbar should not be opened if private keyboard option enabled
        }

        // The toggle shows the icon for the view not currently visible: tools while the word list
        // shows, suggestions while the row shows.
        if (toolbarState != View.VISIBLE) {
            // set tools state icon and word suggestion list
            this.toggleButton.setImageDrawable(this.toolsDrawable);
            this.toggleButton.setContentDescription(this.context.getString(R.string.sp_keyboard_toolbar));
        } else {
            this.toggleButton.setImageDrawable(this.suggestionDrawable);
            this.toggleButton.setContentDescription(this.context.getString(R.string.sp_word_suggestion));
        }

        this.toolbarLayout.setVisibility(toolbarState);

        // The whole frame is shown only for a soft keyboard; other states leave the frame
        // visibility alone.
        if (toolbarState == View.VISIBLE && this.host != null
                && this.host.getInputViewState() == InputViewState.SOFT_KEYBOARD) {
            // smart toolbar shown
            setFrameVisible(true);
        }

        if (this.wordListHolder == null) {
            return;
        }

        View wordListView = this.wordListHolder.getWordListView();
        if (wordListView == null) {
            return;
        }

        // Showing the row hides the word list and the completion list and reveals the arrow.
        if (toolbarState == View.VISIBLE) {
            wordListView.setVisibility(View.GONE);
            hideCandidateFrame();
            this.arrowLayout.setVisibility(View.VISIBLE);
        } else if (toolbarState == View.GONE) {
            // Hiding either hides the word list too or shows it at once, cancelling any toggle
            // tasks still pending.
            this.arrowLayout.setVisibility(View.GONE);
            if (hideWordList) {
                wordListView.setVisibility(View.GONE);
                hideCandidateFrame();
            } else {
                this.handler.removeCallbacks(this.showTask);
                this.handler.removeCallbacks(this.hideTask);
                wordListView.setVisibility(View.VISIBLE);
            }
        }

        // toggleState is recorded only after every guard passes and a word list view exists; early
        // returns leave the old state.
        this.toggleState = toolbarState;
    }


    // Set WordListHolder instance
    void setWordListHolder(WordListView view) {
        // Setting the holder shows the row before the layout is refreshed below.
        this.wordListHolder = view;
        setToolbarState(View.VISIBLE, false);

        // The multi-item hanja list shows the strip regardless of the preference or field flags.
        if (this.wordListHolder instanceof MultipleItemHanjaWordListView) {
            refreshLayout(true);
        } else {
            // check if the editorInfo has candidate options
            boolean anyHidden = false;
            IKeyboardOptions keyboardOptions = this.keyboard != null
                    ? this.keyboard.getKeyboardOptions() : null;

            if (keyboardOptions != null) {
                EditorInfo editorInfo = keyboardOptions.getEditorInfo();
                anyHidden = EditorInfoUtils.isNoSuggestionsField(editorInfo);
            }

            refreshLayout(Prefs.getBooleanResource(
                    this.context, "boolean_use_candidate_area",
                    R.bool.pref_defval_use_candidate_area)
                        && !anyHidden);
        }
    }


    /**
     * Load the default tool sequence from resources and fill it up with available tools.
     *
     * @param resources {@code Resource} which contains default sequence
     */
    private void loadDefaultSequence(Resources resources) {
        // Availability checks need a keyboard, so one is fetched from the host when none is
        // cached; without one no default is built.
        if (resources == null || (this.keyboard == null && !loadKeyboard())) {
            return;
        }

        // The default order is a comma-separated string resource parsed through parseToolNames.
        String[] stringArray = resources.getString(R.string.default_smart_toolbar_sequence)
                .split(",");
        this.toolSequence = parseToolNames(stringArray);

        if (this.toolSequence == null || this.toolSequence.length == 0) {
            return;
        }

        ArrayList<ContentKind> values =
                new ArrayList<ContentKind>(Arrays.asList(ContentKind.values()));

        // Example with 4 defaults and a limit of 6: the two first Enabled kinds in enum order that
        // are not already listed are appended.
        if (this.toolSequence.length < this.maxToolCount) {
            values.removeAll(Arrays.asList(this.toolSequence));

            for (ContentKind content : values) {
                if (content.isToggleable()) {
                    continue;
                }

                if (toolAvailability(content) == ServiceState.Enabled) {
                    this.toolSequence = Arrays.copyOf(this.toolSequence, this.toolSequence.length
                            + 1);
                    this.toolSequence[this.toolSequence.length - 1] = content;
                }

                if (this.toolSequence.length == this.maxToolCount) {
                    break;
                }
            }
        } else {
            // With at least the limit listed, defaults that are Enabled or DisabledTemporarily are
            // kept in order.
            ArrayList<ContentKind> enabledItems = new ArrayList<ContentKind>();
            for (ContentKind content : this.toolSequence) {
                ServiceState  serviceState = toolAvailability(content);
                if (serviceState == ServiceState.Enabled
                        || serviceState == ServiceState.DisabledTemporarily) {
                    enabledItems.add(content);
                }
            }

            // Short lists are topped up from other kinds; longer lists are kept whole and
            // rebuildToolbar trims them.
            if (enabledItems.size() < this.maxToolCount) {
                values.removeAll(enabledItems);

                for (ContentKind content : values) {
                    if (content.isToggleable()) {
                        continue;
                    }

                    ServiceState  serviceState = toolAvailability(content);
                    if (serviceState == ServiceState.Enabled
                            || serviceState == ServiceState.DisabledTemporarily) {
                        enabledItems.add(content);
                    }

                    if (enabledItems.size() == this.maxToolCount) {
                        break;
                    }
                }
            }

            // The result is written back to preferences, so loadToolSequence reads it next time.
            this.toolSequence =
                    enabledItems.toArray(new ContentKind[enabledItems.size()]);
        }

        // save the sequence to preferences
        Prefs.putStringArray(this.context, "stringarray_smart_toolbar_sequence",
                ImeFeatures.toNameArray(this.toolSequence));
    }


    // convert to ContentKind type value
    private ContentKind[] parseToolNames(String[] names) {
        // Converts names to kinds by exact, case-sensitive enum lookup.
        ArrayList<ContentKind> contentKindValues = new ArrayList<ContentKind>();
        for (String toolName : names) {
            try {
                // Unknown names are skipped: ["Emoji", "Bogus"] gives [Emoji].
                contentKindValues.add(ContentKind.valueOf(toolName));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        ContentKind[] result;
        // An empty result falls back to the shared defaultTools array.
        if (contentKindValues.size() <= 0) {
            result = defaultTools;
        } else {
            result = contentKindValues.toArray(new ContentKind[0]);
        }

        return result;
    }


    // Attach this view to the candidate area in order to
    // update the view container according to the smart toolbar state
    void attachCandidateArea(FrameLayout candiAreaFrame) {
        // Sets up the strip inside the given frame; a null frame leaves the previous setup
        // untouched.
        if (candiAreaFrame == null) {
            return;
        }

        this.candidateArea = candiAreaFrame;

        // set top padding to candidateArea
        int pl = this.candidateArea.getPaddingStart();
        int pt = getTopPadding();
        int pr = this.candidateArea.getPaddingEnd();
        int pb = this.candidateArea.getPaddingBottom();
        this.candidateArea.setPaddingRelative(pl, pt, pr, pb);

        Context themeResources = ThemeResources.createLightWrapper(this.context);
        this.toolbarGroup = (RelativeLayout) View.inflate(
                themeResources, R.layout.smart_toolbar_group, null);

        // Only a SmartToolbarRootView root reports drag events back to this presenter.
        if (this.toolbarGroup instanceof SmartToolbarRootView) {
            ((SmartToolbarRootView) this.toolbarGroup).setSmartToolDragListener(this);
        }

        this.toolsParent = (LinearLayout) this.toolbarGroup
                .findViewById(R.id.smart_tools_parent_group);
        this.toolbarLayout = (LinearLayout) this.toolbarGroup
                .findViewById(R.id.smart_toolbar_group);

        // Each call adds another global layout listener to the newly inflated group.
        final ViewTreeObserver viewTreeObserver = this.toolbarGroup.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new WordListHideOnLayoutListener(this));

        // add the toolbar group and refresh the candidate area
        this.candidateArea.addView(this.toolbarGroup);
        // setToolbarView should run first, or this refresh cannot build the spare box; the
        // completion list is looked up only afterwards, so this refresh cannot hide it on the
        // first attach.
        applyCandidateArea();

        // Later calls to hideCandidateFrame use this lookup.
        this.completionListView = (AppCompletionListView) this.candidateArea
                .findViewById(R.id.app_completion_list_view);
    }


    // Set the extended view holding the drag and drop layout
    void setToolbarView(View toolView) {
        // Must be set before clicks, long clicks and setExtendedVisible do anything, since each of
        // them checks it.
        this.extendedView = toolView;
    }


    private void handleToolClick(InputMode mode, ContentKind content) {
        // Any non-toggle tool click closes an open panel, which saves the order.
        if (this.extendedView != null && this.extendedView.isShown()) {
            if (!content.isToggleable()) {
                setExtendedVisible(true, true);
            }
        }

        // reset the handwriting view in screen text or full handwriting mode
        if (mode == InputMode.HANDWRITING && !content.isToggleable()
                && content != ContentKind.IMESettings) {
            // Handwriting in screen-text or full mode is reset, except for the settings tool.
            KeyboardLayoutManager layoutManager = KeyboardLayoutManager
                    .getInstance(this.context, this.host);
            if (layoutManager.isScreenTextMode() || layoutManager.isFullHandwritingEnabled()) {
                if (this.host != null) {
                    this.host.handleCommand(-110);
                }
            }
        }
    }


    // Clear the pressed state and post the command.
    private void postToolCommand(ContentKind eventTag, int commandCode) {
        // The icon is unpressed right away; the command itself waits for the posted runnable.
        clearPressed(eventTag);

        if (this.host != null && this.handler != null) {
            // Posting defers the command until after the current click handling returns.
            this.handler.post(new WordListItemRunnable(this, commandCode));
        }
    }


    // Set candidate list of words.
    public void setCandidates(String[] candidates, boolean setVisible) {
        // Stored candidates decide the scheduling in toggleWordList.
        this.candidates = candidates;

        View wordListView = this.wordListHolder != null
                ? this.wordListHolder.getWordListView() : null;

        // If the current state is the normal word list state
        boolean needToShowWordList = this.inputMode != null && wordListView != null && setVisible
                && this.inputMode.isCharacterKeyboard();

        // The word list is shown only for character keyboards when asked; this method never hides
        // it.
        if (needToShowWordList) {
            wordListView.setVisibility(View.VISIBLE);
        }
    }


    // Update the internal state and view while drag and drop occurs
    @Override
    public void onDragEnded(int containerId) {
        if (this.context == null) {
            return;
        }

        // in compact mode, update the available box height after the pinch detection delay
        if (this.handler != null && ImeFeatures.isCompactMode(this.context)) {
            // In compact mode the spare box height is updated after the pinch detection delay.
            final Resources res = this.context.getResources();
            if (res != null) {
                int pinchDetectionDelay = res.getInteger(R.integer.multitouch_pinch_detection_delay_ms);
                this.handler.postDelayed(() -> updateAvailableHeight(), pinchDetectionDelay);
            }
        }

        // Drops into the row save the order at once and resize the strip to the row's measured
        // height.
        if (containerId == R.id.smart_toolbar_group) {
            // saves tool sequence for the case user does not close the extended View
            saveToolSequence();
            updateLayoutHeights(false);
        }
    }


    void release() {
        // Clears accessibility focus from the tool views under toolsParent.
        AccessibilityUtil.clearChildrenAccessibilityFocus(this.toolsParent);
    }


}
