/*
 * Loads every emoji layout on an AsyncTask background thread, then hands the finished loader to
 * the BlockingValue from onPostExecute on the main thread; the String parameters passed to execute
 * are ignored.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.os.AsyncTask;

import com.lge.ime.util.BlockingValue;

public final class KeyboardLoadTask extends AsyncTask<String, Void, EmojiLayoutLoader> {
    private final Context context;
    private final BlockingValue<EmojiLayoutLoader> callback;

    public KeyboardLoadTask(final Context context, final BlockingValue<EmojiLayoutLoader> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected EmojiLayoutLoader doInBackground(String... params) {
        EmojiLayoutLoader loader = new EmojiLayoutLoader(context);
        loader.loadAll();
        return loader;
    }

    @Override
    protected void onPostExecute(final EmojiLayoutLoader loader) {
        callback.setValue(loader);
    }
}
