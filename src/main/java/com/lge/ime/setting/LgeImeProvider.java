/*
 * Exposes the keyboard's one-hand position and per-language layout choices to other apps through
 * content URIs, backed by the default shared preferences. Queries are routed by the static URI
 * matcher. The one-hand URI reads two preference keys into a single-column cursor. The language
 * and Korean URIs resolve a layout and input mode, first from a comma-separated input-mode map
 * stored in preferences and otherwise from the language's keyboard settings. An update writes the
 * current language, the writing-language list and the map entry through one editor, and preference
 * changes to the one-hand keys are rebroadcast as layout actions.
 */
package com.lge.ime.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every query result is an in-memory MatrixCursor; insert and delete do nothing and report no rows
 * affected.
 */
public class LgeImeProvider extends ContentProvider implements OnSharedPreferenceChangeListener {

    private static final String TAG = "LgeImeProvider";

    private static final UriMatcher sUriMatcher;

    /**
     * Single column of the one-hand cursor; its row holds WEST, EAST or CENTER.
     */
    public final static String[] statusProjection = {"status"};
    /**
     * Columns of the language cursor, filled in this order by createLayoutCursor, which
     * substitutes NONE for any null value.
     */
    public final static String[] settingsProjection = {"language", "layout", "inputmode"};

    /**
     * Default shared preferences of the provider's context, set by initPreferences, which also
     * registers this provider as their change listener.
     */
    private SharedPreferences mPref;

    /**
     * Codes returned by sUriMatcher for the paths registered in the static block; UM_UPDATE_LAYOUT
     * is only handled by update, so getType and query throw for it.
     */
    private static final int UM_ONE_HAND = 0;
    private static final int UM_KEYBOARD_LAYOUT = 1;
    private static final int UM_UPDATE_LAYOUT = 2;
    private static final int UM_KOREAN = 3;

