/*
 * Commits punctuation keys straight to the editor, with label substitutions. A long press with
 * INSERT_SPECIAL_LABEL turns "*" into ",", "#" into ";" and "0+" into "+". A normal press turns
 * labels containing "P" into "," and labels containing "W" into ";". commitToEditor then maps the
 * exact labels "W", "P" and "0+" to ";", "," and "0". Each commit runs in its own batch edit and
 * is recorded by the performance logger.
 */
package com.lge.ime.logic.input;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.logic.input.text.ComposingConnection;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

public class PunctuationInputHandler extends SymbolInputHandler {

    private static final String TAG = "o";
    private final Logger performanceLogger = LoggerManager.getLogger(LogFeature.PerformanceSingleTyping);

    public PunctuationInputHandler(InputMethodService inputMethodService,
            EditorInfo editorInfo, InputControl inputControl,
            InputLanguage inputLanguage) {
        
        super(inputMethodService, editorInfo, inputControl, inputLanguage);
        
    }
    
    /**
     * For long-press actions other than INSERT_SPECIAL_LABEL, the label is committed unchanged
     * here and still passes through commitToEditor's substitutions; an empty label commits
     * nothing.
     */
    @Override
    public void handleLongPressAction(LongPressKeyActionType longPressAction, IKey key, int inputCode) {
        CharSequence text = null;
        text = key.getKeyLabel(false);
        if ( TextUtils.isEmpty(text) ) {
            return;
        }
        if ( longPressAction == LongPressKeyActionType.INSERT_SPECIAL_LABEL ) {
            if ( text.equals("*") ) {
                text = ",";
            } else if ( text.equals("#") ) {
                text = ";";
            } else if ( text.equals("0+") ) {
                text = "+";
            } else {
                // Any other label commits nothing for this action.
                Log.w(TAG, "Nothing happened for LongPressKeyActionType.INSERT_SPECIAL_LABEL.");
                return;
            }
        }
        commitToEditor(text);
    }

    /**
     * The shifted label is used when shift is on. "P" is tested before "W", so a label containing
     * both becomes ",". Shift is cleared after every key, even when the label is empty.
     */
    @Override
    protected void handleKey(IKey key) {
        if (DebugAssert.checkNull(ime) || DebugAssert.checkNull(key) || DebugAssert.checkNull(shiftStatus)) {
            return;
        }
        
        CharSequence keyLabel = key.getKeyLabel(shiftStatus.isShifted());
        
        if ( TextUtils.isEmpty(keyLabel) == false ) {
            if ( String.valueOf(keyLabel).contains("P") ) {
                keyLabel = ",";
            } else if ( String.valueOf(keyLabel).contains("W") ) {
                keyLabel = ";";
            }
            commitToEditor(keyLabel);
        }
        updateShiftStatus(false, false);
    }

    /**
     * The substitutions use equals, so they match only String values equal to the whole label. For
     * example, "0+" becomes "0" here, whereas the long-press path has already turned it into "+".
     */
    @Override
    protected void commitToEditor(CharSequence text) {
        if ( TextUtils.isEmpty(text) ) {
            Log.e(TAG, "Can't commit key");
            return;
        } else {
            if ( text.equals("W") ) {
                text = ";";
            } else if ( text.equals("P") ) {
                text = ",";
            } else if ( text.equals("0+") ) {
                text = "0";
            }
        }
        ComposingConnection conn = getInputConnection();
        if (DebugAssert.checkNull(conn)) {
            return;
        }
        conn.beginBatchEdit();
        conn.commitText(text, 1);
        conn.endBatchEdit();
        // One log entry per committed text, taken after the batch edit ends.
        performanceLogger.log("Char Committed");
    }
    
}
