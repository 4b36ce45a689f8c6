package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.logic.input.hangul.DubeolComposer;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * 한국어 입력을 처리하기 위한 필터 클래스이다.
 */
public class KoreanInputLogic extends CommonInputLogic {

    private final StringBuilder buffer;
    
    private DubeolComposer composer;
    
    private final MultitapKeyHandler multitapTimer = new MultitapKeyHandler(this, 2000);

    public KoreanInputLogic(InputMethodService service, EditorInfo editorinfo, InputControl inputcontrol) {
        super(service, editorinfo, inputcontrol);
        
        buffer = new StringBuilder();
        composer = new DubeolComposer();
    }

    @Override
    protected void insertSpaceKey() {       
            finishComposing(true);
            super.insertSpaceKey();
            multitapTimer.reset();
    }

    @Override
    protected void finishComposing(boolean flag) {
        super.finishComposing(flag);
        composer.reset();
    }

    @Override
    protected void handleBackspace(boolean flag) {
        if(!composeKey(8)) {
            super.handleBackspace(flag);
            multitapTimer.reset();
        }
    }

    @Override
    public void commitText(CharSequence charsequence) {
        multitapTimer.startTimer();
        commitAndApply(charsequence, true);
    }

    @Override
    public void onTimeout() {
        multitapTimer.reset();
        finishComposing(true);
    }

    protected boolean composeKey(int i) {
        ComposingConnection connection = getInputConnection();
        if (DebugAssert.checkNull(connection)) {
            return false;
        }

        boolean success = composer.processKey((char) i);
        connection.beginBatchEdit();

        int composeResult = composer.getResultType();
        if (composeResult == 1) {
            char current = composer.getCurrentChar();
            char pending = composer.getPendingChar();

            buffer.setLength(0);
            if (current != '\uffff') {
                buffer.append(current);
                if (pending != '\uffff') {
                    buffer.append(pending);
                }
                commitAndApply(buffer.toString(), true);
            } else {
                connection.commitText("", 1);
            }
            updateShiftStatus(false, false);
        } else if (composeResult == 2) {             
            connection.finishComposingText();
            commitAndApply(Character.toString(composer.getCurrentChar()), true);
        } else if (composeResult == 4) {
            char current = composer.getCurrentChar();
            char pending = composer.getPendingChar();

            connection.commitText(Character.toString(current), 1);
            commitAndApply(Character.toString(pending), true);
        }

        connection.endBatchEdit();

        return success;
    }

    @Override
    public void flushComposition() {
        finishComposing(true);
    }

    @Override
    protected void handleKey(IKey ikey) {
        if (DebugAssert.checkNull(ime)) {
            return;
        }

        int functionCode = ikey.getFunctionCode();
        if (functionCode == -72 || functionCode == -71) {
            composeKey(mapSpecialCode(ikey.getFunctionCode()));
            return;
        }

        CharSequence keyLabel = ikey.getKeyLabel(shiftStatus.isShifted());
        if (TextUtils.isEmpty(keyLabel)) {
            return;
        }

        if (!composeKey(keyLabel.charAt(0))) {
            String[] multitapInputSequence = ikey.getMultitapSequence(shiftStatus.isShifted());
            if (multitapInputSequence == null || multitapInputSequence.length == 0) {
                finishComposing(true);
                commitToEditor(keyLabel);
            } else {
                multitapTimer.onKeyPressed(ikey, shiftStatus);
            }
        }
    }

    // Convert function code to combination code
    private char mapSpecialCode(int functionCode) {
        if (functionCode != -72) {
            return '\u0001';
        }
        return '\u0002';
    }
}
