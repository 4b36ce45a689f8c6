/*
 * Keeps the keyboard's current language and the system's selected input method subtype in step.
 * applySubtype switches the keyboard to the language named in a subtype's extra value. syncState
 * compares the system's current subtype with the keyboard's language and either adopts the system
 * choice or schedules secure-settings writes through SubtypeSyncManager. refresh runs syncState
 * and then always republishes the enabled language list, while clear nulls the references so later
 * calls do nothing.
 */
package com.lge.ime.util.subtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.language.InputLanguage;

import java.util.List;

public final class InputMethodSubtypeController {
    private Context context;
    LanguageManager configManager;
    private InputViewContext subtypeManager;

    public InputMethodSubtypeController(Context context, InputViewContext subtypeManager) {
        this.context = context;
        this.subtypeManager = subtypeManager;
        // The constructor syncs right away, so the context and the InputViewContext must be usable
        // when it is called.
        this.configManager = LanguageManager.getInstance(this.context);
        refresh();
    }

    public void applySubtype(InputMethodSubtype subtype) {
        if (subtype != null && this.subtypeManager != null) {
            String languageName = subtype.getExtraValue();
            if (!TextUtils.isEmpty(languageName)) {
                InputLanguage newLanguage = InputLanguage.forLanguageName(languageName);
                InputLanguage currentLanguage = this.subtypeManager.getCurrentLanguage();
                List<InputLanguage> subtypes = this.subtypeManager.getLanguageList();
                // The switch happens only when both languages resolve, the new one is in the
                // enabled list and it differs from the current one; an unknown extra value is
                // ignored.
                if (currentLanguage != null && newLanguage != null && subtypes != null && subtypes.contains(newLanguage) && !currentLanguage.equals(newLanguage)) {
                    this.subtypeManager.changeLanguage(newLanguage);
                }
            }
        }
    }

    public void clear() {
        this.context = null;
        this.configManager = null;
        this.subtypeManager = null;
    }

    public void syncState() {
        if (this.context != null && this.subtypeManager != null && this.configManager != null) {
            InputMethodSubtype currentSubtype = ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();
            InputLanguage systemLanguage = null;
            if (currentSubtype != null) {
                systemLanguage = InputLanguage.forLanguageName(currentSubtype.getExtraValue());
            }
            InputLanguage currentLanguage = this.subtypeManager.getCurrentLanguage();
            List<InputLanguage> subtypes = this.subtypeManager.getLanguageList();
            // getInstance stores the shared context and write delay only on first use; the static
            // calls below depend on them.
            SubtypeSyncManager.getInstance(this.context);
            // With no usable system subtype, the keyboard's language and enabled list are written
            // out as the system state.
            if (systemLanguage == null) {
                SubtypeSyncManager.scheduleSelectedSubtype(currentLanguage);
                SubtypeSyncManager.updateSubtypeList(subtypes);
            } else if (currentLanguage != null && subtypes != null && !currentLanguage.equals(systemLanguage)) {
                if (subtypes.contains(systemLanguage)) {
                    // The system's choice is adopted only when LanguageManager reports no active
                    // language.
                    if (this.configManager.getActiveLanguage() == null) {
                        this.subtypeManager.changeLanguage(systemLanguage);
                    }
                } else if (subtypes.contains(systemLanguage)) {
                    SubtypeSyncManager.scheduleSelectedSubtype(systemLanguage);
                } else {
                    SubtypeSyncManager.scheduleSelectedSubtype(currentLanguage);
                }
                // The enabled list is republished only when there is no active language.
                if (this.configManager.getActiveLanguage() == null) {
                    SubtypeSyncManager.updateSubtypeList(subtypes);
                }
            }
        }
    }

    public void refresh() {
        syncState();
        if (this.subtypeManager != null) {
            List<InputLanguage> subtypes = this.subtypeManager.getLanguageList();
            SubtypeSyncManager.getInstance(this.context);
            SubtypeSyncManager.updateSubtypeList(subtypes);
        }
    }
}
