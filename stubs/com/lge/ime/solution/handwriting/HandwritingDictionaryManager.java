// Stand-in for the dictionary manager of the handwriting solution package com.lge.ime.solution.handwriting (outside code, loaded by SolutionLoader).
package com.lge.ime.solution.handwriting;

import android.content.Context;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.DictionaryStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's shapes need no data, so a language counts as installed once install is called;
 * there is no server to update from.
 */
public class HandwritingDictionaryManager extends DictionaryManager {
    private static final Map<Language, Date> installed = new HashMap<>();

    public HandwritingDictionaryManager(Context context) {
        super(context);
    }

    @Override
    public void install(Language language) {
        installed.put(language, new Date());
        if (mEventListener != null) {
            mEventListener.onUpdateProgress(language, DictionaryEventListener.ONE_HUNDRED_PERCENT);
        }
    }

    @Override
    public boolean isInstalled(Language language) {
        return installed.containsKey(language);
    }

    @Override
    public DictionaryStatus getDictionaryStatus(Language language) {
        return DictionaryStatus.UP_TO_DATE;
    }

    @Override
    public Date whenLanguageUpdated(Language language) {
        return installed.get(language);
    }

    @Override
    public boolean startUpdate(Language language) {
        return false;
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
    public void setActiveLocale() {
    }
}
