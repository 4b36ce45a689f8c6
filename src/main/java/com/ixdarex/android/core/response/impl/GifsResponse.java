package com.ixdarex.android.core.response.impl;

import com.ixdarex.android.core.model.impl.Result;

import java.util.List;

/**
 * A page of GIFs and the token of the next page.
 */
public class GifsResponse {

    private String next;
    private List<Result> results;

    public String getNext() {
        return next;
    }

    public List<Result> getResults() {
        return results;
    }
}
