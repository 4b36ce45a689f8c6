/*
 * Asks the user to confirm deleting one category and passes the held item to the listener when
 * they accept. showDeleteConfirm builds the alert with the shared themed builder and hands it to
 * DialogController, which attaches it to the source view's window. This object handles both
 * buttons. A "deleted" toast appears only when the listener reports that the delete succeeded.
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

public class CategoryDeleteDialog extends DialogController implements DialogInterface.OnClickListener {
	
	private final CategoryDeleteListener listener;
	private final ContentItemHolder item;
	
	public interface CategoryDeleteListener {
		boolean onDelete(ContentItemHolder item);
	}
	
	public CategoryDeleteDialog(Context context, CategoryDeleteListener listener, ContentItemHolder item) {
		super(context);
		this.listener = listener;
		this.item = item;		
	}
	
	public void showDeleteConfirm(View source) {
        AlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        // With no builder, nothing is shown and no previous dialog is dismissed.
        if (builder == null) {
            return;
        }

        final Dialog dialog = builder.setMessage(R.string.sp_ani_sticker_category_delete_popup_description)
            .setPositiveButton(R.string.delete, this)
            .setNegativeButton(R.string.cancel, this)
            .create();
        showDialog(source, dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // The controller does not dismiss the dialog here; AlertDialog buttons close it
                // themselves, but the stored reference stays set until the next showDialog or
                // dismissDialog call.
                if (listener != null && listener.onDelete(item)) {
                    Toast.makeText(context, R.string.sp_deleted_NORMAL, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Cancel goes through dismissDialog so the stored reference is also cleared.
            case DialogInterface.BUTTON_NEGATIVE:
                dismissDialog();
                break;
        }
    }
}
