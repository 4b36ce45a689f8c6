package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.logic.input.hangul.ComposerOutput;
import com.lge.ime.logic.input.hangul.HangulKeyProcessor;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * 한글 자동자 입력기를 처리하기 위한 필터 클래스이다.
 * 2가지 입력 모드를 지원한다.
 * 1 자동자 입력
 * 2 멀티탭 입력
 */
public class AutomataInputLogic extends CommonInputLogic implements ComposerOutput {

    /**
     * Records which composer produced the current composing text. Switching from one composer to
     * the other commits the first one's text.
     */
    private static enum ComposeMode {
        NONE, AUTOMATA, MULTITAP
    }

    private ComposeMode composeMode = ComposeMode.NONE;

    private final HangulKeyProcessor automata = new HangulKeyProcessor(this);
    
    /**
     * onTimeout commits the composition when this handler fires.
     */
    private final MultitapKeyHandler multitapTimer = new MultitapKeyHandler(this, 2000);

    public AutomataInputLogic(InputMethodService service, EditorInfo editorinfo, InputControl inputcontrol) {
        super(service, editorinfo, inputcontrol);
    }
    
    /**
     * 사용자로부터 스페이스키 입력이 발생하였을 때 수행한다.
     * 자동자가 입력 스페이스를 처리한다. 만약 처리하지 않으면
     * 조합중인 글자가 성립한다.그 이후에 공백을 입력한다.
     */
    @Override
    protected void insertSpaceKey() {
        // Space is offered to the automata as -4 first. Only if it is refused is the composition
        // committed and a space inserted.
        if (!tryAutomata(-4)) {
            finishComposing(true);
            super.insertSpaceKey();
        }
    }

    /**
     * 멀티탭과 자동자 상태를 초기화하고 조합중인 글자를 확정한다.
     * **/
    @Override
    protected void finishComposing(boolean flag) {
        // Both composers and the mode are reset before committing, so no state carries into the
        // next character.
        multitapTimer.reset();
        automata.reset();
        composeMode = ComposeMode.NONE;
        super.finishComposing(flag);
    }

    /**
     * 사용자로부터 백스페이스 키입력이 발생하였을 때 수행한다.
     */
    @Override
    protected void handleBackspace(boolean flag) {
    	// Backspace is offered to the automata as -3 first. Otherwise the multitap state is
    	// dropped and the base deletion runs.
    	if(!tryAutomata(-3)) {
    		multitapTimer.reset();
    		super.handleBackspace(flag);
    	}
    }

    /**
     * 멀티탭 입력 문자를 조합중인 글자로 반영한다.
     * **/
    @Override
    public void commitText(CharSequence charsequence) {
        // Moving from automata to multitap commits the automata text first.
        if (composeMode == ComposeMode.AUTOMATA) {
            flushComposition();
        }
        composeMode = ComposeMode.MULTITAP;
        commitAndApply(charsequence, true);
    }
    
    @Override
    public void onTimeout() {
        finishComposing(true);
    }

    /**
     * 사용자로부터 키입력이 발생하였을 때 수행한다.
     * 자동자 처리가 가능한 키는 자동자에서, 멀티탭 키는 멀티탭에서 처리하고
     * 나머지는 조합중인 글자를 확정한 뒤 바로 입력한다.
     * **/
    @Override
    protected void handleKey(IKey key) {
        if (DebugAssert.checkNull(ime)) {
            return;
        }
        
        CharSequence keyLabel = key.getKeyLabel(shiftStatus.isShifted());
        if (TextUtils.isEmpty(keyLabel)) {
            return;
        }

        // Only function code -1 keys reach the automata. Then multitap is tried. If neither
        // accepts the key, the composition is committed and the label inserted.
        if (key.getFunctionCode() == -1) {
            if (tryAutomata(keyLabel.charAt(0))) {
                return;
            }
        }

        if(multitapTimer.onKeyPressed(key, shiftStatus) != null) {
            return;
        }

        finishComposing(true);
        commitToEditor(keyLabel);
    }

    /**
     * 자동자 상태를 초기화하고 조합중인 글자를 확정한다.
     * **/
    @Override
    public void flushComposition() {
        automata.reset();
        // Calls the base finishComposing so the override does not also reset multitap and
        // composeMode; the caller sets the mode.
        super.finishComposing(true);
    }
    
    /**
    * 멀티탭 상태를 초기화하고 조합중인 글자를 확정한다.
    **/
    @Override
    public void clearComposing() {
        multitapTimer.reset();
        super.finishComposing(true);
    }

    /**
     * 자동자 조합 결과를 조합중인 글자로 반영한다.
     * **/
    @Override
    public void updateComposingText(CharSequence charsequence) {
        if (composeMode == ComposeMode.MULTITAP) {
            clearComposing();
        }
        composeMode = ComposeMode.AUTOMATA;
        commitAndApply(charsequence, true);
    }

    /**
     * 사용자로부터 롱 프레스 키입력이 발생하였을 때 수행한다.
     */
    @Override
    protected void handleLongPressAction(LongPressKeyActionType actionType, IKey key, int keyCode) {
        finishComposing(true);
        super.handleLongPressAction(actionType, key, keyCode);
    }

    /**
     * 한글 자동자 처리를 시도한다.
     * 자동자가 키를 처리하면 멀티탭 타이머를 시작하고 true를 반환한다.
     */
    protected boolean tryAutomata(int keycode) {
        ComposingConnection connection = getInputConnection();
        // Without a connection this returns false, so callers fall back to their own handling.
        if (connection == null) {
            return false;
        }
        connection.beginBatchEdit();
        
        boolean success = automata.onKey(keycode);
        // The multitap timer starts only when the automata consumes the key.
        if (success) {
            multitapTimer.startTimer();
        }

        connection.endBatchEdit();
        return success;
    }
}
