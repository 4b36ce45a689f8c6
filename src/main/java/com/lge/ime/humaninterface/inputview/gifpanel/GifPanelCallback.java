package com.lge.ime.humaninterface.inputview.gifpanel;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

/**
 * Operations the gif panel needs from the component hosting it.
 */
public interface GifPanelCallback {

    /**
     * Hands the host the chosen content's URI and MIME type.
     */
    void commitGif(Uri src, String mime);

    void hidePanel();

    ViewGroup getRootLayout();

    Context getContext();

    void onPanelShown();

    void onPanelHidden();

    /**
     * Told when the user switches the panel to another category.
     */
    void onPanelUpdated();

}
