/*
 * A vertical layout showing one button: an icon inside a frame, a white text overlay on the icon
 * for symbol and language buttons, and a text label beneath. setExpanded switches between two
 * looks. The normal look shows the label and the category icon. The setting look hides the label
 * and shows a category-specific icon or overlay text, taken from keyType or from the current input
 * language. The layout managers read its category, movability and measured size, and
 * CombinationView sets the moving flag while the item is dragged.
 */
package com.lge.ime.setting.dragndrop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.lge.ime.R;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.keyboard.PopupButton;

/**
 * View which displays both normal symbol key and setting key.
 */

public class ButtonItemView extends LinearLayout {

    /**
     * Fixed for the view's life; it decides which child views exist and how each state is drawn.
     */
    private final ButtonCategory category;
    private boolean moving;
    private String keyType;
    /**
     * True while the view shows the setting (expanded) state; isExpanded reports it.
     */
    private boolean selected;
    /**
     * Set while the item is newly placed on the keyboard row; setMovingItem keeps the label hidden
     * while it is true.
     */
    private boolean asNewMember;

    private ImageView icon;
    private FrameLayout itemFrame;
    private TextView symbolLabel;
    private TextView label;

    public ButtonItemView(Context context, ButtonCategory category,
                          String keyType, boolean selected) {
        super(context);
        this.category = category;
        this.keyType = keyType;
        this.selected = selected;

        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Both builders must run before setExpanded, because the state methods write to icon,
        // label and symbolLabel. Since selected already equals the argument here, setExpanded only
        // applies the state and skips the forced measure.
        buildIconViews();
        buildLabel();
        setExpanded(selected);
    }

    /**
     * Creates the icon, overlay, and frame in which they are placed.
     */

    private void buildIconViews() {
        Context context = getContext();

        itemFrame = new FrameLayout(context);
        final LinearLayout.LayoutParams iconFrameLp =
                new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT);
        iconFrameLp.gravity = Gravity.CENTER_HORIZONTAL;

        icon = new ImageView(context);
        itemFrame.addView(icon, iconFrameLp);

        // symbolLabel is created only for these three categories and stays null for the others.
        // Every later use of it sits in a branch for one of these three.
        switch (category) {
            case SYMBOL1:
            case SYMBOL2:
            case LANGUAGE:
                // Overlay label
                symbolLabel = new TextView(context);
                final FrameLayout.LayoutParams overlayLp =
                        new FrameLayout.LayoutParams
                            (FrameLayout.LayoutParams.WRAP_CONTENT,
                             FrameLayout.LayoutParams.MATCH_PARENT);
                overlayLp.gravity = Gravity.CENTER;
                symbolLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                symbolLabel.setTextColor(Color.WHITE);
                symbolLabel.setGravity(Gravity.CENTER);
                itemFrame.addView(symbolLabel, overlayLp);
                break;
        }

