/*
 * Lets views such as popups and adapters act on the input view controller without holding it: they
 * read the current editor, input mode, languages and visible keyboard, and they route actions back
 * as command codes, language changes or keyboard refreshes. Callers in the view layer guard
 * against a null context before calling.
 */
package com.lge.ime.humaninterface.inputview.context;

import android.graphics.Rect;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.model.InputViewState;
import com.lge.ime.humaninterface.inputview.search2.SearchBar;
import com.lge.ime.humaninterface.inputview.wordlist.WordListManager;
import com.lge.ime.util.language.InputLanguage;

import java.util.List;

/**
 * The view layer's handle on the input view controller: runs command codes, reads the current
 * editor, language, mode, state and keyboard, and refreshes or switches keyboards.
 */
public interface InputViewContext {

    void handleCommand(int keyCode);

    InputMode getInputMode();

    EditorInfo getEditorInfo();

    InputLanguage getCurrentLanguage();

    /**
     * The popup copies this list into its own and treats a null return as empty.
     */
    List<InputLanguage> getLanguageList();

    /**
     * The language popup calls this only when the chosen language differs from the current one,
     * after it has dismissed itself through handleCommand.
     */
    void changeLanguage(InputLanguage inputLanguage);

    SearchBar getSearchManager();

    WordListManager getWordListManager();

    InputViewState getInputViewState();

    IKeyboard getVisibleKeyboardAsIKeyboard();

    InputConnection getInputConnection();

    Rect getVisibleDisplayFrame();

    int getKeyboardBottomHeight();

    void refreshKeyboardLayout();

    void refreshVisibleKeyboard();

    void selectEmoji(String s1, String s2);

    void searchGif(String s);

    void changeSymbolPage(boolean next);

    void toggleNumberPhoneKeyboard();

    void showSymbolPage();

    void showEmojiKeyboard();

    boolean isKeyVisible(int keyID);
}
