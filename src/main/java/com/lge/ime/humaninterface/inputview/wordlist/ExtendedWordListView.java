/*
 * A list view that shows extra suggestion strings inside a separate root view, which setRootView
 * must supply before anything can be shown or hidden. showSuggestions loads the strings into an
 * adapter owned by this view, attaches it, makes the root visible and resizes it, then tells the
 * per-call data listener and then the persistent listener that more was requested. clearAndHide
 * makes the root gone, detaches the adapter and sends onClosed to both listeners in the same
 * order. Callers read the visibility of the root view as the shown state.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lge.ime.logic.input.CandidateView.CandidateLayout;

public class ExtendedWordListView extends ListView {
    private View rootView;
    private final ExtendedCandidateAdapter adapter;
    private ExtendedWordListListener listener;

    /**
     * Replaced by each showSuggestions call and not cleared on close, so every later clearAndHide
     * notifies it again.
     */
    private ExtendedWordListListener dataListener;

    public ExtendedWordListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set some properties for the list
        setVerticalScrollBarEnabled(true);
        setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        setDivider(null); // remove divider
        setSelector(android.R.color.transparent); // hide selector on touch

        // The single adapter is reused by every showSuggestions call; setSuggestionTypeChanged
        // only switches its mode.
        adapter = new ExtendedCandidateAdapter(context);
    }

    /**
     * hide root view of this list view and clear list items
     *
     * @return hide the ui and data successfully
     */
    public boolean clearAndHide() {
        // Without a root view, this returns false and touches neither the adapter nor any
        // listener.
        if (checkNull(rootView)) {
            return false;
        }

        // hide this view
        rootView.setVisibility(GONE);
        setAdapter(null);

        if (dataListener != null) {
            dataListener.onClosed();
        }

        if (listener != null) {
            listener.onClosed();
        }

        return true;
    }

    public boolean isRootViewVisible() {
        if (checkNull(rootView)) {
            return false;
        }

        return rootView.getVisibility() == VISIBLE;
    }

    public void setListener(ExtendedWordListListener listener) {
        this.listener = listener;
    }

    public void setRootView(View view) {
        rootView = view;
    }

    public void setSuggestionTypeChanged(CandidateLayout type) {
        if (adapter != null) {
            adapter.setMode(type);
        }
    }

    public void showSuggestions(String[] list, ExtendedWordListListener listener) {
        if (checkNull(rootView)) {
            return;
        }

        this.dataListener = listener;
        // The adapter is filled and notified before it is attached, so the list first lays out
        // with the new data.
        adapter.updateCandidates(list, listener);
        adapter.notifyDataSetChanged();
        setAdapter(adapter);

        rootView.setVisibility(VISIBLE);
        updateRootLayout(list);

        if (dataListener != null) {
            dataListener.onMoreRequested();
        }

        if (this.listener != null) {
            this.listener.onMoreRequested();
        }
    }

    private void updateRootLayout(String[] candidates) {
        if (rootView == null || adapter == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();

        // Example: in HanjaMultipleItem mode, a null array gives the root height 0 while it stays
        // VISIBLE. An empty array, or any other mode, fills the parent.
        if (adapter.getMode() == CandidateLayout.HanjaMultipleItem
                && candidates == null) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        rootView.setLayoutParams(layoutParams);
    }
}
