package com.ixdarex.android.core.model.impl;

import java.util.HashMap;

/**
 * The renditions of one GIF by name, e.g. "GIF_TINY".
 */
public class MediaCollection extends HashMap<String, Media> {
}
