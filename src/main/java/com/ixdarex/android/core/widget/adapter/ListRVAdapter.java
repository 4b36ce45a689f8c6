package com.ixdarex.android.core.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixdarex.android.core.widget.ContextOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * RecyclerView adapter over a list of items, holding its owner (a Context or a view) weakly.
 */
public abstract class ListRVAdapter<CTX, T extends AbstractRVItem, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final WeakReference<CTX> weakRef;
    private final List<T> list = new ArrayList<>();

    public ListRVAdapter(CTX context) {
        weakRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return ContextOwner.getContext(weakRef);
    }

    public WeakReference<CTX> getWeakRef() {
        return weakRef;
    }

    public List<T> getList() {
        return list;
    }

    public void clearList() {
        synchronized (list) {
            list.clear();
        }
    }

    public abstract void insert(List<T> items, boolean byScroll);

    /**
     * Removes, under the list's lock, every item the conditions pick, notifying each removal;
     * the removed positions go to onItemsRemoved, the lowest on top.
     */
    public void threadSafeRemove(IThreadSafeConditions<T> conditions) {
        Stack<Integer> removed = new Stack<>();
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (conditions.removeIf(list.get(i))) {
                    list.remove(i);
                    removed.push(i);
                    notifyItemRemoved(i);
                }
            }
        }
        conditions.onItemsRemoved(removed);
    }

    public interface IThreadSafeConditions<T> {

        boolean removeIf(T item);

        void onItemsRemoved(Stack<Integer> positions);
    }
}
