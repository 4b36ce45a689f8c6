/*
 * Tells the adapter's thread-safe removal which items to drop when insert replaces the list; items
 * of type 1 survive, and nothing more is done after removal.
 */
package app.gif.recent;

import com.ixdarex.android.core.widget.adapter.AbstractRVItem;
import com.ixdarex.android.core.widget.adapter.ListRVAdapter;

import java.util.Stack;

class ThreadSafeRemoveCondition implements ListRVAdapter.IThreadSafeConditions<AbstractRVItem> {
    final RecentGifAdapter owner;

    ThreadSafeRemoveCondition(RecentGifAdapter owner) {
        this.owner = owner;
    }

    // Removes every item except those of type 1
    @Override
    public boolean removeIf(AbstractRVItem item) {
        return item.getType() != 1;
    }

    @Override
    public void onItemsRemoved(Stack<Integer> stack) {
    }
}
