/*
 * Builds keyboards from layout resources through KeyboardLayoutParser.createKeyboard and checks
 * them. Key labels, codes, popup and multitap characters must match the files, and symbol pages
 * wrap in both directions. Every type with a layout id must load, and loading one type must throw
 * NotFoundException. Laid-out keys must stay inside the keyboard without overlapping, and the
 * language key -7 must depend on the language list. Each parser gets a proxy InputViewContext that
 * returns default values, and load wraps loadLaidOut with a one-language list. The helpers keys,
 * find and hasCode walk the rows in order.
 */
package com.lge.ime.humaninterface.inputview.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutParserTest {
    /**
     * The application context from Robolectric provides the layout resources the parser reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void mutableInputMethodList() {
        // Robolectric's default list is immutable; the framework sorts it for shortcut lookups
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.view.inputmethod.InputMethodManager.class))
                .setEnabledInputMethodInfoList(new java.util.ArrayList<>());
    }

    private Keyboard load(InputLanguage language, KeyboardType type) {
        // A one-language list is used here, which is the case where the language key is left out.
        return loadLaidOut(language, Collections.singletonList(language), type);
    }

    /** An input view that answers every call with a default value, so the layout manager sizes the keyboard. */
    private static InputViewContext inputView() {
        // The proxy returns false for boolean, 0 for int, a new empty Rect for Rect and null
        // otherwise. A method returning another primitive type, such as long or float, would throw
        // on unboxing that null.
        return (InputViewContext) Proxy.newProxyInstance(InputViewContext.class.getClassLoader(),
                new Class<?>[] {InputViewContext.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType() == int.class ? 0
                                : method.getReturnType() == Rect.class ? new Rect() : null);
    }

    private Keyboard loadLaidOut(InputLanguage language, List<InputLanguage> languages, KeyboardType type) {
        return new KeyboardLayoutParser(context, inputView(), language)
                .createKeyboard(null, null, language, languages, type);
    }

    private static List<Key> keys(Keyboard keyboard) {
        List<Key> keys = new ArrayList<>();
        for (Row row : keyboard.getRowList()) {
            keys.addAll(row.getKeyList());
        }
        return keys;
    }

    private static Key find(Keyboard keyboard, String label) {
        // The first key in row order whose unshifted label matches wins. String.valueOf turns a
        // null label into "null" instead of throwing.
        for (Row row : keyboard.getRowList()) {
            for (Key key : row.getKeyList()) {
                if (label.contentEquals(String.valueOf(key.getKeyLabel(false)))) {
                    return key;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void qwertyKeysCarryTheLabelsAndCodesOfTheFile() {
        Keyboard keyboard = load(InputLanguage.English, KeyboardType.ENGLISH_QWERTY);
        Key q = find(keyboard, "q");
        assertEquals('q', q.getFunctionCode());
        assertEquals("Q", q.getKeyLabel(true).toString());
        Key e = find(keyboard, "e");
        // The popup list begins with the plain letter, followed by its accented forms in file
        // order.
        assertArrayEquals(new String[] {"e", "è", "é", "ê", "ë"}, e.getPopupCharacters(false));
    }

    @Test
    public void koreanTwoSetKeysShiftToTheirDoubleConsonants() {
        Keyboard keyboard = load(InputLanguage.Korean, KeyboardType.KOREAN_QWERTY);
        Key b = find(keyboard, "ㅂ");
        // The function codes are the Unicode code points of the compatibility jamo shown: U+3142
        // for ㅂ and, below, U+3161 for ㅡ.
        assertEquals(0x3142, b.getFunctionCode());
        assertEquals("ㅃ", b.getKeyLabel(true).toString());
        assertEquals(0x3161, find(keyboard, "ㅡ").getFunctionCode());
    }

    @Test
    public void phonePadKeysCycleThroughTheirLetters() {
        Keyboard keyboard = load(InputLanguage.English, KeyboardType.ENGLISH_PHONEPAD);
        Key abc = find(keyboard, "abc");
        assertEquals('a', abc.getFunctionCode());
        // The phone pad key reports its first letter as its code and cycles through all three
        // letters.
        assertArrayEquals(new String[] {"a", "b", "c"}, abc.getMultitapSequence(false));
    }

    @Test
    public void symbolPagesWrapForwardAndBack() {
        Keyboard keyboard = load(InputLanguage.English, KeyboardType.SYMBOL);
        assertTrue(keyboard instanceof SymbolsKeyboard);
        SymbolsKeyboard symbols = (SymbolsKeyboard) keyboard;
        int pages = symbols.getSymbolsList().size();
        assertEquals(3, pages);
        // The page number goes 0 → next 1 → previous 0 → previous 2 (wrapping to pages - 1) → next
        // 0 (wrapping back).
        symbols.nextPage();
        assertEquals(1, symbols.getCurrentPageNum());
        symbols.previousPage();
        symbols.previousPage();
        assertEquals(pages - 1, symbols.getCurrentPageNum());
        symbols.nextPage();
        assertEquals(0, symbols.getCurrentPageNum());
    }

    @Test
    public void everyLanguageLayoutFileLoads() {
        for (InputLanguage language : InputLanguage.values()) {
            for (KeyboardType type : language.getKeyboardTypes()) {
                // Types whose layout id is -1 are skipped. The assertion message is the type's
                // name, so a failure shows which layout broke.
                if (type.getLayoutId() != -1) {
                    assertNotNull(type.name(), load(language, type));
                }
            }
        }
    }

    @Test(expected = Resources.NotFoundException.class)
    public void aTypeWithoutLayoutFileCannotBeLoaded() {
        load(InputLanguage.English, KeyboardType.PHYSICAL_QWERTY);
    }

    @Test
    public void laidOutQwertyKeysStayInsideTheKeyboardWithoutOverlapping() {
        Keyboard keyboard = loadLaidOut(InputLanguage.English,
                Collections.singletonList(InputLanguage.English), KeyboardType.ENGLISH_QWERTY);
        // Both sizes must be positive before the containment check against bounds means anything.
        assertTrue(keyboard.getWidth() > 0 && keyboard.getHeight() > 0);
        Rect bounds = new Rect(0, 0, keyboard.getWidth(), keyboard.getHeight());
        List<Key> keys = keys(keyboard);
        // Starting j at i + 1 checks each pair of keys once, so 30 keys give 435 checks.
        // Rect.intersects ignores a shared edge, so keys may touch, and contains accepts rects
        // that reach the border.
        for (int i = 0; i < keys.size(); i++) {
            Rect r = keys.get(i).getGraphicalRect();
            assertTrue(keys.get(i) + " " + r, !r.isEmpty() && bounds.contains(r));
            for (int j = i + 1; j < keys.size(); j++) {
                assertFalse(r + " overlaps " + keys.get(j).getGraphicalRect(),
                        Rect.intersects(r, keys.get(j).getGraphicalRect()));
            }
        }
    }

    @Test
    public void languageKeyIsShownOnlyWhenThereIsAnotherLanguage() {
        List<InputLanguage> two = Arrays.asList(InputLanguage.English, InputLanguage.Korean);
        // Key -7 is present with English and Korean, and absent when English is the only language.
        assertTrue(hasCode(loadLaidOut(InputLanguage.English, two, KeyboardType.ENGLISH_QWERTY), -7));
        assertFalse(hasCode(loadLaidOut(InputLanguage.English,
                Collections.singletonList(InputLanguage.English), KeyboardType.ENGLISH_QWERTY), -7));
    }

    /**
     * The scan covers every key across all rows and stops at the first match.
     */
    private static boolean hasCode(Keyboard keyboard, int code) {
        for (Key key : keys(keyboard)) {
            if (key.getFunctionCode() == code) {
                return true;
            }
        }
        return false;
    }
}
