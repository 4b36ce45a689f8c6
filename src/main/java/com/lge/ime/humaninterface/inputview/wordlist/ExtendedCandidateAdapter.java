/*
 * Lays a candidate word array out three per row for a list view and reports taps as indices into
 * the caller's array. updateCandidates drops tilde-marked words and records in indexMap where each
 * kept word sat originally. It then sets the row count and loads the theme colors. getView binds
 * the three slots of a row, and onClick turns the tapped slot's tag back into an original index
 * before calling the listener, so updateCandidates must run before rows are shown.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.logic.input.CandidateView;
import com.lge.ime.util.MarkerUtil;
import com.lge.ime.util.ThemeColorKey;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

public class ExtendedCandidateAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context context;
    private String[] candidates;
    /**
     * Counts rows, not words; getCount reports this value to the list.
     */
    private int pageCount;
    private ExtendedWordListListener clickListener;
    private int textColor;
    private int accentColor;
    private ThemeResources colorSource;
    private int[] indexMap;
    private CandidateView.CandidateLayout mode;

    public ExtendedCandidateAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object getItem(final int position) {
        // There are no item objects, because rows are bound directly from their position.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public void updateCandidates(final String[] words,
            final ExtendedWordListListener listener) {
        this.candidates = filterSpecialCandidates(words);
        this.clickListener = listener;

        if (DebugAssert.checkNull(this.candidates)) {
            pageCount = 0;
        } else {
            // One row per three words, rounded up; for example, 7 words give 3 rows, and the last
            // row holds one word.
            pageCount = (int) Math.ceil(this.candidates.length / 3.0);
        }

        // Colors are read again on each update. If the theme instance is missing, the previous
        // colors stay, which start at 0.
        this.colorSource = ThemeResources.getInstance(context);
        if (!DebugAssert.checkNull(this.colorSource)) {
            this.textColor = this.colorSource.getColor(ThemeColorKey.TEXT_COLOR_PRIMARY_TYPE2,
                    Color.TRANSPARENT);
            this.accentColor = this.colorSource.getColor(ThemeColorKey.COLOR_TAB_ACCENT, Color.TRANSPARENT);
        }
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View view = convertView;
        // A position outside 0 to pageCount - 1 returns convertView unchanged, and that may be
        // null.
        if (position < 0 || pageCount <= position) {
            return view;
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.extended_candidate_view_item, null);

            // A new row gets a minimum height of a quarter of the parent's current height, or 0
            // without a parent. Recycled rows keep the height they got when first inflated.
            view.setMinimumHeight(DebugAssert.checkNull(parent) ? 0 : parent.getHeight() / 4);
        }

        // Row n covers words 3n, 3n+1 and 3n+2; for example, row 2 binds indices 6, 7 and 8.
        final int leftIndex = 3 * position;
        final int centerIndex = leftIndex + 1;
        final int rightIndex = centerIndex + 1;

        bindCandidateText(view, R.id.candidate_text_left, leftIndex);
        bindCandidateText(view, R.id.candidate_text_center, centerIndex);
        bindCandidateText(view, R.id.candidate_text_right, rightIndex);
        return view;
    }

    private void bindCandidateText(final View parent, final int viewId,
            final int candidateIndex) {
        TextView textView = (TextView) parent.findViewById(viewId);
        if (DebugAssert.checkNull(textView)) {
            return;
        }
        // In the Hanja multiple-item mode, long words are shortened in the middle instead of at
        // the end.
        if (mode == CandidateView.CandidateLayout.HanjaMultipleItem) {
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        // Slots past the end of the array on the last row become INVISIBLE, so they keep their
        // space. Their listener and tag are cleared, so tapping them does nothing.
        if (candidateIndex < this.candidates.length) {
            String word = this.candidates[candidateIndex];
            // A marked word is shown without its marker, in the accent color and underlined.
            // Unmarked words clear the underline flag, which a recycled view may still carry.
            if (MarkerUtil.hasMarker(word)) {
                textView.setText(MarkerUtil.stripMarker(word));
                textView.setTextColor(this.accentColor);
                textView.setPaintFlags(textView.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                textView.setText(word);
                textView.setTextColor(this.textColor);
                textView.setPaintFlags(textView.getPaintFlags()
                        & (~Paint.UNDERLINE_TEXT_FLAG));
            }
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
            textView.setTag(candidateIndex);
        } else {
            textView.setVisibility(View.INVISIBLE);
            textView.setOnClickListener(null);
            textView.setTag(null);
        }
    }

    @Override
    public void onClick(final View v) {
        if (DebugAssert.checkNull(v) || DebugAssert.checkNull(clickListener)) {
            return;
        }
        int viewIndex = -1;
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            viewIndex = ((Integer) tag).intValue();
        }
        // indexMap is non-null only when words were filtered out, and then the tag indexes the
        // filtered array.
        if (indexMap != null) {
            viewIndex = indexMap[viewIndex];
        }
        clickListener.onCandidateSelected(viewIndex);
    }

	/**
	 * Builds an array without the tilde-marked words. For example, if the second of three words is
	 * marked, the result holds words 0 and 2 and indexMap is [0, 2]. If no word is marked, the
	 * same array is returned and indexMap stays null.
	 */
	private String[] filterSpecialCandidates(String[] words) {
        indexMap = null;
        if (words == null || words.length <= 0) {
            return words;
        }
        int count = 0;
        for (String word : words) {
            if (MarkerUtil.hasTildeMarker(word)) {
                count++;
            }
        }
        if (count <= 0) {
            return words;
        }
        int oldSize = words.length;
        int newSize = oldSize - count;
        String[] newWords = new String[newSize];
        indexMap = new int[newSize];
        for (int i = 0, j = 0; i < oldSize; ++i) {
            String word = words[i];
            if (!MarkerUtil.hasTildeMarker(word)) {
                newWords[j] = word;
                indexMap[j] = i;
                ++j;
            }
        }
        return newWords;
    }

    /**
     * Read by bindCandidateText, so set it before the rows are bound.
     */
    public void setMode(CandidateView.CandidateLayout mode) {
        this.mode = mode;
    }

    public CandidateView.CandidateLayout getMode() {
        return this.mode;
    }
}
