/*
 * Reply of registershare; success() is false when status is missing.
 */
package com.ixdarex.android.core.network;

public class RegisterShareResponse {

    private String status;

    public boolean success() {
        return "ok".equals(status);
    }
}
