// Stand-in for the voice input trigger of Google's voiceime library (obfuscated class k), which is not on Maven Central.
package com.google.android.voiceime;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches to an enabled input method subtype of mode "voice" (a voice typing IME), as the
 * library's trigger does. a() looks the subtype up when input starts; b() switches to it.
 */
public class k {

    private final InputMethodService service;
    private InputMethodInfo voiceIme;
    private InputMethodSubtype voiceSubtype;

    public k(InputMethodService service) {
        this.service = service;
    }

    /** Called when input starts: finds the enabled voice subtype, if any. */
    public void a() {
        voiceIme = null;
        voiceSubtype = null;
        InputMethodManager imm = service.getSystemService(InputMethodManager.class);
        if (imm == null) {
            return;
        }
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            List<InputMethodSubtype> enabled = imm.getEnabledInputMethodSubtypeList(info, true);
            List<InputMethodSubtype> subtypes = enabled != null ? new ArrayList<>(enabled) : new ArrayList<>();
            // An input method with no subtype enabled by the user has all its subtypes enabled.
            for (int i = 0; subtypes.isEmpty() && i < info.getSubtypeCount(); i++) {
                subtypes.add(info.getSubtypeAt(i));
            }
            for (InputMethodSubtype subtype : subtypes) {
                if ("voice".equals(subtype.getMode())) {
                    voiceIme = info;
                    voiceSubtype = subtype;
                    return;
                }
            }
        }
    }

    /** The voice key: switches to the voice subtype found by a(). */
    public void b() {
        if (voiceIme == null) {
            a();
        }
        if (voiceIme != null) {
            service.switchInputMethod(voiceIme.getId(), voiceSubtype);
        }
    }
}
