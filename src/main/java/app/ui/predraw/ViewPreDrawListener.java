/*
 * Pre-draw hook for a view that is held only weakly. Subclasses put layout-dependent work in
 * onViewReady, and its return value decides whether the current frame draws.
 */
package app.ui.predraw;

import android.view.View;
import android.view.ViewTreeObserver;

import com.ixdarex.android.core.weakref.WeakRefObject;

/**
 * Removes itself on the first pre-draw pass and hands the still-referenced view to {@link #onViewReady}.
 */
public abstract class ViewPreDrawListener<T extends View> extends WeakRefObject<T> implements ViewTreeObserver.OnPreDrawListener {

    public ViewPreDrawListener(T rootView) {
        super(rootView);
    }

    @Override
    public boolean onPreDraw() {
        // If the view has already been collected, this draw pass is cancelled, and the listener is
        // not removed here.
        if (!hasRef()) {
            return false;
        }
        final ViewTreeObserver viewTreeObserver = getWeakRef().get().getViewTreeObserver();
        // Removal is attempted only on a live observer. Otherwise the frame is cancelled without
        // calling onViewReady.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
            return onViewReady(getWeakRef().get());
        }
        return false;
    }

    public abstract boolean onViewReady(T rootView);

}
