/*
 * Supplies the rows of a popup list of keyboard layout choices (dock, undock, split, merge,
 * floating) and turns a tapped row into input-view commands. getCount decides how many rows exist
 * from floating mode, full-keyboard mode and canDock. resolveDockType maps each position to a
 * DockType from the same state, so the two have to stay in step or rows fall to the default type.
 * getView binds each row's text and icon and stores the resolved DockType as the label's tag.
 * onClick reads that tag back through the ViewHolder, sends the matching command codes through the
 * InputViewContext and then asks the listener to dismiss the popup.
 */
package com.lge.ime.humaninterface.inputview.popup;

import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.DockController;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.util.AccessibilityUtil;

public class DockModeAdapter extends LanguageListAdapter implements View.OnClickListener {
    private final Context context3;
    private final InputViewContext inputViewContext2;

    /**
     * Kinds of row the list can show; getItemId returns the ordinal, so reordering these constants
     * changes item ids.
     */
    protected enum DockType {
        DOCK,
        DOCK_MERGE,
        UNDOCK,
        SPLIT,
        MERGE,
        FLOATING
    }
    
    /**
     * Child views of one row, attached to the row as its tag so a recycled row does not repeat
     * findViewById.
     */
    class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

    public DockModeAdapter(Context context, InputViewContext vc, PopupCallback2 listener) {
        super(context, vc, listener);
        context3 = context;
        inputViewContext2 = vc;
    }

    /**
     * In floating mode only position 0 (DOCK) and position 1 (SPLIT) are used. Otherwise position
     * 0 is UNDOCK when DockController reports docked, DOCK_MERGE when undocked with a split layout
     * active, and DOCK in other cases. Position 1 is FLOATING unless the keyboard is full and
     * docking is allowed, in which case it is MERGE or SPLIT by split state. Position 2 is
     * FLOATING. Example: docked, full keyboard, no split gives UNDOCK, SPLIT, FLOATING; the same
     * state on a non-full keyboard has a count of 2, giving UNDOCK, FLOATING.
     */
    private DockType resolveDockType(int position) {
        KeyboardLayoutManager km = KeyboardLayoutManager.getInstance(context3, inputViewContext2);
        // Positions outside the cases below keep this DOCK default.
        DockType type = DockType.DOCK;

        if (km.isFloatingMode()) {
            switch (position) {
            case 0:
                type = DockType.DOCK;
                break;
            case 1:
                type = DockType.SPLIT;
                break;
            default:
                type = DockType.DOCK;
                break;
            }

            return type;
        }

        switch (position) {
        case 0:
            DockController dc = DockController.getInstance(context3, inputViewContext2);
            if (dc != null && dc.isDocked()) {
                type = DockType.UNDOCK;
            } else {
                if (inputViewContext2 != null && km.isSplitLayoutActive(inputViewContext2.getInputMode())) {
                    type = DockType.DOCK_MERGE;
                } else {
                    type = DockType.DOCK;
                }
            }

            break;
        case 1:
            if (!this.isFullKeyboardMode()) {
                type = DockType.FLOATING;
            } else if (!this.canDock()) {
                type = DockType.FLOATING;
            } else {
                if (km.isSplitLayoutActive(inputViewContext2.getInputMode())) {
                    type = DockType.MERGE;
                } else {
                    type = DockType.SPLIT;
                }
            }
            break;
        case 2:
            type = DockType.FLOATING;
            break;
        default:
            break;
        }

        return type;
    }

    /**
     * Looks up the row's icon and label and stores the holder as the view's tag, which
     * getDockViewHolder and onClick later read back; returns null when checkNull reports a null
     * view.
     */
    private ViewHolder createDockViewHolder(View v) {
        if (checkNull(v)) {
            return null;
        }
        ViewHolder vh = new ViewHolder();
        vh.icon = (ImageView) v.findViewById(R.id.popup_list_item_dock_mode);
        vh.label = (TextView) v.findViewById(R.id.popup_list_item_dock_mode_text);
        v.setTag(vh);
        return vh;
    }
    
