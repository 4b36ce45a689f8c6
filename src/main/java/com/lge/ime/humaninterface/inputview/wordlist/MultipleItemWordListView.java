/*
 * Lays candidate strings out as one horizontal row of TextViews, adding them until the running
 * width would pass the keyboard width minus the extended arrow; the rest are reached through the
 * arrow, which passes the tail of suggestions to the extended list. candidateViews keeps one entry
 * per consumed candidate, including blank placeholders for skipped ones, so its size is both the
 * visible count and the offset added to extended-list selections. For layout types other than the
 * horizontal one it also drives a Chinese spelling view and a prefix list, which are injected
 * after construction and may stay null. Every selection ends in inputContext.setCursorMode with
 * the absolute candidate index.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.logic.input.CandidateView.CandidateLayout;
import com.lge.ime.logic.input.InputControl;
import com.lge.ime.util.MarkerUtil;
import com.lge.ime.util.ThemeColorKey;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Word list that shows multiple candidates in a row.
 */
public class MultipleItemWordListView extends AbsWordListView implements View.OnClickListener {

    /**
     * Found in onFinishInflate; refreshTheme and updateCandidates use it without a null check.
     */
    private LinearLayout candidatesLayout;
    /**
     * This and the two prefix-list fields stay null until their setters are called.
     */
    private TextView chineseAlphabetSpellingView;
    private View chineseSpellPrefixListRootView;
    private ListView chineseSpellPrefixList;

    /**
     * With the default horizontal type, updateComposing ignores spelling updates.
     */
    private CandidateLayout suggestionViewType = CandidateLayout.HorizontalMultipleItem;

    /**
     * Position in this list equals the suggestion index, which onClick uses through indexOf; it is
     * cleared on every update and selection.
     */
    private final List<TextView> candidateViews = new ArrayList<>();
    /**
     * Added twice per candidate when summing widths, once for each side.
     */
    private final int candidatePadding;
    private final ChineseSpellPrefixAdapter prefixListAdapter;

