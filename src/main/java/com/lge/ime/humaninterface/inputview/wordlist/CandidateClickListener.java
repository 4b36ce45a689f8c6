/*
 * Shows up to three suggestion words in fixed text views and turns taps on them into candidate
 * selections on the owning word list view. The constructor looks up the views and registers itself
 * as their click listener. setCandidates fills the views and decides whether the extended arrow
 * can be clicked. onClick maps a tapped view back to a candidate index.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.view.View;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.nullcheck.DebugAssert;

class CandidateClickListener implements View.OnClickListener {
    /**
     * The array is indexed by candidate rank, not by screen position: slot 0 is the center view, 1
     * the left and 2 the right, so the first candidate lands in the middle.
     */
    private final TextView[] candidateViews;
    private final AbsWordListView wordListView;
    private final View extendedArrow;

    CandidateClickListener(AbsWordListView wordListView, View arrow) {
        this.candidateViews = new TextView[3];
        this.wordListView = wordListView;
        extendedArrow = arrow;
        // With a null list view or arrow, every slot stays null and no listeners are set.
        if (DebugAssert.checkNull(wordListView) || arrow == null) {
            return;
        }

        candidateViews[1] = wordListView.findViewById(R.id.candidate_text_left);
        candidateViews[0] = wordListView.findViewById(R.id.candidate_text_center);
        candidateViews[2] = wordListView.findViewById(R.id.candidate_text_right);
        TextView[] views = candidateViews;
        int length = views.length;
        for (int i = 0; i < length; ++i) {
            View view = views[i];
            if (!DebugAssert.checkNull(view)) {
                view.setOnClickListener(this);
            }
        }
    }

    void setCandidates(String[] candidates) {
        if (DebugAssert.checkNull(wordListView)) {
            return;
        }
        if (candidates == null || candidates.length <= 0) {
            DebugAssert.reportIllegalArgument();
            return;
        }

        // Only the first three candidates fill views; for five candidates count is 3 and the rest
        // are reached through the extended arrow.
        int count = Math.min(3, candidates.length);

        int i;
        for (i = 0; i < count; ++i) {
            candidateViews[i].setText(candidates[i]);
        }

        // The side views are shown or hidden together: one candidate leaves only the center view
        // visible, and two or more show both sides.
        i = count > 1 ? View.VISIBLE : View.GONE;
        candidateViews[1].setVisibility(i);
        candidateViews[2].setVisibility(i);
        // The arrow has this listener only while there are more candidates than views; otherwise
        // its listener is cleared.
        if (candidates.length > 3) {
            extendedArrow.setOnClickListener(this);
            wordListView.setExtendedArrowVisibility(true);
        } else {
            extendedArrow.setOnClickListener(null);
            wordListView.setExtendedArrowVisibility(false);
        }

    }

    @Override
    public void onClick(View view) {
        // The index uses the same rank order as candidateViews, so a tap on the left view selects
        // candidate 1.
        int index = -1;
        switch (view.getId()) {
            case R.id.candidate_text_left:
                index = 1;
                break;
            case R.id.candidate_text_center:
                index = 0;
                break;
            case R.id.candidate_text_right:
                index = 2;
                break;
            // The arrow only toggles the extended list and returns before logging or selecting.
            case R.id.extended_candidate_arrow:
                wordListView.toggleExtendedList();
                return;
        }

        LDBLoggerManager.sendMessage(view.getContext(), LDBLogEvent.EVENT_SUGGESTED_WORD_BY_TOUCH);
        wordListView.selectCandidate(index, true);
    }

    TextView getCandidateView(int position) {
        if (position >= 0 && position < 3) {
            return candidateViews[position];
        } else {
            DebugAssert.reportIllegalArgument();
            return null;
        }
    }

    void clearCandidates() {
        TextView[] views = candidateViews;
        int length = views.length;

        for (int i = 0; i < length; ++i) {
            TextView view = views[i];
            if (!DebugAssert.checkNull(view)) {
                view.setText(null);
            }
        }

    }
}
