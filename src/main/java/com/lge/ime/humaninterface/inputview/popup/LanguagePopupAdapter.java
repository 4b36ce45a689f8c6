package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.DialogThemes;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter that is used to fill the popup list.
 * <p>
 * In this class, the keyboard types of the current language are displayed to the user,
 * and one of them can be chosen.
 * </p>
 *
 * @see com.lge.ime.humaninterface.inputview.popup.LanguageListAdapter
 */
public class LanguagePopupAdapter extends LanguageListAdapter {

	private List<KeyboardType> items;
	private KeyboardType selectedItem;
	private String title;

	/**
	 * Constructor.
	 *
	 * @param context the context to be used as a base event
	 * @param modules each functional module for IME
	 */
	public LanguagePopupAdapter(Context context, InputViewContext modules) {
		super(context, modules);
	}

	/**
	 * Selects the given keyboard type.
	 * <p>
	 * Handwriting is requested by a key code; any other type is saved
	 * as the input mode of the current language.
	 * </p>
	 *
	 * @param keyboardType the keyboard mode corresponding to the language
	 * @see com.lge.ime.util.keyboard.KeyboardType
	 * @see com.lge.ime.util.language.InputLanguage
	 */
	private void selectLanguage(KeyboardType keyboardType) {
		// Choosing the type that is already selected does nothing.
		if (DebugAssert.checkNull(inputViewContext) || (selectedItem == keyboardType)) {
			return;
		}

		// Handwriting is requested by a key code instead of being saved as the input mode, and the
		// selection is updated without waiting for a result.
		if (keyboardType == KeyboardType.HANDWRITING) {
			// Special case : ignore languageItem
			inputViewContext.handleCommand(-23);
			selectedItem = keyboardType;
		} else {
			LanguageManager languageManager = LanguageManager.getInstance(context);

			if (DebugAssert.checkNull(languageManager)) {
				return;
			}
			InputLanguage currentLanguage = languageManager.getCurrentLanguage();
			// The selection changes and the context is notified only when the save succeeds.
			if (languageManager.saveInputMode(currentLanguage, keyboardType)) {
				selectedItem = keyboardType;
				inputViewContext.refreshKeyboardLayout();
			}
		}
	}

	public int getSelectedPosition() {
		if (DebugAssert.checkNull(items)) {
			return 0;
		}
		// Gives -1 when the selected type is not in the list, so no row is checked.
		return items.indexOf(selectedItem);
	}

	public void refresh() {
		LanguageManager languageManager = LanguageManager.getInstance(context);

		if (DebugAssert.checkNull(languageManager)) {
			return;
		}
		InputLanguage currentLanguage = languageManager.getCurrentLanguage();

		if (DebugAssert.checkNull(currentLanguage)) {
			return;
		}
		title = LanguageUtil.getTranslatedName(context, currentLanguage.getLanguage());

		// Rebuilt on every refresh; when handwriting is present it comes first and shifts every
		// other type down one position.
		items = new ArrayList<KeyboardType>();
		// handwriting comes first when it is supported
		if (SolutionLoader.isHandwritingSupportedFor(context, currentLanguage)) {
			items.add(KeyboardType.HANDWRITING);
		}

		KeyboardType[] types = currentLanguage.getKeyboardTypes();
		if (types != null) {
			Collections.addAll(items, types);
		}

		// The saved mode may be missing from items, in which case getSelectedPosition returns -1.
		selectedItem = languageManager.getInputMode(currentLanguage);
		notifyDataSetChanged();
	}

	public int getCount() {
		return (DebugAssert.checkNull(items)) ? 0 : items.size();
	}

	public KeyboardType getItem(int position) {
		// position must be in range; List.get throws otherwise.
		return (DebugAssert.checkNull(items)) ? null : items.get(position);
	}

	public long getItemId(int position) {
		KeyboardType item = getItem(position);
		// The item id is the enum ordinal, or -1 when there is no item.
		return DebugAssert.checkNull(item) ? -1 : item.ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int n = getCount();
		if (position < 0 || position >= n) {
			return null;
		}

		View view = convertView;

		LayoutInflater inflate =
				DialogThemes.createInflater(context);
		if (inflate != null) {
			// convertView is reused only when no inflater is available; otherwise a fresh row is
			// inflated each time.
			view = super.getView(position, inflate.inflate(R.layout.language_popup_item,
					null), parent);
		}
		if (DebugAssert.checkNull(view)) {
			return null;
		}
		ViewHolder viewHolder;
		// getViewHolder clears the check, and the check below sets it again for the selected row.
		viewHolder = getViewHolder(view);

		if (DebugAssert.checkNull(viewHolder)) {
			return null;
		}

		TextView textView = viewHolder.label;

		if (!DebugAssert.checkNull(textView)) {
			KeyboardType item = getItem(position);

			if (!DebugAssert.checkNull(item)) {
				String label = item.getDisplayName(context, R.string.chinese_displayname_format_for_layout_popup);
				textView.setText(label);
				// The type is stored in the label's tag so onClick can read it back.
				textView.setTag(item);
			}
		}

		RadioButton checkBox = viewHolder.checkBox;

		if (!DebugAssert.checkNull(checkBox)) {

			if (getSelectedPosition() == position) {
				checkBox.setChecked(true);
			}
		}

		return view;
	}

	public void onClick(View view) {

		// view is the row itself, whose tag holds the ViewHolder.
		ViewHolder viewHolder = getViewHolder(view);
		TextView textview = (DebugAssert.checkNull(viewHolder) ? null : viewHolder.label);

		if (DebugAssert.checkNull(textview)) {
			return;
		}
		Object rawObject = textview.getTag();

		KeyboardType language = (rawObject instanceof KeyboardType) ?
				(KeyboardType) rawObject : null;

		if (DebugAssert.checkNull(language)) {
			return;
		}

		if (inputViewContext != null) {
			// Sent before the selection is applied, including when the already selected type is
			// clicked again.
			inputViewContext.handleCommand(-126);
		}

		selectLanguage(language);
	}

}
