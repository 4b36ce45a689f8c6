/*
 * Asks the user to confirm deleting emoji items and, when they accept, calls the listener with no
 * arguments, so the listener decides what gets deleted. The message is the single-item text or the
 * multi-item text depending on the flag given at construction. The dialog is shown through
 * DialogController on the source view's window, and a "deleted" toast appears only when confirm
 * returns true.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.util.DialogThemes;

public class EmojiDeleteDialog extends DialogController implements DialogInterface.OnClickListener {
	
	private final EmojiDeleteListener listener;
	private final boolean single;
	
	public interface EmojiDeleteListener {
		boolean confirm();
	}
	
	public EmojiDeleteDialog(Context context, EmojiDeleteListener listener, boolean single) {
		super(context);
		this.listener = listener;
		this.single = single;
	}
	
	public void showDeleteConfirm(View source) {
        AlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        if (builder == null) {
            return;
        }

        // The single flag selects the message; for example, false shows the multi-item delete
        // text.
        final Dialog dialog = builder.setMessage(single ?
		        R.string.sp_my_emoji_content_item_single_delete :
		        R.string.sp_my_emoji_content_item_multi_delete)
            .setPositiveButton(R.string.delete, this)
            .setNegativeButton(R.string.cancel, this)
            .create();
        showDialog(source, dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // The dialog is left to close through the AlertDialog button itself; the
                // controller keeps its reference until the next show or dismiss.
                if (listener != null && listener.confirm()) {
                    Toast.makeText(context, R.string.sp_deleted_NORMAL, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case DialogInterface.BUTTON_NEGATIVE:
                // Cancel clears the controller's stored dialog as well as closing it.
                dismissDialog();
                break;
        }
    }
}
