/*
 * Wraps a GIF model as a list item whose id comes from the GIF, so gif must not be null.
 */
package app.gif.recent.model;

import com.ixdarex.android.core.model.IGif;
import com.ixdarex.android.core.widget.adapter.AbstractRVItem;

public class GifRVItem<T extends IGif> extends AbstractRVItem {
    private T gif;

    public GifRVItem(int type, T gif) {
        super(type, gif.getId());
        this.gif = gif;
    }

    public T getGif() {
        return gif;
    }
}
