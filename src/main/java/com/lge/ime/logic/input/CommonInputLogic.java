package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

/**
 * &lt;p&gt;
 * 주요 역할 : 한국어 입력 필터들의 공통 기반 클래스
 * &lt;/p&gt;
 *
 */
public abstract class CommonInputLogic extends KoreanBaseLogic implements CommitCallback {

    /**
     * Only forwards to KoreanBaseLogic, which fixes the language to Korean and creates the Hanja
     * converter.
     */
    public CommonInputLogic(InputMethodService service, EditorInfo editorinfo, InputControl inputcontrol) {
        super(service, editorinfo, inputcontrol);
    }
}
