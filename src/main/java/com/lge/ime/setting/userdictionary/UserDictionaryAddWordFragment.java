/*
 * Full-screen form for adding one word to the user dictionary. Each text change runs
 * validateInput, which hides the helper text or shows an error message under the field with a
 * warning tint, and decides whether save is enabled. Save asks UserDictionaryAccess whether the
 * trimmed word is new; if so it adds the word and leaves the page, otherwise it keeps the user on
 * the field with the duplicate error. Cancel posts a delayed back press. Views, filter characters,
 * the length limit, the delay and the tints are read in onCreateView and used by the other
 * methods.
 */
package com.lge.ime.setting.userdictionary;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarFragment;
import com.lge.ime.util.ThemeColorKey;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.common.StringUtil;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.service.UserDictionaryAccess;
import com.lge.ime.util.text.ContainsAnyChar;

/*
 * Full screen page for adding a word to the user dictionary
 */
public class UserDictionaryAddWordFragment
        extends DynamicActionBarFragment
        implements View.OnClickListener, TextWatcher {

    /**
     * Delay in milliseconds before the cancel button's back press; stays 0 when the resources
     * cannot be read.
     */
    private int keyboardDelay = 0;
    private InputMethodManager inputMethodManager;
    private EditText inputField;
    private Button saveButton;
    private String filterText;
    private UserDictionaryAccess dictionaryService;
    private TextView helperText;
    /**
     * True while an error is displayed; hideError does nothing unless it is set.
     */
    private boolean errorShown;
    /**
     * Holds the integer resource maximum_user_dictionary_word_length; validateInput compares the
     * untrimmed word length against it.
     */
    private int minLength;
    private ColorStateList errorTint;
    private ColorStateList normalTint;

    private void showKeyboard() {

        Activity activity = getActivity();
        if (activity != null && inputMethodManager != null) {
            // The keyboard is requested only while the input field has focus.
            if (inputField != null && inputField.isFocused()) {
                inputMethodManager.showSoftInput(activity.getCurrentFocus(), 0);
            }
        }
    }

    private void hideKeyboard() {
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
            getActivity().getCurrentFocus().getWindowToken();
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean isFilteredWord(String word) {
        boolean isEmpty = TextUtils.isEmpty(word);
        if (isEmpty) return false;

        boolean isContains = false;
        // Email addresses are never filtered, even when they contain filter characters or end with
        // a dash.
        boolean isEmail = StringUtil.isEmailString(word);
        if (isEmail) {
            isContains = false;
        } else {
            boolean isInvalidSet = ContainsAnyChar.containsAnyChar(word, filterText);

            boolean isEndOfWithDash = false;
            // Surrounding whitespace is ignored when checking for a trailing '-'.
            String trimmedWord = word.trim();
            // Example: "well-" and " well- " are both filtered because the trimmed text ends with
            // a dash.
            if (trimmedWord.endsWith("-")) {
                isEndOfWithDash = true;
            }
            if (isInvalidSet || isEndOfWithDash) isContains = true;
        }
        return isContains;
    }

    private boolean validateInput(String word) {
        boolean valid = true;

        boolean isEmpty = TextUtils.isEmpty(word);
        if (!isEmpty) {
            //blank input, or spaces inside the word
            if (word.matches("\\s*")) {
                valid = false;
                showError(0);
            } else if (!word.matches("^\\s*\\S+\\s*$")) {
                valid = false;
                showError(0);
            } else {
                String trimmedWord = word.trim();
                // Length is checked on the trimmed text, so " a " counts as one character. Such
                // input is never valid, but it shows an error only when it is also filtered.
                if (trimmedWord.length() <= 1) {
                    //a single character cannot be saved
                    valid = false;
                    if (isFilteredWord(word)) {
                        showError(1);
                    } else {
                        hideError();
                    }
                } else {
                    // over 2 length
                    if (isFilteredWord(word)) {
                        valid = false;
                        showError(1);
                    } else {
                        // The limit check uses the untrimmed length and only warns: at exactly
                        // minLength, error 2 is shown but valid stays true, so save stays enabled.
                        if (word.length() == minLength) {
                            showError(2); //cannot enter more letters
                        } else {
                            hideError();
                        }
                    }
                }
            }
        } else {
            // Empty input hides any error and disables save without showing a message.
            hideError();
            valid = false;
        }
        return valid;
    }

    private void hideError() {
        if (errorShown) {
            if (helperText != null && inputField != null) {
                helperText.setVisibility(View.GONE);
                helperText.setText("");
                inputField.setBackgroundTintList(normalTint);
                errorShown = false;
            }
        }
    }

    private void showError(int errorCode) {
        if (inputField != null && helperText != null) {
            helperText.setVisibility(View.VISIBLE);

            // Codes: 0 spaces, 1 invalid characters, 2 no more letters, 3 word already exists. Any
            // other code returns before the tint and errorShown are set.
            switch (errorCode) {
                case 0: {
                    helperText.setText(R.string.sp_persional_dictionary_popup_spaces_NORMAL);
                }
                break;
                case 1: {
                    helperText.setText(R.string.sp_invalid_characters_NORMAL);
                }
                break;
                case 2: {
                    helperText.setText(R.string.sp_cannot_enter_more_letters_NORMAL);
                }
                break;
                case 3: {
                    helperText.setText(R.string.sp_already_exist_this_word_new_NORMAL);
                }
                break;
                default:
                    //do nothing
                    return;
            }
            inputField.setBackgroundTintList(errorTint);
            errorShown = true;
        }
    }

    private void saveWord() {
        if (dictionaryService != null && inputField != null) {
            // The event is logged on every save attempt, before it is known whether the word is
            // new.
            LDBLoggerManager.sendMessage(getActivity(), LDBLogEvent.EVENT_DICTIONARY);

            // The trimmed text is what is checked and stored, so surrounding spaces never reach
            // the dictionary.
            String userInput = inputField.getText().toString().trim();
            if (dictionaryService.isNewWord(userInput)) {
                dictionaryService.addWord(userInput);
                getActivity().onBackPressed();
            } else {
                if (!inputField.hasFocus()) {
                    inputField.requestFocus();
                }
                // Selecting the whole text lets the next keystroke replace the duplicate word.
                inputField.selectAll();
                showError(3); //already exist
            }
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.user_dict_settings_add_dialog_title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;

        Handler handler;
        switch (view.getId()) {
            case R.id.button_save: {
                saveWord();
                break;
            }
            case R.id.button_cancel: {
                handler = new Handler();
                // The back press is posted keyboardDelay milliseconds later on a Handler bound to
                // this thread's Looper; BackPressRunnable calls getActivity() only when it runs.
                handler.postDelayed(new BackPressRunnable(this), keyboardDelay);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Activity activity = getActivity();
        if (DebugAssert.checkNull(activity)) return null;

        inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflated with a null parent, so layout parameters on the XML root are not applied.
        View view = inflater.inflate(R.layout.user_dictionary_add_word_fullscreen, null);

        if (view == null) return null;

        saveButton = view.findViewById(R.id.button_save);
        Button cancelButton = view.findViewById(R.id.button_cancel);
        // The layout must contain button_save and button_cancel, since both are used directly.
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        inputField = view.findViewById(R.id.user_dictionary_add_word_text);
        helperText = view.findViewById(R.id.helper_text);

        if (inputField != null) {
            // Registering this fragment as the TextWatcher runs validation and updates the save
            // button on every edit.
            inputField.addTextChangedListener(this);
        }

        dictionaryService = new UserDictionaryAccess(activity);

        Resources res = activity.getResources();
        if (!DebugAssert.checkNull(res)) {
            keyboardDelay = res.getInteger(R.integer.pref_defval_personalization_show_keyboard_delay);
        }

        filterText = activity.getString(R.string.settings_userdictionary_filter);
        minLength = activity.getResources().getInteger(R.integer.maximum_user_dictionary_word_length);

        ThemeResources themeResources = ThemeResources.getInstance(activity);
        if (themeResources != null) {
            // normalTint uses the theme accent colour and errorTint the warning colour; hideError
            // and showError switch the field between them.
            normalTint = ColorStateList.valueOf(themeResources.getColor(ThemeColorKey.COLOR_ACCENT, 0));
            errorTint = ColorStateList.valueOf(themeResources.getColor(ThemeColorKey.COLOR_WARNING_COLOR, 0));
            helperText.setTextColor(themeResources.getColor(ThemeColorKey.COLOR_WARNING_COLOR, 0));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        showKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (saveButton != null) {
            // Sets save from the text before the edit. onTextChanged runs next and overwrites this
            // with the validation result, so the final state comes from validateInput.
            if (TextUtils.isEmpty(s)) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String word = "";
        // A null sequence is treated as empty, which hides errors and disables save.
        if (s != null) {
            word = s.toString();
        }
        boolean isActive = validateInput(word);

        if (saveButton != null) {
            saveButton.setEnabled(isActive);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