    /**
     * Reuses the holder already in the view's tag and builds one otherwise; a null view gives
     * null.
     */
    private ViewHolder getDockViewHolder(View convertView) {
        ViewHolder vh = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                vh = (ViewHolder) tag;
            } else {
                vh = createDockViewHolder(convertView);
            }
        }
        return vh;
    }

    /**
     * Rebinds every row, so resolveDockType runs again against the current keyboard state.
     */
    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Floating mode gives 2 rows (DOCK, SPLIT) when the keyboard is full and docking is allowed,
     * else 1 (DOCK only); non-floating gives 3 or 2 under the same test, matching the positions
     * resolveDockType handles.
     */
    @Override
    public int getCount() {
        KeyboardLayoutManager km = KeyboardLayoutManager.getInstance(context3, inputViewContext2);
        int count = 0;

        if (km.isFloatingMode()) {
            if (this.isFullKeyboardMode() && this.canDock()) {
                count = 2;
            } else {
                count = 1;
            }
        } else {
            if (this.isFullKeyboardMode() && this.canDock()) {
                count = 3;
            } else {
                count = 2;
            }
        }

        return count;

    }

    /**
     * Id is the ordinal of getItem's value, with -1 kept for a null item.
     */
    @Override
    public long getItemId(int position) {
        DockType type = getItem(position);
        if (type == null) {
            return -1;
        } else {
            return type.ordinal();
        }
    }

    @Override
    public DockType getItem(int position) {
        return DockType.DOCK;
    }

    /**
     * Returns null for any position outside 0 to getCount() minus 1. With no recycled view, the
     * dock_item layout is inflated and given a fresh holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = this.getCount();

        if (position >= 0 && position < count) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context3).inflate(R.layout.dock_item, null);
                vh = createDockViewHolder(convertView);
            } else {
                vh = getDockViewHolder(convertView);
            }
            
            Resources res = context3.getResources();
            Configuration config = (res != null) ? res.getConfiguration() : null;
            // Copies the configuration's layout direction onto the row so it mirrors correctly in
            // right-to-left locales, and only writes when the two differ.
            if (config != null && config.getLayoutDirection() != convertView.getLayoutDirection()) {
                convertView.setLayoutDirection(config.getLayoutDirection());
            }

            if (checkNull(convertView)) {
                return null;
            }
            if (checkNull(vh)) {
                return null;
            }

            TextView label = vh.label;
            ImageView icon = vh.icon;

            // The type is resolved at bind time from live keyboard state, and the label tag
            // records it so a later click acts on what this row showed.
            DockType dt = this.resolveDockType(position);
            switch (dt) {
            case DOCK:
                label.setText(R.string.keyboard_type_dock);
                icon.setImageResource(R.drawable.ime_keypad_icon_layout_dock_tint);
                label.setTag(DockType.DOCK);
                break;
            case DOCK_MERGE:
                label.setText(R.string.keyboard_type_dock_and_merge);
                icon.setImageResource(R.drawable.ime_keypad_icon_layout_dock_tint);
                label.setTag(DockType.DOCK_MERGE);
                break;
            case UNDOCK:
                label.setText(R.string.keyboard_type_undock);
                icon.setImageResource(R.drawable.ime_keypad_icon_layout_undock_tint);
                label.setTag(DockType.UNDOCK);
                break;
            case SPLIT:
                label.setText(R.string.keyboard_type_split);
                icon.setImageResource(R.drawable.ime_keypad_icon_layout_split_tint);
                label.setTag(DockType.SPLIT);
                break;
            case MERGE:
                label.setText(R.string.keyboard_type_merge);
                icon.setImageResource(R.drawable.ime_keypad_icon_layout_undock_tint);
                label.setTag(DockType.MERGE);
                break;
            case FLOATING:
                label.setText(R.string.keyboard_type_floating);
                icon.setImageResource(R.drawable.ime_keypad_icon_layout_floating_tint);
                label.setTag(DockType.FLOATING);
                break;
            default:
                break;
            }

            // Listeners are set on every bind because recycled rows come back from other
            // positions.
            convertView.setOnTouchListener(this);
            convertView.setOnClickListener(this);
            return convertView;
        } else {
            return null;
        }
    }

    /**
     * Reads the DockType that getView stored in the row's label tag. DOCK, DOCK_MERGE and SPLIT
     * send -24 first while floating, then their own code; UNDOCK, MERGE and FLOATING send a single
     * code. The listener is asked to dismiss even when the tag holds no DockType.
     */
    @Override
    public void onClick(View v) {
        ViewHolder vh = this.getDockViewHolder(v);
        TextView label = (vh != null) ? vh.label : null;

        Object obj = label.getTag();
        if (obj instanceof DockType) {
            DockType dt = (DockType)obj;
            KeyboardLayoutManager km = KeyboardLayoutManager.getInstance(context3, inputViewContext2);
            switch (dt) {
            case DOCK:
            case DOCK_MERGE:
                if (km.isFloatingMode()) {
                    inputViewContext2.handleCommand(-24);
                }
                inputViewContext2.handleCommand(-121);
                break;
            case UNDOCK:
                inputViewContext2.handleCommand(-122);
                break;
            case SPLIT:
                if (km.isFloatingMode()) {
                    inputViewContext2.handleCommand(-24);
                }
                inputViewContext2.handleCommand(-123);
                break;
            case MERGE:
                inputViewContext2.handleCommand(-124);
                break;
            case FLOATING:
                inputViewContext2.handleCommand(-24);
                break;
            default:
                break;
            }
        }
        if (listener != null) {
            listener.dismiss();
        }
    }

    /**
     * False for EMOJI or HANDWRITING input mode or while touch exploration is active; true
     * otherwise, including when there is no input view context.
     */
    private boolean canDock() {
        if (inputViewContext2 != null) {
            InputMode mode = inputViewContext2.getInputMode();

            if (mode == InputMode.EMOJI) {
                return false;
            }

            if (mode == InputMode.HANDWRITING) {
                return false;
            }

            if (AccessibilityUtil.isTouchExplorationActive()) {
                return false;
            }

        }
        return true;
    }

    /**
     * Falls back to true when either the context or its input mode is null.
     */
    private boolean isFullKeyboardMode() {
        if (inputViewContext2 != null) {
            InputMode mode = inputViewContext2.getInputMode();
            if (mode != null) {
                return mode.isFullKeyboard();
            }
        }

        return true;
    }

    /**
     * The first row is always reported as selected.
     */
    @Override
    public int getSelectedPosition() {
        return 0;
    }
}
