// Stand-in for the dictionary manager of the texting solution package com.lge.ime.solution.text (DictManagerClassName meta-data); it has no update server.
package com.lge.ime.solution.text;

import android.content.Context;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.DictionaryStatus;

import java.util.Date;

/** The English word list ships with the package; there is no server to update or download from. */
public class TextDictionaryManager extends DictionaryManager {
    private static final Date installed = new Date();

    public TextDictionaryManager(Context context) {
        super(context);
    }

    @Override
    public void cancelUpdate(Language language) {
    }

    @Override
    public void connectToServer() {
        if (mEventListener != null) {
            mEventListener.onConnected(false);
        }
    }

    @Override
    public void disconnectToServer() {
    }

    @Override
    public DictionaryStatus getDictionaryStatus(Language language) {
        return DictionaryStatus.UP_TO_DATE;
    }

    @Override
    public void install(Language language) {
        if (!isInstalled(language) && mEventListener != null) {
            mEventListener.onUpdateFailed(language);
        }
    }

    @Override
    public boolean isInstalled(Language language) {
        return language != null && language.getIsoCode().startsWith("en");
    }

    @Override
    public boolean isAutoCorrectionSupported(Language language) {
        return isInstalled(language);
    }

    @Override
    public void setActiveLocale() {
    }

    @Override
    public boolean startUpdate(Language language) {
        if (mEventListener != null) {
            mEventListener.onUpdateFailed(language);
        }
        return false;
    }

    @Override
    public Date whenLanguageUpdated(Language language) {
        return isInstalled(language) ? installed : null;
    }
}
