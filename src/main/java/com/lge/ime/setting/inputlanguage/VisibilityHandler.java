/*
 * Handler that, on ACTION_UPDATE_VISIBILITY, hides the row at the list's current dragPosition and
 * shows the others; DragAndDropListView sends it 20 ms after a drag starts and removes it when the
 * drag ends.
 */
package com.lge.ime.setting.inputlanguage;

import android.os.Handler;
import android.os.Message;

class VisibilityHandler extends Handler {
    final DragAndDropListView listView;
    static final int ACTION_UPDATE_VISIBILITY = 100;
    static final int ACTION_UPDATE_VISIBILITY_DELAY_MS = 20;

    VisibilityHandler(DragAndDropListView list) {
        listView = list;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == ACTION_UPDATE_VISIBILITY) {
            listView.updateChildVisibility(listView.dragPosition);
        }
    }
}