    public MultipleItemWordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        candidatePadding = resources.getDimensionPixelSize(R.dimen.multiple_suggestion_text_view_min_padding);
        prefixListAdapter = new ChineseSpellPrefixAdapter(context);
    }

    /**
     * Returns 0 when the layout manager, arrow view or its drawable is missing; then only the
     * first candidate is placed. Example: keyboard width 1080, start padding 16, arrow 96 gives
     * 968.
     */
    private int getMaxWidth() {
        KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(getContext(), inputViewContext);
        int maxWidth = 0;
        if (manager != null && extendedArrowView!=null && extendedArrowView.getDrawable() != null) {
            // As arrow view has set up initially the measured value might do not indicate the exact value.
            int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            extendedArrowView.measure(measureSpec, measureSpec);
            int extendedArrowWidth = extendedArrowView.getMeasuredWidth();
            int listViewStart = getPaddingStart();

            if (manager.isFloatingMode()) {
                maxWidth = manager.getShrunkWidth() - listViewStart - extendedArrowWidth;
            } else {
                maxWidth = manager.getKeyboardWidth() - listViewStart -	extendedArrowWidth;
            }
        }
        return maxWidth;
    }

    private void clearCandidateViews() {
        candidateViews.clear();
        setExtendedArrowVisibility(false);
    }

    /**
     * Set Click Listener to Arrow view
     */
    protected void setExtendedArrowClickable(int growingSize, int arrayLength) {

        if (DebugAssert.checkNull(extendedArrowView)) {
            return;
        }
        // The listener is set only when some candidates did not fit; otherwise it is removed so
        // taps on the arrow do nothing.
        if (growingSize < arrayLength) {
            extendedArrowView.setOnClickListener(this);
        } else {
            extendedArrowView.setOnClickListener(null);
        }
    }

    /**
     * Updates chinese alphabet spelling.
     * Not supported for the horizontal multiple item type.
     */
    @Override
    protected void updateComposing(CharSequence spellingText, boolean lowerCase) {
        // Spelling is shown only for non-horizontal types that have a spelling view.
        if (suggestionViewType == CandidateLayout.HorizontalMultipleItem ||
                chineseAlphabetSpellingView == null ) {
            return;
        }

        // Any new spelling drops the tracked candidates and hides the arrow and prefix list; the
        // root and the list are set together in setChineseSpellPrefixListRootView.
        clearCandidateViews();
        if (!DebugAssert.checkNull(chineseSpellPrefixList)) {
            chineseSpellPrefixListRootView.setVisibility(View.GONE);
        }

        // Empty spelling hides the view and leaves it hidden.
        if (TextUtils.isEmpty(spellingText)) {
            chineseAlphabetSpellingView.setVisibility(View.GONE);
            return;
        }
        if (chineseAlphabetSpellingView.getVisibility() != View.VISIBLE) {
            chineseAlphabetSpellingView.setVisibility(View.VISIBLE);
        }
        chineseAlphabetSpellingView.setText(spellingText);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // Reapplies the divider and background set up by the base class and empties the row, so
        // candidates must be pushed again through updateCandidates.
        candidatesLayout.setDividerDrawable(dividerDrawable);
        candidatesLayout.setBackground(textBackground);
        candidatesLayout.removeAllViews();
        clearCandidateViews();

        // check null because view has is initialized lazy
        if (chineseSpellPrefixList != null) {
            chineseSpellPrefixListRootView.setVisibility(View.GONE);
            // The cast picks the array overload of setPrefixes.
            prefixListAdapter.setPrefixes((String[]) null);
        }
    }

    /**
     * Reports GONE when no spelling view was injected.
     */
    int getChineseAlphabetSpellingTextViewVisibility() {
        return  (chineseAlphabetSpellingView == null) ? View.GONE: chineseAlphabetSpellingView.getVisibility();
    }

    @Override
    protected String[] getSuggestionsForExtended() {
        if (DebugAssert.checkNull(suggestions) || DebugAssert.checkNull(candidatesLayout) ) {
            return null;
        }
        // The visible count is the first hidden index: with 10 suggestions and 4 in the row,
        // indices 4 to 9 are returned; null when all fit.
        int startIndex = candidateViews.size();
        int suggestionSize = suggestions.length;

        if (suggestionSize <= startIndex) {
            return null;
        }
        return Arrays.copyOfRange(suggestions, startIndex, suggestionSize);
    }

    /**
     * Base arrow action; the Hanja subclass adds input handling before toggling.
     */
    protected void hideErrorMessage() {
        toggleExtendedList();
    }

    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }
        int id = v.getId();

        // extended arrow view click listener
        if (id == R.id.extended_candidate_arrow) {
            hideErrorMessage();
        }

        // indexOf works as the suggestion index because placeholders keep positions aligned;
        // placeholders have no click listener, so they never reach here.
        if (v instanceof TextView) {
            selectCandidate(candidateViews.indexOf(v), true);
            if (hasExtendedSuggestions()) {
                dismissSuggestions();
            }

            // Sending the click suggestion log event
            if (this instanceof MultipleItemHanjaWordListView) {
                LDBLoggerManager.sendMessage(getContext(),
                        LDBLogEvent.EVENT_SUGGESTED_HANJA_ITEM_TOUCH);
            } else {
                LDBLoggerManager.sendMessage(getContext(),
                        LDBLogEvent.EVENT_SUGGESTED_MULTIPLE_WORD_BY_TOUCH);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        candidatesLayout = (LinearLayout) findViewById(R.id.candidates_text_layout);
    }

    void setChineseAlphabetSpellingView(TextView spellingView) {
        if (spellingView == null) {
            return;
        }
        chineseAlphabetSpellingView = spellingView;
        chineseAlphabetSpellingView.setVisibility(View.GONE);
    }

    void setChineseSpellPrefixListRootView(View spellPrefixListRootView) {
        if (spellPrefixListRootView == null) {
            return;
        }
        chineseSpellPrefixListRootView = spellPrefixListRootView;
        // The root view must contain chinese_spell_prefix_list as a ListView, or this cast or the
        // setAdapter below fails.
        chineseSpellPrefixList = (ListView) chineseSpellPrefixListRootView.findViewById(R.id.chinese_spell_prefix_list);
        chineseSpellPrefixListRootView.setVisibility(View.GONE); // default
        chineseSpellPrefixList.setAdapter(prefixListAdapter);

    }

    @Override
    public void setInputContext(InputControl inputContext) {
        super.setInputContext(inputContext);
        // Prefix taps from the adapter are delivered to the same inputContext.
        prefixListAdapter.setListener(inputContext);
    }

    /** Sets the multiple item suggestion type.
     *
     * @param type the type
     * @see CandidateLayout
     */
    public void setSuggestionViewType(CandidateLayout type) {
        suggestionViewType = type;
    }

    /**
     * Create TextView to show a candidate
     */
    private TextView createCandidateView(String candidate) {
        Context context = getContext();
        ThemeResources themeResources = ThemeResources.getInstance(context);
        // Empty candidates, or missing theme resources, yield no view, and the caller inserts a
        // placeholder.
        if (DebugAssert.checkEmpty(candidate) || DebugAssert.checkNull(themeResources)) {
            return null;
        }

        // Colored-marker handled
        boolean hasMarker = MarkerUtil.hasMarker(candidate);
        // A candidate with the tilde marker is dropped; other marked candidates are stripped and
        // shown in the accent color with an underline.
        if (hasMarker) {
            if(MarkerUtil.hasTildeMarker(candidate)) {
                // When both markers are included, no candidate view is created
                return null;
            }
            candidate = MarkerUtil.stripMarker(candidate);
        }

        TextView textView = new TextView(context);
        textView.setTextAppearance(R.style.CandidateTextStyle);
        // Weight 1 on each view splits leftover row width evenly among the visible candidates.
        textView.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        textView.setGravity(Gravity.CENTER);

        // Colored-marker handled
        if (hasMarker) {
            int color = themeResources.getColor(ThemeColorKey.COLOR_TAB_ACCENT, Color.TRANSPARENT);
            textView.setTextColor(color);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textView.setTextColor(themeResources.getColor(ThemeColorKey.TEXT_COLOR_PRIMARY, Color.TRANSPARENT));
        }

        textView.setText(candidate);

        Drawable textBackgroundDrawable = themeResources.getDrawableOrDefault(R.drawable.three_item_candidate_text_view_background, null);
        textView.setBackground(textBackgroundDrawable);
        textView.setSingleLine();
        // Long candidates stay on one line with the middle cut out.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setOnClickListener(this);

        return textView;
    }

    void updatePrefixList(String[] prefixes) {
        if (DebugAssert.checkNull(chineseSpellPrefixList)) {
            return;
        }

        prefixListAdapter.setPrefixes(prefixes);
        // setup visibility
        if (prefixes != null && prefixes.length > 0) {
            chineseSpellPrefixListRootView.setVisibility(View.VISIBLE);
        } else {
            chineseSpellPrefixListRootView.setVisibility(View.GONE);
        }
    }

    /**
     * set candidates in layout to candidateviews
     */
    @Override
    protected void updateCandidates(String... candidates) {
        // Clearing happens before the null check, so empty input leaves an empty row with the
        // arrow hidden.
        clearCandidateViews();
        candidatesLayout.removeAllViews();

        if (candidates == null || candidates.length == 0) {
            return;
        }
        // All candidates are kept, including those that will not fit, for
        // getSuggestionsForExtended.
        suggestions = candidates;
        setExtendedArrowImage(true);

        int maxWidth = getMaxWidth();
        // Hidden until a candidate overflows.
        setExtendedArrowVisibility(false);
        int dividerIntrinsicWidth = dividerDrawable.getIntrinsicWidth();

        int accumulatedWidthOfCandidates = 0;

        for (String candidate : candidates) {

            TextView textView = createCandidateView(candidate);
            if (textView == null) {
                // The candidate(s) with both markers should be excluded
                candidateViews.add(new TextView(getContext()));
                continue;
            }

            // measure size of textView
            textView.measure(0, 0);
            int textViewWidth = textView.getMeasuredWidth();
            // Padding on both ends of the text.
            accumulatedWidthOfCandidates += textViewWidth + (candidatePadding << 1);

            int childCount = candidatesLayout.getChildCount();
            // The first candidate is always added even if wider than maxWidth. Example: maxWidth
            // 968, 900 used after three views, a fourth adding 136 reaches 1036, so the arrow is
            // shown and the row ends at three.
            if (accumulatedWidthOfCandidates > maxWidth && childCount >= 1) {
                setExtendedArrowVisibility(true);
                break;
            }

            // set BOLD FONT if there is on-going spelling on the first text view
            if (childCount == 0 && !MarkerUtil.hasMarker(candidate) &&
                chineseAlphabetSpellingView != null &&
                    chineseAlphabetSpellingView.getVisibility() == View.VISIBLE) {
                CharSequence cs = chineseAlphabetSpellingView.getText();
                if (!TextUtils.isEmpty(cs)) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setTextColor(textColor);
                }
            }

            candidatesLayout.addView(textView);
            candidateViews.add(textView);

            // add divider intrinsic width
            accumulatedWidthOfCandidates += dividerIntrinsicWidth;
        }

        // Passes the number of views in the row against the total number of candidates.
        setExtendedArrowClickable(candidatesLayout.getChildCount(), candidates.length);
    }

    /**
     * Update extended arrow component & selected index for the given index
     * Only visible candidate views can be set, so all views are cleared.
     * @param index of candidates
     */
    @Override
    public void selectCandidate(int index, boolean async) {
        // Clearing empties the row tracking, so the visible count is read before this call by its
        // callers.
        clearCandidateViews();
        if (async && inputContext != null) {
            // With async false, or no inputContext, only the tracking is cleared.
            inputContext.setCursorMode(index);
        }
    }

    @Override
    public void onCandidateSelected(int index) {
        // Extended-list indices start after the visible row: with 4 visible, extended index 2
        // becomes absolute 6.
        int candidateStartIndex = candidateViews.size();

        selectCandidate(index + candidateStartIndex, true);
        if (hasExtendedSuggestions()) {
            dismissSuggestions();
        }
    }

    @Override
    public void setKeyboard(IKeyboard keyboard) {
        super.setKeyboard(keyboard);
        // The base keyboard is set first; the prefix list check then needs the keyboard, the list
        // and the spelling view.
        if (DebugAssert.checkNull(keyboard) || DebugAssert.checkNull(chineseSpellPrefixList)
                || DebugAssert.checkNull(chineseAlphabetSpellingView)) {
            return;
        }

        InputMode inputMode = keyboard.getInputMode();
        if (DebugAssert.checkNull(inputMode)) {
            return;
        }

        // chinese spell prefix list is visible only for a character keyboard with prefixes and a visible spelling view
        if (inputMode.isCharacterKeyboard() && !prefixListAdapter.isEmpty() && chineseAlphabetSpellingView.getVisibility() == VISIBLE) {
            chineseSpellPrefixListRootView.setVisibility(View.VISIBLE);
        } else {
            chineseSpellPrefixListRootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getExtendedArrowDownId() {
        return R.drawable.ic_suggest_scroll_down;
    }

    @Override
    protected int getExtendedArrowUpId() {
        return R.drawable.ic_suggest_scroll_up;
    }

    @Override
    public View getWordListView() {
        return this;
    }
}