        addView(itemFrame, iconFrameLp);
    }

    /**
     * Creates the label TextView.
     */
    private void buildLabel() {
        Context context = getContext();

        label = new TextView(context);
        label.setHorizontalFadingEdgeEnabled(true);
        label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        label.setSingleLine();

        // Without a context, the label keeps the TextView default color and padding. The dimension
        // is applied as top padding, which spaces the label below the icon.
        if (null != context) {
            label.setTextColor(context.getColor(R.color.hig_primary_text_default_material_light));
            final Resources resources = context.getResources();
            if(null != resources) {
                label.setPaddingRelative(0, resources.getDimensionPixelSize(R.dimen.personalization_qwerty_symbol_key_icon_padding_bottom), 0, 0);
            }
        }
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        int resLabel = category.getLabelRes();
        // A label resource of 0, as used by SPACE, LANGUAGE and DUMMY, leaves the label text
        // empty.
        if (resLabel > 0) {
            label.setText(resLabel);
        }
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        final LinearLayout.LayoutParams labelLp =
                new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLp.gravity = Gravity.CENTER;
        label.setLayoutParams(labelLp);
        addView(label);
    }

    /**
     * Shows the current language's label on the language item.
     * This sets the text with a LanguageManager.
     */
    private void bindLanguageLabel() {
        final Context context = getContext();
        final LanguageManager manager = LanguageManager.getInstance(context);
        if (DebugAssert.checkNull(manager)) {
            return;
        }

        final InputLanguage language = manager.getCurrentLanguage();
        if (DebugAssert.checkNull(language)) {
            return;
        }

        String text = language.getLabel();
        // When the language has no label, the code falls back to its ISO code without the country
        // part. It is upper-cased with Locale.ROOT, so the device locale cannot change the
        // letters; for example, en becomes EN.
        if (TextUtils.isEmpty(text)){
            text = language.getLanguage().getIsoCodeWithoutCountry()
                    .toUpperCase(Locale.ROOT);
        }
        symbolLabel.setText(text);
        if(null != context) {
            symbolLabel.setTextColor(context.getColor(R.color.personalize_btn_item_language_text_color));
        }
        // The category icon is set as the ImageView's background here, not as its image.
        icon.setBackgroundResource(category.getIconRes());
    }

    /**
     * Shows the label and the category icon. Symbol items also clear the overlay text that the
     * setting state wrote.
     */
    private void applyNormalState() {
        label.setVisibility(VISIBLE);
        icon.setImageResource(category.getIconRes());

        switch (category) {
            case SYMBOL1:
            case SYMBOL2:
                symbolLabel.setText(null);
                break;
        }
    }

    private void applySettingState() {
        Context context = getContext();

        // The label is hidden in this state, and setMovingItem keeps it hidden while selected is
        // true.
        label.setVisibility(GONE);
        switch (category) {
            case LANGUAGE:
                bindLanguageLabel();
                break;
            case SYMBOL1:
            case SYMBOL2:
                // Symbol items show a shared function background, with the personalized text for
                // keyType as the overlay.
                icon.setImageResource(R.drawable.ime_keypad_personalized_function_bg);
                symbolLabel.setText(PersonalizeUtil.getPersonalizedString(getContext(), keyType));
                if(null != context) {
                    symbolLabel.setTextColor(context.getColor(R.color.personalize_btn_item_symbol_text_color));
                }
                break;
            case SETTING:
                // A non-empty keyType must be the name of a PopupButton constant, because
                // Enum.valueOf throws IllegalArgumentException for any other name. An empty
                // keyType gets the default settings icon.
                if (!DebugAssert.checkEmpty(keyType)) {
                    final PopupButton key = PopupButton.valueOf(keyType);
                    icon.setImageResource(getSettingIcon(key));
                } else {
                    icon.setImageResource(getSettingIcon(null));
                }
                break;
            // SPACE and DUMMY set their icon as the background. DUMMY's resource is 0, which
            // clears the background.
            default:
                icon.setBackgroundResource(category.getIconRes());
                break;
        }
    }

    public boolean isRemovable() { return category.isRemovable(); }
    public boolean isMovable() { return category.isMovable(); }
    public boolean isMoving() { return moving; }
    public boolean isExpanded() { return selected; }

    public ButtonCategory getCategory() { return category; }

    /**
     * Horizontal midpoint in parent coordinates; for left 100 and right 180 it returns 100 + (80
     * >> 1) = 140.
     */
    public int getCentralX() { return (getLeft() + ((getRight() - getLeft()) >> 1)); }

    /**
     * Returns the icon's measured height rather than the whole view's, so the drag clamp in
     * CombinationView uses the icon size. Returns 0 when there is no icon.
     */
    public int getHeightOnMove() {
        if (DebugAssert.checkNull(icon)) {
            return 0;
        }
        return icon.getMeasuredHeight();
    }

    public String getKeyType() {
        return keyType;
    }

    public int getWidthOnMove() {
        if (DebugAssert.checkNull(icon)) {
            return 0;
        }
        return icon.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only SPACE is not removable. For SPACE, the frame and icon are stretched over the whole
        // view after the normal layout pass.
        if (!isRemovable()) {
            itemFrame.layout(0, 0, r - l, b - t);
            icon.layout(0, 0, r - l, b - t);
        }
    }
    public void setAsNewMemberOnKeyboard(boolean asNewMember) {
        this.asNewMember = asNewMember;
    }

    /**
     * Stores the converted label rather than type itself, and ignores an empty conversion result.
     * The display shows the new value only the next time setExpanded applies a state.
     */
    public void setKeyType(String type) {
        String label = PersonalizeUtil.getConvertedLabel(getContext(), type);
        if (DebugAssert.checkEmpty(label)) {
            return;
        }
        keyType = label;
    }

    public void setMaxWidth(int width) {
        label.setMaxWidth(width);
    }

    public void setMovingItem(boolean moving) {
        this.moving = moving;
        // The label shows only when the item is in the normal state, not being dragged and not
        // newly placed; any one of the three hides it.
        if (!selected && !moving && !asNewMember) {
            label.setVisibility(VISIBLE);
        } else {
            label.setVisibility(GONE);
        }
        // Copies the drag flag into the pressed drawable state.
        setPressed(moving);
        invalidate();
    }

    public void setExpanded(boolean expanded) {
        // The state is reapplied even when it has not changed, which redraws the icon and text
        // from the current keyType or language.
        final boolean changed = (selected != expanded);
        selected = expanded;
        if (selected) {
            applySettingState();
        } else {
            applyNormalState();
        }
        // Measuring with UNSPECIFIED at once updates getMeasuredWidth and getMeasuredHeight.
        // ButtonLayoutManager and CombinationView read these values, possibly before the next
        // layout pass runs.
        if (changed) {
            // Force measure immediately.
            measure(MeasureSpec.makeMeasureSpec(0,
                                                MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0,
                                                MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * Get the setting icon by type.
     * @param key PopupButton
     * @return Resource id of the icon
     */
    private int getSettingIcon(PopupButton key) {
        // A null key gets the generic settings icon, and so does any constant not listed below.
        if (DebugAssert.checkNull(key)) {
            return R.drawable.ime_personalize_icon_settings_small;
        }

        int resId = R.drawable.ime_personalize_icon_settings_small;
        switch (key) {
            case DUAL_KEYBOARD:
                resId = R.drawable.ime_personalize_icon_ime_from_small;
                break;
            case LIVE_MESSAGE:
                resId = R.drawable.ime_personalize_icon_live_message_small;
                break;
            case CLIPTRAY:
                resId = R.drawable.ime_personalize_icon_cliptray_small;
                break;
            case HANDWRITING:
                resId = R.drawable.ime_personalize_icon_writing_small;
                break;
            case VOICE:
                resId = R.drawable.ime_personalize_icon_mic_small;
                break;
            case INSTANT_CAPTURE:
                // The choice is made on each call, so the cover or main icon follows
                // DisplayUtil.isCoverDisplay() at the moment the state is applied.
                resId = DisplayUtil.isCoverDisplay() ?
                        R.drawable.ime_personalize_icon_dual_capture_cover_small :
                        R.drawable.ime_personalize_icon_dual_capture_main_small;
                break;
            case HANJA:
                resId = R.drawable.ime_personalize_icon_chinese_character_small;
                break;
            case SEARCH_GIF:
                resId = R.drawable.ime_personalize_icon_gif_small;
                break;
            case MYEMOJI:
                resId = R.drawable.ime_personalize_icon_my_emoji_small;
                break;
            case MYAVATAR:
                resId = R.drawable.ime_personalize_icon_ar_emoji_small;
                break;
            case MYANIMOJI:
                resId = R.drawable.ime_personalize_icon_animoji_small;
                break;
        }
        return resId;
    }
}
