package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.DialogThemes;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * An abstract class that is used as a superclass of an adapter that constructs a popup list.
 * <p>
 * This class shares item selection and rendering,
 * and OnClickListener and OnTouchListener handling among its subclasses.
 * </p><p>
 * Moreover, an inner class is defined to maintain a viewholder when creating a View object.
 * </p>
 *
 * @see com.lge.ime.humaninterface.inputview.popup.LanguagePopupAdapter
 * @see android.widget.ListAdapter
 */
public abstract class LanguageListAdapter extends BaseAdapter implements
		View.OnClickListener, View.OnTouchListener {

	protected final Context context;
	protected final InputViewContext inputViewContext;
	protected final PopupCallback2 listener;

	/**
	 * get the position of selected items as an integer value.
	 * @return position of the selected item
	 */
	public abstract int getSelectedPosition();

	/**
	 * Refreshes the popup list.
	 */
	public abstract void refresh();

	/**
	 * Kept in the row view's tag so child lookups happen once per view.
	 */
	class ViewHolder {
		public TextView label;
		public RadioButton checkBox;
	}

	/**
	 * Constructor.
	 * <p>
	 * Touch events are not handled by an adapter created with this constructor.
	 * </p>
	 *
	 * @param context default context used by the adapter
	 * @param contextModule input view context used by the adapter
	 */
	public LanguageListAdapter(Context context, InputViewContext contextModule) {
		this.context = context;
		this.inputViewContext = contextModule;
		// With a null listener, onTouch does nothing and returns false.
		this.listener = null;
	}

	/**
	 * Constructor.
	 *
	 * @param context default context used by the adapter
	 * @param contextModule input view context used by the adapter
	 * @param listener handle when using onTouch event
	 */
	public LanguageListAdapter(Context context, InputViewContext contextModule,
			PopupCallback2 listener) {
		this.context = context;
		this.inputViewContext = contextModule;
		this.listener = listener;
	}

	/**
	 * create a ViewHolder object and return it.
	 * <p>
	 * The ViewHolder is stored in the tag of the view so that it can be reused.
	 * </p>
	 *
	 * @param view View used to create a viewholder.
	 * @return the created ViewHolder
	 */
	private ViewHolder createViewHolder(View view) {
		if (DebugAssert.checkNull(view)) {
			return null;
		}
		ViewHolder viewHolder = new ViewHolder();
		// A field is null when the inflated layout lacks that id.
		viewHolder.label = (TextView) view.findViewById(R.id.popup_list_item_text);
		viewHolder.checkBox = (RadioButton) view.findViewById(R.id.popup_list_item_check);

		view.setTag(viewHolder);
		return viewHolder;
	}

	/**
	 * Returns the ViewHolder of the view, creating it if missing,
	 * with its check box unchecked.
	 *
	 * @param view an internal view that the ViewHolder must have
	 * @return the ViewHolder to be reused
	 */
	protected ViewHolder getViewHolder(View view) {
		if (DebugAssert.checkNull(view)) {
			return null;
		}
		// check if view holder already exists.
		ViewHolder viewHolder;
		Object tag = view.getTag();
		// A view without a holder tag is reported and then given a new holder.
		if (tag instanceof ViewHolder)
			viewHolder = (ViewHolder) tag;
		else {
			DebugAssert.reportNullPointer();
			viewHolder = createViewHolder(view);
		}

		// Cleared on every reuse so a recycled row drops its old check; the selected row is
		// checked again afterward.
		viewHolder.checkBox.setChecked(false);
		return viewHolder;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThemeResources tr = ThemeResources.getInstance(context);
		Resources res = context.getResources();
		Configuration conf =
				(res != null) ? res.getConfiguration() : null;

		View view;
		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflate =
					DialogThemes.createInflater(context);

			view = inflate.inflate(R.layout.language_item, null);
			viewHolder = createViewHolder(view);

		} else {
			// reuse the holding object
			view = convertView;
			viewHolder = getViewHolder(view);
		}
		/*
		 *  adjust RTL.
		 */
		if (conf != null && conf.getLayoutDirection() != view.getLayoutDirection()) {
			view.setLayoutDirection(conf.getLayoutDirection());
		}

		if (DebugAssert.checkNull(viewHolder)) {
			return view;
		}

		RadioButton checkBox = viewHolder.checkBox;

		/* check if it must be the selected position */
		if (!DebugAssert.checkNull(checkBox) && (getSelectedPosition() == position) && !DebugAssert.checkNull(tr)) {
			checkBox.setVisibility(View.VISIBLE);
			if (!DebugAssert.checkNull(tr)) {
				checkBox.setChecked(true);
			}
		}

		// the divider of the last item is hidden.
		View divider = view.findViewById(R.id.divider);
		if (divider != null) {
			// The last row hides its divider; the divider is set in both cases so a recycled row
			// does not keep GONE.
			int last = getCount() - 1;
			if (position == last) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
		}

		// This adapter is the click listener for every row.
		view.setOnClickListener(this);

		return view;
	}

	/**
	 * Cancels auto dismiss on touch down and restarts it on touch up.
	 *
	 * @param view the view itself
	 * @param event MotionEvent object defined in the framework
	 * @return always false
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (listener == null) {
			return false;
		}

		// Only down and up are handled; returning false lets the list keep scrolling and clicking.
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			listener.cancelAutoDismiss();
			break;
		case MotionEvent.ACTION_UP:
			listener.restartAutoDismiss();
			break;
		}

		return false;
	}

}
