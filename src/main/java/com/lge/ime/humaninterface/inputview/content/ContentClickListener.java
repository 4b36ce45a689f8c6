/*
 * Routes clicks in the content panel. The host is dismissed first on every click. The clicked
 * view's id then picks a command for the input controller. For any other view, the
 * ContentItemHolder stored as the tag of its parent layout is selected on the host.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.view.View;
import android.view.ViewGroup;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;

public class ContentClickListener implements View.OnClickListener {
    private ContentHost host;
    private InputViewContext inputController;

    public ContentClickListener(ContentHost host, InputViewContext inputController) {
        this.host = host;
        this.inputController = inputController;
    }

    @Override
    public void onClick(View v) {
        if (v == null || inputController == null || host == null) {
            return;
        }

        host.dismiss();

        switch (v.getId()) {
            case R.id.go_to_keyboard:
                inputController.handleCommand(-51);
                break;
            case R.id.go_to_gallery:
                inputController.handleCommand(-106);
                break;
            case R.id.go_to_created_new:
                // The create-new button sends a command that depends on the current content mode;
                // any other mode does nothing beyond the dismiss.
                InputMode inputMode = inputController.getInputMode();

                switch (inputMode) {
                    case CONTENT_MY_ANIMOJI:
                    case CONTENT_MY_AVATAR:
                        inputController.handleCommand(-107);
                        break;
                    case CONTENT_MY_EMOJI:
                        inputController.handleCommand(-105);
                        break;
                    default:
                        break;
                }
                break;
            default:
                if (this.host != null) {
                    // Item views must sit directly in a layout tagged with a ContentItemHolder, or
                    // these casts throw ClassCastException.
                    final ViewGroup itemLayout = (ViewGroup) v.getParent();
                    final ContentItemHolder holder = (ContentItemHolder) itemLayout.getTag();
                    host.selectItem(holder);
                }
                break;
        }
    }
}
