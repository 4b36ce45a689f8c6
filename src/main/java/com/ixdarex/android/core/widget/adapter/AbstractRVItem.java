package com.ixdarex.android.core.widget.adapter;

/**
 * A list item with a view type and an id; the relative position is its index in the page it
 * came with.
 */
public abstract class AbstractRVItem {

    private final int type;
    private final String id;
    private int relativePosition;

    public AbstractRVItem(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public AbstractRVItem setRelativePosition(int relativePosition) {
        this.relativePosition = relativePosition;
        return this;
    }
}
