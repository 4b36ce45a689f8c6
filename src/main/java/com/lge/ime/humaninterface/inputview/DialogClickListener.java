package com.lge.ime.humaninterface.inputview;

import android.content.DialogInterface;

import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * Handles dialog button clicks.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * The owner supplies both the context for the language manager and the input controller that
	 * receives the handwriting switch.
	 */
	final InitGuidePopupManager owner;
	final InputLanguage item;

    /**
     * Creates a new instance.
     * @param owner The popup manager owning the dialog.
     * @param item The input language to enable handwriting for.
     */
    DialogClickListener(InitGuidePopupManager owner,
                    InputLanguage item) {
		this.owner = owner;
		this.item = item;
    }


    /**
     * Every button enables handwriting, because which is never read.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    	LanguageManager lm = LanguageManager.getInstance(owner.context);

		// Without a language manager, nothing is stored and the controller is not told.
		if (DebugAssert.checkNull(lm)) return;

		lm.setHandwritingEnabled(item, true);
		owner.inputController.enableHandwriting(item);
    }
}
