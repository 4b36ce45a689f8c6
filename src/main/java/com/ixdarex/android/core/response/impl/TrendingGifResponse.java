/*
 * Trending page: the same fields as GifsResponse, nothing added.
 */
package com.ixdarex.android.core.response.impl;

public class TrendingGifResponse extends GifsResponse {
}
