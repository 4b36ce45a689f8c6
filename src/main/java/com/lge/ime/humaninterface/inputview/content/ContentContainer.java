/*
 * Contract for a content view's host: it supplies the root layout, context and input method
 * service, and receives each picked content URI with its MIME type.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.view.ViewGroup;

public interface ContentContainer {

    public ViewGroup getRootLayout();

    public Context getContext();

    public InputMethodService getInputMethodService();

    public void onContentPicked(Uri uri, String mimetype);
}