    @Override
    public String getType(Uri uri) {
        // The update path is not listed, so getType throws for it just as for an unmatched URI.
        switch (sUriMatcher.match(uri)) {
            case UM_ONE_HAND:
                return "vnd.lgime.cursor.item/vnd.lgime.value";
            case UM_KEYBOARD_LAYOUT:
            case UM_KOREAN:
                return "vnd.lgime.cursor.item/vnd.lgime.lang";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        initPreferences();
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the two one-hand keys that notifyLayoutChanged reads lead to a broadcast; a missing
        // key or any other key is ignored.
        if (DebugAssert.checkNull(key)) {
            return;
        }

        if (key.equals("integer_one_hand_keyboard_status") ||
            key.equals("boolean_one_handed_gesture")) {
            notifyLayoutChanged(sharedPreferences);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Log.d(TAG, "URI : " + uri.toString());
        // The onehand path gives the position; language/<name> reports a stored CHUNJIIN_SS mode
        // as CHUNJIIN, while korean keeps CHUNJIIN_SS unchanged.
        switch (sUriMatcher.match(uri)) {
            case UM_ONE_HAND:
                return queryStatus(uri, projection, selection, selectionArgs, sortOrder);
            case UM_KEYBOARD_LAYOUT:
                return queryLanguage(uri);
            case UM_KOREAN:
                return queryKoreanLanguage();
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are not supported; the null result means no row was created.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Only the update path changes anything: selection must be Language in any case, with
        // exactly one argument naming the InputLanguage. The result is 1 after the writes are
        // queued and 0 for every rejected input.
        int match = sUriMatcher.match(uri);
        String layout = "";

        switch (match) {
            case UM_UPDATE_LAYOUT:
                Log.d(TAG, "value = " + values);
                Log.d(TAG, "selection = " + selection);
                Log.d(TAG, "selectionArgs = " + Arrays.toString(selectionArgs));
                if ("Language".equalsIgnoreCase(selection)) {
                	if (selectionArgs == null || selectionArgs.length != 1) {
                		Log.i(TAG, "info : invalid selectionArgs");
                		return 0;
                	}

                	// The raw name is kept as the input-mode map key, while the ISO code without
                	// country goes into the current-language and writing-language keys.
                	String languageName = selectionArgs[0];
                	if (TextUtils.isEmpty(languageName)) {
                		Log.i(TAG, "info : the name of language is empty.");
                		return 0;
                	}

                	InputLanguage inputLanguage = InputLanguage.forName(languageName);
                	if (inputLanguage == null) {
                		Log.i(TAG, "info : can't find InputLanguage");
                		return 0;
                	}

                	Language language = inputLanguage.getLanguage();
                	if (language == null) {
                		Log.i(TAG, "info : can't find Language");
                		return 0;
                	}

                	String languageCode = language.getIsoCodeWithoutCountry();
                	// The value stored in the map is an input mode: keyboard-layout PHONEPAD with
                	// input-mode CHUNJIIN yields CHUNJIIN, QWERTY yields QWERTY, and an unknown
                	// layout yields an empty string, which leaves the map as it was.
                	layout = resolveKeyboardLayout(values);

                    // All writes share one editor so a single apply commits them together;
                    // putInputModeMapping reads the stored map before this editor is applied and
                    // builds on it.
                    Editor editor = mPref.edit();

                    putCurrentLanguage(editor, languageCode);
                    addWritingLanguage(editor, languageCode);
                    putInputModeMapping(editor, languageName, layout);

                    // For Korean, setting a layout this way also switches off the layout
                    // notification flag.
                    if (language.isKorean()) {
                        editor.putBoolean("boolean_korean_keyboard_layout_noti_enabled", false);
                    }

                    // apply writes asynchronously, so a return of 1 means the changes were queued;
                    // none of these keys makes the change listener broadcast.
                    editor.apply();

                    Log.i(TAG, "Keyboard layout update success");
                    return 1;
                } else {
                    Log.e(TAG, "Keyboard layout update failure");
                    return 0;
                }
            default:
                return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private void initPreferences() {
        // Registering here makes later edits to these preferences call onSharedPreferenceChanged.
        mPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        mPref.registerOnSharedPreferenceChangeListener(this);
    }

    private Cursor queryStatus(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort arguments are ignored; the cursor gets one row, or none
        // when getOneHandLayout returns an empty string because mPref is missing.
        MatrixCursor retCursor = new MatrixCursor(statusProjection);
        String layout = getOneHandLayout();
        if (!TextUtils.isEmpty(layout)) {
            retCursor.addRow(new Object[]{layout});
        }
        return retCursor;
    }

    private Cursor queryKoreanLanguage() {
        // Passing true keeps a stored CHUNJIIN_SS mode as it is in the Korean result.
        return queryLanguageLayout("Korean", true);
    }

    private Cursor createLayoutCursor(String language, String layout, String inputmode) {

        // Always exactly one row, so callers reading the first row get NONE rather than an empty
        // cursor when nothing was resolved.
        MatrixCursor ret = new MatrixCursor(settingsProjection);
        ret.addRow(new Object[]{
                language == null ? "NONE" : language,
                layout == null ? "NONE" : layout,
                inputmode == null ? "NONE" : inputmode
        });
        return ret;
    }

    /**
     * Uses the same mapping as notifyLayoutChanged: with one-hand mode off the result is CENTER
     * whatever position is stored.
     */
    private String getOneHandLayout() {
        if (DebugAssert.checkNull(mPref)) {
            return "";
        }

        boolean isOneHandMode = mPref.getBoolean("boolean_one_handed_gesture", false);
        if (!isOneHandMode) {
            return "CENTER";
        }

        // 16: left hand, 32: right hand, anything else: centered
        int keyboardPos = mPref.getInt("integer_one_hand_keyboard_status", 0);
        switch (keyboardPos) {
            case 16:
                return "WEST";
            case 32:
                return "EAST";
            case 0:
            default:
                return "CENTER";
        }
    }

    /**
     * The stored map wins over defaults: an entry Korean=QWERTY gives layout QWERTY and inputmode
     * NONE, and Korean=CHUNJIIN gives PHONEPAD and CHUNJIIN. Without an entry, the language's
     * keyboard type from settings gives PHONEPAD plus its layout name, or QWERTY with NONE. An
     * unknown name yields a row of name, NONE, NONE; an empty name returns null instead of a
     * cursor.
     */
    private Cursor queryLanguageLayout(String languageName, boolean convertChunjiinSs) {
        String layout = null;
        String inputMode = null;
        boolean isQwerty = false;
        Map<String, String> inputModeMap;

        if (TextUtils.isEmpty(languageName)) {
            Log.w(TAG, "failure : languageName");
            return null;
        }

        // Check the languageName from "InputModeMap" first
        inputModeMap = loadInputModeMap();
        Set<String> keySet = inputModeMap.keySet();
        if (keySet != null && keySet.contains(languageName)) {
            String inputModeInMap = inputModeMap.get(languageName);
            if ("QWERTY".equalsIgnoreCase(inputModeInMap)) {
                layout = inputMode = "QWERTY";
                isQwerty = true;
            } else if ("DANMOUM".equalsIgnoreCase(inputModeInMap)) {
                layout = inputMode = "DANMOUM";
                isQwerty = true;
            } else {
                layout = "PHONEPAD";
                inputMode = inputModeMap.get(languageName);
                // When convertChunjiinSs is false, a CHUNJIIN_SS mode is reported as CHUNJIIN.
                if (!convertChunjiinSs && InputMode.CHUNJIIN_SS.toString().equalsIgnoreCase(inputMode)) {
                    inputMode = InputMode.CHUNJIIN.toString();
                }
            }
        } else {
            InputLanguage inputLanguage = findInputLanguage(languageName);
            if (inputLanguage != null) {
                KeyboardType keyboardType = inputLanguage.getKeyboardTypeFromSettings(getContext());
                if (keyboardType != null) {
                    layout = "PHONEPAD";
                    inputMode = keyboardType.getLayout().toString();

                    // A QWERTY keyboard type is reported with layout QWERTY rather than PHONEPAD.
                    if (inputMode.equals("QWERTY")) {
                        layout = inputMode;
                        isQwerty = true;
                    }
                }
            }
        }

        // Full keyboards (QWERTY and DANMOUM) have no phonepad mode, so the inputmode column
        // becomes NONE.
        if (isQwerty) {
            inputMode = "NONE";
        }

        return createLayoutCursor(languageName, layout, inputMode);
    }

    /**
     * Looks the name up by constant name through valueOf, unlike update, which uses
     * InputLanguage.forName; an unmatched name is logged and gives null.
     */
    private InputLanguage findInputLanguage(String languageName) {
        if (languageName == null) {
            return null;
        }

        InputLanguage language = null;
        try {
            language = InputLanguage.valueOf(languageName);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Warning : findByLanguageName failed by " + languageName);
        }
        return language;
    }

    private Cursor queryLanguage(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String languageName = segments.get(1);

        return queryLanguageLayout(languageName, false);
    }

    /**
     * Builds an action ending in CENTER, WEST or EAST using the same mapping as getOneHandLayout,
     * and broadcasts it with no extras.
     */
    public void notifyLayoutChanged(SharedPreferences sharedPreferences) {

        if (DebugAssert.checkNull(sharedPreferences)) {
            return;
        }

        Intent intent = new Intent();
        boolean isOneHandMode = sharedPreferences.getBoolean("boolean_one_handed_gesture", false);

        int handPos = sharedPreferences.getInt("integer_one_hand_keyboard_status", 0);

        if (!isOneHandMode) {
            intent.setAction("com.lge.ime.option.layout.CENTER");
        } else {
            switch (handPos) {
                case 16:
                    intent.setAction("com.lge.ime.option.layout.WEST");
                    break;
                case 32:
                    intent.setAction("com.lge.ime.option.layout.EAST");
                    break;
                case 0:
                default:
                    intent.setAction("com.lge.ime.option.layout.CENTER");
                    break;
            }
        }

        if (!TextUtils.isEmpty(intent.getAction())) {
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * The map is stored as one comma-separated string; Prefs.fillMap parses it here and
     * Prefs.mapToString writes it back in putInputModeMapping. Each call returns a new mutable
     * map, which is empty when the key is absent or empty.
     */
    private Map<String, String> loadInputModeMap() {
        // Covers a call made before onCreate has set mPref.
        if (mPref == null) {
            initPreferences();
        }

        String mapString = mPref.getString("stringarray_map_current_inputmode", "");

        // Empty Map
        if (mapString.isEmpty()) {
            return new HashMap<String, String>();
        }

        String[] mapItems = mapString.split(",");
        Map<String, String> map= new HashMap<String, String>();
        Prefs.fillMap(mapItems, map);

        return map;
    }

    /**
     * Appends the code to the comma-separated writing-language list: stored ko plus en becomes
     * ko,en, and an empty list becomes just en. A stored string that already contains the code is
     * left unchanged.
     */
    private void addWritingLanguage(Editor editor, String languageCode) {
        String spLanguage = mPref.getString("stringarray_writing_language", "");
        if (!spLanguage.contains(languageCode)) {
            if (TextUtils.isEmpty(spLanguage)) {
                editor.putString("stringarray_writing_language", languageCode);
            } else {
                editor.putString("stringarray_writing_language",
                        new StringBuilder(spLanguage).append(",").append(languageCode).toString());
            }
        }
    }

    private void putCurrentLanguage(Editor editor, String language) {
        editor.putString("string_current_language", language);
    }

    /**
     * An empty input mode, from an unrecognised keyboard-layout, leaves the stored map alone.
     * Otherwise the entry for the full language name is replaced and the whole map is written back
     * into the editor.
     */
    private void putInputModeMapping(Editor editor, String language, String inputMode) {
        if (inputMode.isEmpty()) {
            return;
        }

        Map<String, String> inputModeMap = loadInputModeMap();
        Set<String> keySet = inputModeMap.keySet();
        if (keySet != null && keySet.contains(language)) {
            inputModeMap.remove(language);
        }
        inputModeMap.put(language, inputMode);

        editor.putString("stringarray_map_current_inputmode", Prefs.mapToString(inputModeMap));
    }

    /**
     * PHONEPAD is replaced by the input-mode value when one is given, and stays PHONEPAD without
     * one. QWERTY and DANMOUM pass through, and anything else, including a missing value, becomes
     * an empty string.
     */
    private static String resolveKeyboardLayout(ContentValues values) {
        String layout;

        layout = values.getAsString("keyboard-layout");

        // Inputmode parameter
        if ("PHONEPAD".equals(layout)) {
            if (values.getAsString("input-mode") != null) {
                layout = values.getAsString("input-mode");
            }
        } else if ("QWERTY".equals(layout)) {
            layout = "QWERTY";
        } else if ("DANMOUM".equals(layout)) {
        	layout = "DANMOUM";
        } else {
            layout = "";
        }

        return layout;
    }

    static {
        // With NO_MATCH as the default, unregistered paths reach the default branches: getType and
        // query throw, and update returns 0.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        sUriMatcher.addURI("com.lge.ime.option.layout", "onehand", UM_ONE_HAND);
        sUriMatcher.addURI("com.lge.ime.option.layout", "language/*", UM_KEYBOARD_LAYOUT);
        sUriMatcher.addURI("com.lge.ime.option.layout", "update", UM_UPDATE_LAYOUT);
        sUriMatcher.addURI("com.lge.ime.option.layout", "korean", UM_KOREAN);
    }
}
