/*
 * Shows a delete-confirmation dialog. When its delete button is pressed, it asks the WordDeleter
 * to remove the word and shows a toast only if that call returns true. The constructor resolves
 * the message and both button labels once; show then builds an AlertDialog with this object as the
 * listener for both buttons, so onClick receives the button that was pressed.
 */
package com.lge.ime.setting.userdictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.util.nullcheck.DebugAssert;

public class DeleteWordDialog implements DialogInterface.OnClickListener {
    private final WordDeleter listener;
    private final boolean singleWord;
    private final String message;
    private final String cancelLabel;
    private final String deleteLabel;
    private final Context context;

    /**
     * singleWord picks the single-word or multi-word message. The context must be non-null,
     * because getResources is called on it directly.
     */
    public DeleteWordDialog(Context context, WordDeleter listener, boolean singleWord) {
        this.listener = listener;
        this.singleWord = singleWord;
        this.context = context;

        Resources res = context.getResources();
        if (!DebugAssert.checkNull(res)) {
            // singleWord selects the message. If resources are null, all three strings stay null
            // and show shows nothing.
            message = res
                    .getString(singleWord ? R.string.sp_single_word_delete : R.string.sp_multi_word_delete);
            cancelLabel = res.getString(R.string.cancel);
            deleteLabel = res.getString(R.string.delete);
        }
        else {
            this.message = null;
            this.cancelLabel = null;
            this.deleteLabel = null;
        }
    }

    public void show() {
        if (context == null) return;
        if (message == null || cancelLabel == null || deleteLabel == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(deleteLabel, this)
                .setNegativeButton(cancelLabel, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // The toast appears only when deleteWord reports success. A null listener or a false
            // return closes the dialog without any notice.
            if (listener != null && listener.deleteWord()) {
                Toast.makeText(context, R.string.sp_deleted_NORMAL, Toast.LENGTH_SHORT).show();
            }
            break;
        // Cancel needs no work, since an AlertDialog button dismisses the dialog by itself.
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        }
    }

    /**
     * Returning true means a word was removed, which is what triggers the toast.
     */
    public interface WordDeleter {
        public boolean deleteWord();
    }
}
