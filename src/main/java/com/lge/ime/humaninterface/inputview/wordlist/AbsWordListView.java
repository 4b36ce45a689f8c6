/*
 * Abstract base for a suggestion strip: it holds theme values, the extended-list arrow and a
 * message view, and passes composing and candidate updates to subclasses through updateComposing
 * and updateCandidates. The public showComposing and setCandidates first hide the message view.
 * showComposingText instead writes into that view and clears both subclass areas by passing null.
 * The arrow drives an injected ExtendedWordListController: toggleExtendedList shows or hides it,
 * and this view, passed as the listener, flips the arrow image in onMoreRequested and onClosed.
 * The arrow and message views exist only after onFinishInflate.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.logic.input.InputControl;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.ThemeColorKey;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

public abstract class AbsWordListView extends FrameLayout implements WordListView, ExtendedWordListListener {
    protected ExtendedWordListController controller;
    ImageView extendedArrowView;
    InputControl inputContext;
    public InputViewContext inputViewContext;
    String[] suggestions;
    Drawable dividerDrawable;
    int textColor;
    Drawable textBackground;
    /**
     * Default multiplier, kept until updateTheme reads the dual_keyboard_icon_scale fraction; it
     * is applied to the arrow only in dual screen or dual keyboard mode.
     */
    float arrowScale = 1.2f;

    private TextView errorMessageView;

    public AbsWordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void hideErrorMessage() {
        if (null == errorMessageView) {
            return;
        }
        errorMessageView.setVisibility(View.GONE);
    }

    @Override
    public void onMoreRequested() {
        // While the extended list is open the arrow shows the close image (false selects
        // getExtendedArrowUpId).
        setExtendedArrowImage(false);
    }

    @Override
    public void onClosed() {
        // Once the list closes, the arrow goes back to the expand image.
        setExtendedArrowImage(true);
    }

    @Override
    public void refreshTheme() {
        updateTheme();
        // A theme refresh also drops any message left in the error view.
        hideErrorMessage();
    }

    @Override
    public void setKeyboard(IKeyboard keyboard) {

    }

    protected void dismissSuggestions() {
        // DebugAssert.checkNull is true when the value is missing, so this returns while no
        // controller has been injected.
        if (DebugAssert.checkNull(controller)) {
            return;
        }
        controller.hide();
    }

    boolean hasExtendedSuggestions() {
        if (DebugAssert.checkNull(controller)) {
            return false;
        }
        return controller.isShowing();
    }

    void updateTheme() {
        final Context context = getContext();
        ThemeResources theme = ThemeResources.getInstance(context);

        if (DebugAssert.checkNull(theme)) {
            return;
        }

        // Missing theme drawables fall back to null and the text color falls back to transparent;
        // subclasses read these fields after a refresh.
        dividerDrawable = theme.getDrawableOrDefault(R.drawable.three_item_candidate_vertical_divider, null);
        textColor = theme.getColor(ThemeColorKey.TEXT_COLOR_PRIMARY, Color.TRANSPARENT);
        textBackground = theme.getDrawableOrDefault(R.drawable.three_item_candidate_text_view_background, null);

        final Resources resources = context != null ? context.getResources() : null;

        if (resources != null) {
            // With base and pbase both 1, the resource comes back as a plain multiplier; for
            // example "120%" gives 1.2.
            arrowScale = resources.getFraction(R.fraction.dual_keyboard_icon_scale, 1, 1);
        }
    }

    protected void showExtendedSuggestions() {
        // The subclass decides which suggestions overflow into the extended list; null means there
        // is no overflow, so nothing is shown.
        String[] extendedSuggestions = getSuggestionsForExtended();

        if (DebugAssert.checkNull(extendedSuggestions)) {
            return;
        }

        if (DebugAssert.checkNull(controller)) {
            return;
        }

        // Passing this view as the listener is what routes the controller's open and close events
        // back to onMoreRequested and onClosed.
        controller.show(extendedSuggestions, AbsWordListView.this);
    }


    protected final void toggleExtendedList() {
        // The controller's showing state decides the direction; without a controller,
        // hasExtendedSuggestions is false and the show attempt also returns early.
        if (hasExtendedSuggestions()) {
            dismissSuggestions();
        } else {
            showExtendedSuggestions();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Subclasses call super.onFinishInflate before using extendedArrowView, because these
        // lookups fill it.
        extendedArrowView = (ImageView) findViewById(R.id.extended_candidate_arrow);
        errorMessageView = (TextView) findViewById(R.id.err_msg_view);
    }

    protected void setExtendedArrowImage(boolean up) {
        final ThemeResources themeResources = ThemeResources.getInstance(getContext());
        if (themeResources == null) {
            return;
        }

        final Context context = getContext();
        final DisplayInfo infoUtil = DisplayInfo.getInstance(context);
        if (infoUtil == null) {
            return;
        }

        // The arrow cell takes the toolbar toggle width and the candidate row height, each falling
        // back to 0 px if the dimension is missing.
        final int iconWidth = infoUtil.getDimensionPixelSize(R.dimen.smart_toolbar_toggle_layout_width, 0);
        final int arrowViewHeight = infoUtil.getDimensionPixelSize(R.dimen.candidate_view_height, 0);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, arrowViewHeight);
        lp.gravity = Gravity.CENTER;
        if (extendedArrowView == null) {
            return;
        }

        extendedArrowView.setLayoutParams(lp);
        extendedArrowView.setScaleType(ImageView.ScaleType.CENTER);
        // A true argument means the list is collapsed, so it shows the down drawable with the
        // expand description; false shows the up drawable with the close description.
        if (up) {
            extendedArrowView.setImageDrawable(themeResources.getDrawableOrDefault(getExtendedArrowDownId(), null));
            if (context != null) {
                extendedArrowView.setContentDescription(context.getString(R.string.sp_expand_button_NORMAL));
            }
        } else {
            extendedArrowView.setImageDrawable(themeResources.getDrawableOrDefault(getExtendedArrowUpId(), null));
            if (context != null) {
                extendedArrowView.setContentDescription(context.getString(R.string.sp_close_button_NORMAL));
            }
        }

        // In dual modes the arrow is scaled by arrowScale; otherwise the scale is reset to 1, and
        // only when it differs.
        if (DisplayUtil.isDualScreenMode(getContext()) || DisplayUtil.isDualKeyboardMode(getContext())) {
            extendedArrowView.setScaleX(arrowScale);
            extendedArrowView.setScaleY(arrowScale);
        } else {
            if (extendedArrowView.getScaleX() != 1.0f) {
                extendedArrowView.setScaleX(1.0f);
                extendedArrowView.setScaleY(1.0f);
            }
        }
    }

    protected void setExtendedArrowVisibility(boolean visible) {
        if (DebugAssert.checkNull(extendedArrowView)) {
            return;
        }

        // INVISIBLE rather than GONE keeps the arrow's space, so the rest of the strip does not
        // shift when it hides.
        if (visible) {
            extendedArrowView.setVisibility(View.VISIBLE);
        } else {
            extendedArrowView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setExtendedWordListControler(ExtendedWordListController controller) {
        this.controller = controller;
    }

    @Override
    public void setInputContext(InputControl context) {
        this.inputContext = context;
    }

    @Override
    public void setInputViewContext(InputViewContext context) {
        this.inputViewContext = context;
    }

    @Override
    public void showComposingText(CharSequence composing) {
        // The message view is reused to show composing text, and the subclass areas are emptied
        // with null so nothing competes with it.
        if (DebugAssert.checkNull(errorMessageView)) {
            return;
        }

        errorMessageView.setText(composing);
        errorMessageView.setVisibility(View.VISIBLE);

        updateComposing(null, false);
        updateCandidates(null);
    }

    @Override
    public final void showComposing(CharSequence composing, boolean inSelection) {
        // These overrides are final so every normal update clears the message view before the
        // subclass draws.
        hideErrorMessage();
        updateComposing(composing, inSelection);
    }

    @Override
    public final void setCandidates(String[] candidates) {
        hideErrorMessage();
        updateCandidates(candidates);
    }

    protected abstract void updateComposing(CharSequence composing, boolean inSelection);

    protected abstract void updateCandidates(String[] candidates);

    protected abstract int getExtendedArrowDownId();

    protected abstract int getExtendedArrowUpId();

    protected abstract String[] getSuggestionsForExtended();
}
