package com.arcsoft.sdk.util;

/**
 * Result codes shared by the engine wrappers.
 */
public interface ERRORDEF {
    int MOK = 0;
    int MERR_UNKNOWN = 1;
    int MERR_INVALID_PARAM = 2;
    int MERR_UNSUPPORTED = 3;
    int MERR_NO_MEMORY = 4;
    int MERR_BAD_STATE = 5;
}
