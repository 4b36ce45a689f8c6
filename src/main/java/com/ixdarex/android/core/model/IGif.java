/*
 * Anything identified by a string id, as Result is.
 */
package com.ixdarex.android.core.model;

public interface IGif {

    String getId();
}
