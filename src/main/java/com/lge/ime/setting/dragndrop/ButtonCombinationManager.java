/*
 * Keeps the ordered row of button views for the keyboard button-combination editor, converts it to
 * and from the stored "CATEGORY keyType|..." string, and positions the views inside the bounds
 * passed to relayoutButtons. populateButtons builds the row with a LANGUAGE button first and
 * creates the placeholder button that the drag calls (replaceWithDummy, moveDummyTo, removeDummy,
 * removeButton) move through the list. relayoutButtons stores its bounds and every later relayout
 * reuses them, so it has to run once before the drag or add calls can place anything. addNewButton
 * inserts a dropped button, marks it pending and opens a SymbolChooserPopup. The chooser callbacks
 * then either commit the picked key type and save the rebuilt string to preferences, or only
 * expand the button when the chooser closes without a pick.
 */
package com.lge.ime.setting.dragndrop;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.lge.ime.R;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

public class ButtonCombinationManager extends ButtonItemContainer
        implements SymbolChooserPopup.ChooserListener {
    private final Context context;

    /**
     * Half of the container gap dimension; relayoutButtons adds it on both sides of a button, so
     * neighbouring buttons end up one full gap apart.
     */
    private final int keyGap;
    /**
     * Width given to expanded buttons by relayoutButtons.
     */
    private final int keyWidth;

    /**
     * Placeholder created by populateButtons but never added to the parent view; it only enters
     * items to mark the drop position during a drag.
     */
    private ButtonItemView dummyButton;

    /**
     * Button added by addNewButton that is waiting for a key type from the chooser; null when
     * nothing is pending.
     */
    private ButtonItemView pendingButton;
    private SymbolChooserPopup chooserPopup;

    /**
     * Bounds from the last relayoutButtons call, reused by every method that relayouts after
     * changing items; they stay 0 until that first call.
     */
    private int leftEdge;
    private int topEdge;
    private int rightEdge;
    private int bottomEdge;

    public ButtonCombinationManager(final Context context) {
        this.context = context;

        final Resources resources = context.getResources();
        // Without resources both sizes fall back to 0, so buttons get no gap and expanded buttons
        // get no width.
        if (DebugAssert.checkNull(resources)) {
            keyWidth = 0;
            keyGap = 0;
        } else {
            keyWidth =
                    resources
                            .getDimensionPixelSize(R.dimen.personalization_container_key_width);
            keyGap =
                    resources.getDimensionPixelSize(R.dimen.personalization_container_gap) >> 1;
        }
    }

    private void showChooser() {
        if (pendingButton == null) {
            return;
        }
        chooserPopup =
                new SymbolChooserPopup(context, pendingButton.getCategory(), this);
        chooserPopup.showAtView(pendingButton);
    }

    public void populateButtons(final ViewGroup parent, final String combinationString) {
        // Entries are separated by '|', each a category name optionally followed by one space and
        // a key type, e.g. "SPACE|SYMBOL1 ." gives a SPACE button and a SYMBOL1 button with key
        // type ".".
        final String[] combinations = combinationString.split("\\|");
        // An open chooser belongs to the old buttons, so it is closed before the list is rebuilt.
        dismissChooser();
        items.clear();

        // The LANGUAGE button always comes first and is not read from the string; a LANGUAGE entry
        // in the string is skipped below so it isn't added twice.
        final ButtonItemView languageButton
                = new ButtonItemView(context, ButtonCategory.LANGUAGE, null, true);
        parent.addView(languageButton);
        items.add(languageButton);

        for (final String combination : combinations) {
            final String[] components = combination.split(" ");
            if ((components == null) || (components.length == 0)) {
                continue;
            }

            final String categoryString = components[0];
            ButtonCategory category = null;
            if (!DebugAssert.checkEmpty(categoryString)) {
                // valueOf throws IllegalArgumentException for a name that is not a ButtonCategory
                // constant.
                category = ButtonCategory.valueOf(categoryString);
            }

            if (DebugAssert.checkNull(category) || (category == ButtonCategory.LANGUAGE)) {
                continue;
            }
            // Only an entry with exactly two parts carries a key type; "SETTING" alone, or with
            // extra parts, gets null.
            final String keyType = (components.length == 2) ? components[1] : null;

            final ButtonItemView newButton =
                    new ButtonItemView(context, category, keyType, true);
            parent.addView(newButton);
            items.add(newButton);
        }

        // A new dummy is made on every populate, so the drag calls only ever move this one through
        // the new row.
        dummyButton = new ButtonItemView(context, ButtonCategory.DUMMY, null, true);
    }

    public void removeButton(final ButtonItemView button) {
        items.remove(button);
        // The drop marker is removed as well; remove does nothing for an element not in the list,
        // and no relayout happens here.
        items.remove(dummyButton);
    }

    public void replaceWithDummy(final ButtonItemView button) {
        // The dragged button keeps its index but is shown by the dummy; a button not in the list
        // changes nothing.
        final int index = items.indexOf(button);
        if (index != -1) {
            items.set(index, dummyButton);
            relayoutButtons(leftEdge, topEdge, rightEdge, bottomEdge);
        }
    }

    public void moveDummyTo(final ButtonItemView button) {
        final int centralX = button.getCentralX();
        // Counts the leading items that stay left of the dragged button: LANGUAGE items always,
        // other items while their centre lies left of the button's centre, the dummy's own centre
        // included.
        int newLocation = 0;
        for (final ButtonItemView item: items) {
            if ((item.getCategory() == ButtonCategory.LANGUAGE)
                    || (centralX > item.getCentralX())) {
                ++newLocation;
            } else {
                break;
            }
        }
        // Removing the dummy first shifts later indexes down by one. Example: items L, A(centre
        // 100), dummy(200), B(300) and a button centred at 350 give newLocation 4 and oldLocation
        // 2, so the dummy is removed and added back at 3, after B.
        final int oldLocation = items.indexOf(dummyButton);
        if (oldLocation != newLocation) {
            if (oldLocation != -1) {
                items.remove(dummyButton);
                if (oldLocation < newLocation) {
                    --newLocation;
                }
            }
            items.add(newLocation, dummyButton);
            relayoutButtons(leftEdge, topEdge, rightEdge, bottomEdge);
        }
    }

    public void dismissChooser() {
        if (chooserPopup != null) {
            chooserPopup.dismiss();
            chooserPopup = null;
        }
    }

    /**
     * Writes only SPACE, SYMBOL1, SYMBOL2 and SETTING buttons, in list order, in the format
     * populateButtons reads; LANGUAGE, DUMMY and other categories are left out, as populateButtons
     * adds LANGUAGE itself. Example: LANGUAGE, SPACE and SYMBOL1 with key type "." give
     * "SPACE|SYMBOL1 .".
     */
    public String buildCombinationString() {
        final StringBuilder combinationString = new StringBuilder();
        for (final ButtonItemView button: items) {
            final ButtonCategory category = button.getCategory();
            if (DebugAssert.checkNull(category)) {
                continue;
            }
            switch (category) {
                case SPACE:
                    combinationString.append(category).append("|");
                    break;
                case SYMBOL1:
                case SYMBOL2:
                case SETTING:
                    combinationString.append(category).append(" ").append(button.getKeyType())
                            .append("|");
                    break;
            }
        }
        // Drops the separator after the last entry; a row with nothing to write gives an empty
        // string.
        if (combinationString.length() > 0
                && combinationString.charAt(combinationString.length() - 1) == '|') {
            combinationString.setLength(combinationString.length() - 1);
        }

        return combinationString.toString();
    }

    public void removeDummy() {
        if (items.contains(dummyButton)) {
            items.remove(dummyButton);
            relayoutButtons(leftEdge, topEdge, rightEdge, bottomEdge);
        }
    }

    /**
     * Places removable buttons from the left edge up to the first non-removable button, then
     * places buttons from the right edge back down to that button, and stretches that button over
     * the span left between them.
     */
    public void relayoutButtons(final int left, final int top, final int right,
            final int bottom) {
        leftEdge = left;
        topEdge = top;
        rightEdge = right;
        bottomEdge = bottom;

        ButtonItemView lastLeftMostButton = null;
        ButtonItemView lastRightMostButton = null;
        int lastLeftMostRight = left;
        int lastRightMostRight = right;

        final int size = items.size();
        for (int i = 0; i < size; ++i) {
            lastLeftMostButton = items.get(i);
            if (!lastLeftMostButton.isRemovable()) {
                // the first button that can't be removed takes the space left in the middle
                break;
            }

            // with the smart toolbar enabled the SETTING button gets no place here
            if (!ImeFeatures.isSmartToolbarEnabled(context) || lastLeftMostButton == null
                    || lastLeftMostButton.getCategory() != ButtonCategory.SETTING) {
                lastLeftMostRight += keyGap;
                if (!lastLeftMostButton.isExpanded()) {
                    // layout a button to left edge
                    final int width = lastLeftMostButton.getMeasuredWidth();
                    final int width2 = lastLeftMostButton.getWidthOnMove();
                    // A non-expanded button takes a slot getWidthOnMove pixels wide but is drawn
                    // at its measured width and height, centred on the slot: slot start 10, width
                    // 60, slot width 40 gives x = 0 and bounds 0..60 around the slot centre 30.
                    final int x = lastLeftMostRight - ((width - width2) >> 1);
                    lastLeftMostButton.layout(x, top,
                            x + width,
                            top + lastLeftMostButton.getMeasuredHeight());

                    lastLeftMostRight += width2 + keyGap;
                } else {
                    // layout a button at left side
                    lastLeftMostButton.layout(lastLeftMostRight, top,
                            lastLeftMostRight + keyWidth, bottom);

                    lastLeftMostRight += keyWidth + keyGap;
                }
            }
            // no middle button is left when every button was laid out from the left
            lastLeftMostButton = null;
        }
        for (int i = size - 1; i >= 0; --i) {
            lastRightMostButton = items.get(i);
            // Stops at the middle button found by the first loop; when that is null this loop runs
            // over every item.
            if (lastRightMostButton == lastLeftMostButton) {
                break;
            }
            lastRightMostRight -= keyGap;
            if (!lastRightMostButton.isExpanded()) {
                // layout a button to right edge
                final int width = lastRightMostButton.getMeasuredWidth();
                final int width2 = lastRightMostButton.getWidthOnMove();
                // Mirror of the left case: the slot ends at lastRightMostRight and the measured
                // width is centred on it.
                final int x = lastRightMostRight + ((width - width2) >> 1);
                lastRightMostButton.layout(x - width, top,
                        x,
                        top + lastRightMostButton.getMeasuredHeight());
                lastRightMostRight -= width2 + keyGap;
            } else {
                lastRightMostButton.layout(lastRightMostRight - keyWidth, top,
                        lastRightMostRight, bottom);
                lastRightMostRight -= keyWidth + keyGap;
            }
        }

        if (lastLeftMostButton != null) {
            // The middle button gets one more keyGap on each side, so its edges sit a full gap
            // from the buttons beside it.
            lastLeftMostButton
                    .layout(lastLeftMostRight + keyGap, top, lastRightMostRight - keyGap, bottom);
        }
    }

    public void addNewButton(final ButtonItemView button) {
        // A drop ends the drag, so the placeholder is removed before the index is computed and
        // never counts in it.
        items.remove(dummyButton);

        if (DebugAssert.checkNull(button)) {
            return;
        }
        // Removing the button first keeps it from appearing twice when it is already in the list.
        items.remove(button);

        final int centralX = button.getCentralX();
        // Same position rule as moveDummyTo: after LANGUAGE and every leading button whose centre
        // lies left of the new one.
        int newLocation = 0;
        for (final ButtonItemView item: items) {
            if ((item.getCategory() == ButtonCategory.LANGUAGE)
                    || (centralX > item.getCentralX())) {
                ++newLocation;
            } else {
                break;
            }
        }

        items.add(newLocation, button);
        relayoutButtons(leftEdge, topEdge, rightEdge, bottomEdge);

        // The button stays pending until the chooser reports a pick or its dismissal.
        pendingButton = button;
        pendingButton.setAsNewMemberOnKeyboard(true);
        showChooser();
    }

    @Override
    public void onTextSelected(final String text, final ButtonCategory category) {
        commitKeyType(text);
    }

    @Override
    public void onSettingSelected(final PopupButton popupButton) {
        if (!DebugAssert.checkNull(popupButton)) {
            commitKeyType(popupButton.toString());
        }
    }

    /**
     * Ignored without a pending button or with an empty key type, which leaves the chooser open.
     */
    private void commitKeyType(final String keyType) {
        if (DebugAssert.checkNull(pendingButton) || DebugAssert.checkEmpty(keyType)) {
            return;
        }
        pendingButton.setKeyType(keyType);
        pendingButton.setAsNewMemberOnKeyboard(false);
        pendingButton.setExpanded(true);
        // pendingButton is cleared before the chooser is dismissed, so if the dismissal reaches
        // onChooserDismissed it finds nothing pending and does no second update.
        pendingButton = null;
        dismissChooser();

        relayoutButtons(leftEdge, topEdge, rightEdge, bottomEdge);

        // The saved string uses the format populateButtons reads, so the new row comes back on the
        // next populate.
        Prefs.putString(context, "string_personalize_button_combination",
                buildCombinationString());
    }

    /**
     * Runs when the chooser closes without a commit: the button keeps whatever key type it had,
     * becomes expanded, and nothing is saved.
     */
    @Override
    public void onChooserDismissed() {
        if (pendingButton != null) {
            pendingButton.setAsNewMemberOnKeyboard(false);
            if (!pendingButton.isExpanded()) {
                pendingButton.setExpanded(true);
                relayoutButtons(leftEdge, topEdge, rightEdge, bottomEdge);
            }
            pendingButton = null;
        }
    }
}
