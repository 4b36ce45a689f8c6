package com.lge.ime.logic.input;

import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.Language;
import com.lge.ime.util.language.InputLanguage;

import java.util.List;

/**
 * Interface for creating keyboards
 */
public interface KeyboardProvider {
    /**
     * Create keyboard layout based on language and editor information
     *
     * @param language input language information
     * @param editorInfo information about editor
     * @return keyboard layout
     */
    IKeyboard createKeyboard(final InputLanguage language, final EditorInfo editorInfo);

    /**
     * Create list of keyboards based on current keyboard and language list
     *
     * @param current current keyboard information
     * @param editorInfo information about editor
     * @param languages languages to create keyboards for
     * @return list of keyboards
     */
    List<IKeyboard> createNextKeyboards(final IKeyboard current, final EditorInfo editorInfo,
                                        final List<Language> languages);
}
