/*
 * Key event callbacks extended with candidate visibility, key list replacement and layout refresh;
 * InputProxy hands an instance to the active logic.
 */
package com.lge.ime.logic.input;

import com.lge.ime.definition.IKey;
import com.lge.ime.logic.input.touch.KeyEventListener;

import java.util.List;

public interface InputEventListener extends KeyEventListener {
    void hideCandidates();

    void setKeys(List<IKey> list, boolean z);

    void showCandidates();

    void updateLayout();
}
