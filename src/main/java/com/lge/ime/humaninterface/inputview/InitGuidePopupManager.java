/*
 * Decides which first-run guide or prompt dialog the keyboard shows, and builds each one as an
 * AlertDialog attached to the keyboard's own window. showGuide checks the candidates in a fixed
 * priority order. It either posts the chosen popup after a resource-defined delay or, for the
 * split keyboard guide, sends a delayed handler message. Dialogs passed to showDialog close the
 * previous one first, so currentDialog tracks at most one open dialog, and dismissCurrentDialog
 * also cancels a pending split-guide message. Do-not-show choices persist under Prefs keys that
 * the matching check methods read back.
 */
package com.lge.ime.humaninterface.inputview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.popup.LanguageFooterListAdapter;
import com.lge.ime.humaninterface.inputview.popup.LanguageListAdapter;
import com.lge.ime.humaninterface.inputview.popup.LanguagePopupAdapter;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.setting.HelpActivity;
import com.lge.ime.setting.PersonalizationSettingsActivity;
import com.lge.ime.setting.SelectLanguagesActivity;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.PersonalizationDialog;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.SdkVersion;
import com.lge.ime.util.DialogThemes;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.TintedImageSpan;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.common.NetworkUtils;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

/**
 * Holds one Context, input controller and view state for its lifetime. setAnchorView must be
 * called before showDialog can display anything, because dialogs borrow the anchor view's window
 * token.
 */
public class InitGuidePopupManager {
    Context context;
    InputProxy inputController;
    InputViewContext inputViewState;
    /**
     * Delivers the delayed split-guide message queued by showGuide. dismissCurrentDialog clears
     * it.
     */
    private Handler restoreHandler;
    /**
     * Milliseconds read once from resources. Used as the post delay for the help, settings and
     * speak-password popups, and added to the split-guide restore delay.
     */
    private int showDelay;
    /**
     * The dialog most recently shown by showDialog, or null once it is dismissed or fails to show.
     */
    private Dialog currentDialog = null;
    /**
     * True only while a split keyboard guide is on screen. shouldShowSplitKeyboardGuide uses it to
     * close that guide when split mode no longer applies.
     */
    private boolean guideShowing = false;
    /**
     * When true, shouldShowPersonalizationPopup never returns true.
     */
    private boolean isTablet;
    /**
     * Source of the window token for every dialog shown through showDialog. While it is null,
     * showDialog does nothing.
     */
    private View anchorView;

    InitGuidePopupManager(Context context,
            InputProxy inputController,
            InputViewContext inputViewState)
    {
        this.context = context;
        this.inputController = inputController;
        this.inputViewState = inputViewState;

        Resources resources = this.context.getResources();
        // Resource integer in milliseconds that feeds showDelay.
        this.showDelay = resources.getInteger(R.integer.pref_defval_personalization_show_keyboard_delay);
        this.isTablet = resources.getBoolean(R.bool.ime_feature_support_tablet);

        // Message 100 shows the split keyboard guide
        restoreHandler = new Handler((msg) -> msg.what == 100 && showSplitKeyboardGuide());
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    /**
     * Returns the dock-guide text with both "%s" placeholders drawn as the dock help icon, or null
     * when no context or resources exist. The string must contain two placeholders.
     */
    private SpannableStringBuilder buildDockGuideMessage() {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        if (res == null) {
            return null;
        }
        String msg = res.getString(R.string.dock_key_init_guide_desc);
        // Each placeholder covers two characters. For "Tap %s then %s", first is 4 and the second
        // search starts at 6, finding 12, so the spans cover 4-6 and 12-14.
        int first = msg.indexOf("%s");
        int second = msg.indexOf("%s", first + 2);
        SpannableStringBuilder sb = new SpannableStringBuilder(msg);
        sb.setSpan(new TintedImageSpan(context, R.drawable.ime_keypad_icon_popup_dock_help, 1), first, first + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new TintedImageSpan(context, R.drawable.ime_keypad_icon_popup_dock_help, 1), second, second + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Reads the dock-key guide preference, using a resource boolean as the default. It returns
     * true when context or resources are missing, so the guide is assumed to be needed.
     */
    public boolean needsInitGuideForDockKey() {
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                return Prefs.getBoolean(context, "boolean_need_init_guide_for_dock_key",
                        res.getBoolean(R.bool.pref_defval_need_init_guide_for_dock_key));
            }
        }
        return true;
    }

    public boolean needsScreenTextGuide() {
        // Defaults to true until the screen text guide's OK button stores a value.
        return Prefs.getBoolean(context, "boolean_screen_text_guide_popup", true);
    }

    /**
     * The resource feature flag gates everything. Only when it is on does the stored preference,
     * which also defaults to that flag, decide.
     */
    private boolean isGotoHelpPopupEnabled() {
        Resources res = context.getResources();
        boolean enabled = res.getBoolean(R.bool.ime_feature_gotohelp_popup);
        if (enabled) {
            enabled = Prefs.getBoolean(context, "boolean_gotohelp_popup",
                    res.getBoolean(R.bool.ime_feature_gotohelp_popup));
        }
        return enabled;
    }

    /**
     * Reports whether the split keyboard guide is due. It is due only in compact mode when the
     * current input mode allows split, the keyboard is not floating, and the preference has not
     * been turned off. Editors whose private IME options request a height change never get it. As
     * a side effect, when the conditions fail while the guide is showing, the guide is dismissed.
     */
    private boolean shouldShowSplitKeyboardGuide() {
        if ((context == null) || (inputViewState == null)) {
            return false;
        }

        EditorInfo info = inputViewState.getEditorInfo();
        if (info != null) {
            PrivateImeOptions options = PrivateImeOptions.fromOptions(info.privateImeOptions);
            if (options != null && options.hasHeightChange()) {
                return false;
            }
        }
        KeyboardLayoutManager layoutManager = KeyboardLayoutManager.getInstance(context, inputViewState);
        if (ImeFeatures.isCompactMode(context) &&
                layoutManager.isSplitAllowed(inputViewState.getInputMode()) &&
                !layoutManager.isFloatingMode()) {
            // Defaults to true. The guide's OK button stores the inverse of its checkbox.
            return Prefs.getBoolean(context, "boolean_split_keyboard_guide_popup", true);
        }
        if (guideShowing) {
            dismissCurrentDialog();
        }
        return false;
    }

    /**
     * Builds the help prompt with Cancel and Help buttons and a do-not-show checkbox, then posts
     * an AlertDialogHideTask for it after showDelay instead of showing it immediately.
     */
    private void showGotoHelpPopup() {
        View contentView = DialogThemes.createInflater(context).inflate(R.layout.goto_help_popup, null);
        if (contentView == null) {
            return;
        }
        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.donotshow_checkBox);
        // The same listener handles button clicks, cancel and dismiss, so the checkbox state is
        // saved however the dialog closes.
        GotoHelpPopupListener dialogListener =
                new GotoHelpPopupListener(context, checkBox);
        AlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        if (builder == null) {
            return;
        }
        builder.setTitle(R.string.ime_name);
        builder.setNegativeButton(R.string.cancel, dialogListener);
        builder.setPositiveButton(R.string.help, dialogListener);
        builder.setCancelable(true);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        // These listeners are attached before the null check below, so they rely on create
        // returning a dialog.
        dialog.setOnCancelListener(dialogListener);
        dialog.setOnDismissListener(dialogListener);
        if (dialog != null) {
            new Handler().postDelayed(new AlertDialogHideTask(this, dialog), showDelay);
        }
    }

    private void showSettingsPopup() {
        // PersonalizationDialog builds the dialog for the personalization settings screen. It is
        // handed to a DialogDismissTask after showDelay.
        PersonalizationDialog dialog = new PersonalizationDialog(context);
        Dialog settingsDialog = dialog.createDialog(PersonalizationSettingsActivity.class);
        if (settingsDialog != null) {
            new Handler().postDelayed(new DialogDismissTask(this, settingsDialog), showDelay);
        }
    }

    /**
     * True only on non-tablet devices when the keyboard guide feature flag is on and
     * PersonalizeUtil reports personalization is needed for this editor.
     */
    private boolean shouldShowPersonalizationPopup(EditorInfo info) {
        if (!isTablet) {
            FeatureFlags flags = FeatureFlags.getInstance(context);
            if (flags != null &&
                    flags.isKeyboardGuidePopup() &&
                    PersonalizeUtil.isPersonalizationNeeded(context, info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only while touch exploration is active and the editor is a number or password field.
     * The final answer then comes from the stored preference, whose default is a resource flag.
     */
    private boolean shouldShowSpeakPasswordPopup(EditorInfo info) {
        if (AccessibilityUtil.isTouchExplorationActive() == false) {
            return false;
        }

        boolean shouldShow = false;
        if (EditorInfoUtils.isNumberField(info) || EditorInfoUtils.isPasswordField(info)) {
            Resources res = context.getResources();
            if (res != null) {
                shouldShow = Prefs.getBoolean(context, "boolean_speak_password_popup",
                        res.getBoolean(R.bool.ime_feature_speak_password_popup));
            }
        }
        return shouldShow;
    }

    /**
     * Builds the accessibility note for number and password fields with a single OK button. Like
     * the help prompt, it is posted with showDelay rather than shown directly.
     */
    private void showSpeakPasswordPopup() {
        View contentView = DialogThemes.createInflater(context).inflate(R.layout.speak_password_popup, null);
        if (contentView == null)
            return;
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.donotshow_checkBox);
        SpeakPasswordPopupListener dialogListener = new SpeakPasswordPopupListener(context, checkBox);
        AlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        if (builder == null) {
            return;
        }
        builder.setTitle(R.string.sp_popup_note);
        builder.setPositiveButton(R.string.sp_alert_dialog_ok_NORMAL, dialogListener);
        builder.setCancelable(true);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            dialog.setOnCancelListener(dialogListener);
            dialog.setOnDismissListener(dialogListener);
            new Handler().postDelayed(new AlertDialogDismissTask(this, dialog), showDelay);
        }
    }

    /**
     * Treats the display as split-capable only when DisplayInfo reports orientation value 2. A
     * missing DisplayInfo counts as false.
     */
    private boolean isSplitLayout(Context context) {
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        return displayInfo != null && displayInfo.getOrientation() == 2;
    }

    /**
     * Runs from the handler for message 100. It inflates the shared init-guide layout through a
     * context bound to the current display and fills its title, icon, message, checkbox and OK
     * button. Any missing part aborts with false. The dialog is shown, and guideShowing set, only
     * when isSplitLayout passes. The method still returns true after building the dialog without
     * showing it, which marks the message as handled.
     */
    private boolean showSplitKeyboardGuide() {
        if (context == null)
            return false;

        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        Context _context = context.createDisplayContext(displayInfo.getCurrentDisplay());
        if (_context == null)
            return false;
        Resources res = _context.getResources();
        if (res == null)
            return false;
        LayoutInflater inflater = DialogThemes.createDialogInflater(_context);
        // The layout is resolved by name at run time with getIdentifier, not through R, so a
        // missing layout yields id 0 and fails inflation.
        View dialogView = inflater.inflate(
                res.getIdentifier(
                    "dialog_init_guide",
                    "layout",
                    "com.lge"), null);
        if (dialogView == null)
            return false;

        TextView title = (TextView) dialogView.findViewById(android.R.id.title);
        ImageView icon = (ImageView) dialogView.findViewById(android.R.id.icon);
        TextView message = (TextView) dialogView.findViewById(android.R.id.message);
        CheckBox checkBox = (CheckBox) dialogView.findViewById(android.R.id.checkbox);
        Button okButton = (Button) dialogView.findViewById(android.R.id.button1);
        if (title == null || icon == null || message == null ||
                checkBox == null || okButton == null) {
            return false;
        }

        title.setText(R.string.sp_pref_split_keyboard_NORMAL);
        icon.setImageResource(R.drawable.ime_keypad_help_split_keyboard);
        message.setText(R.string.sp_split_keyboard_guide_popup_message_text);
        checkBox.setText(R.string.sp_do_not_show_this_again_NORMAL);
        // Starts checked, so pressing OK without touching it stores false under the split-guide
        // key and the guide is not offered again. Unchecking it stores true and keeps the guide
        // enabled.
        checkBox.setChecked(true);
        checkBox.setSoundEffectsEnabled(true);
        checkBox.setClickable(true);
        okButton.setText(R.string.sp_alert_dialog_ok_NORMAL);
        okButton.setOnClickListener((v) -> {
                if (_context != null) {
                    Prefs.putBoolean(_context, "boolean_split_keyboard_guide_popup",
                            !checkBox.isChecked());
                }
                dismissCurrentDialog();
        });
        AlertDialog.Builder builder = DialogThemes.createMinWidthDialogBuilder(_context);
        if (builder == null) {
            return false;
        }
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        if (alert != null) {
            final Window window = alert.getWindow();
            if (window != null) {
                // The layout draws its own title and background, so the window's title bar is
                // removed and its background made transparent.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            if (isSplitLayout(_context)) {
                showDialog(alert);
                guideShowing = true;
            }
        }
        return true;
    }

    /**
     * Shows the undock-dragging guide, using the same named layout as the other guides but with
     * the base inflater and context rather than a display context. It stops quietly if any view or
     * the spanned message is missing.
     */
    public void showDockKeyGuide() {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        if (res == null) {
            return;
        }
        LayoutInflater inflater = DialogThemes.createInflater(context);
        View dialogView = inflater.inflate(
                res.getIdentifier(
                    "dialog_init_guide",
                    "layout",
                    "com.lge"), null);
        if (dialogView == null) {
            return;
        }

        TextView title = (TextView) dialogView.findViewById(android.R.id.title);
        ImageView icon = (ImageView) dialogView.findViewById(android.R.id.icon);
        TextView message = (TextView) dialogView.findViewById(android.R.id.message);
        CheckBox checkBox = (CheckBox) dialogView.findViewById(android.R.id.checkbox);
        Button okButton = (Button) dialogView.findViewById(android.R.id.button1);
        if (title == null || icon == null || message == null ||
                checkBox == null || okButton == null) {
            return;
        }
        title.setText(R.string.dock_key_init_guide_title);
        icon.setImageResource(R.drawable.ime_keypad_help_undock_dragging);
        SpannableStringBuilder sb = buildDockGuideMessage();
        if (sb == null) {
            return;
        }
        message.setText(sb, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes touches on the message to its spans. The transparent highlight
        // hides the selection color when a span is pressed.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setHighlightColor(android.graphics.Color.TRANSPARENT);
        checkBox.setText(R.string.sp_do_not_show_this_again_NORMAL);
        checkBox.setChecked(true);
        // Checkbox and OK behaviour live in PlaceholderClickListener and GuideCheckClickListener,
        // and the OK listener receives the checkbox to read its state.
        checkBox.setOnClickListener(new PlaceholderClickListener(this));
        okButton.setText(R.string.sp_alert_dialog_ok_NORMAL);
        okButton.setOnClickListener(new GuideCheckClickListener(this, checkBox));

        AlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        if (builder == null) {
            return;
        }
        builder.setView(dialogView);
        builder.setCancelable(false);
        // Builder.setCancelable(false) is overridden, because showDialog calls setCancelable(true)
        // on every dialog it shows.
        showDialog(builder.create());
    }

    /**
     * Shows the handwriting screen-text guide. It hides the stock message view and inserts a
     * custom view into the layout's custom panel, holding an icon-bearing message and a clickable
     * link line. On Android Q and later the dialog context comes from DisplayUtil's display;
     * otherwise it comes from DisplayInfo's current display.
     */
    public void showScreenTextGuide() {
        if (context == null) {
            return;
        }
        Context _context;
        if (SdkVersion.isAndroidQ()) {
            _context = context.createDisplayContext(DisplayUtil.getDisplay(context));
        } else {
            DisplayInfo displayInfo = DisplayInfo.getInstance(context);
            _context = context.createDisplayContext(displayInfo.getCurrentDisplay());
        }
        if (_context == null) {
            return;
        }
        Resources res = _context.getResources();
        if (res == null) {
            return;
        }
        LayoutInflater inflater = DialogThemes.createDialogInflater(_context);
        View dialogView = inflater.inflate(
                res.getIdentifier(
                    "dialog_init_guide",
                    "layout",
                    "com.lge"), null);
        if (dialogView == null) {
            return;
        }

        ImageView icon = (ImageView) dialogView.findViewById(android.R.id.icon);
        TextView title = (TextView) dialogView.findViewById(android.R.id.title);
        TextView message = (TextView) dialogView.findViewById(android.R.id.message);
        ViewGroup customPanel = (ViewGroup) dialogView.findViewById(android.R.id.custom);
        CheckBox checkBox = (CheckBox) dialogView.findViewById(android.R.id.checkbox);
        Button okButton = (Button) dialogView.findViewById(android.R.id.button1);
        if (icon == null || title == null || message == null ||
                customPanel == null || checkBox == null || okButton == null) {
            return;
        }

        icon.setImageResource(R.drawable.ime_keypad_help_hand_writing);
        title.setText(R.string.sp_pref_swift_text_guide_popup_title);
        message.setVisibility(View.GONE);
        View customMessageView = inflater.inflate(R.layout.screen_text_guide_popup_message_view, null);
        if (customMessageView == null) {
            return;
        }
        TextView customMessage = (TextView) customMessageView.findViewById(R.id.screen_text_message);
        String fmt = res.getString(R.string.sp_pref_swift_text_guide_popup_message);
        // An empty format string leaves the custom message text unset. A non-empty one is expected
        // to hold one "%s", which becomes the tinted handwriting icon.
        if (!TextUtils.isEmpty(fmt)) {
            int pos = fmt.indexOf("%s");
            SpannableStringBuilder sb = new SpannableStringBuilder(fmt);
            sb.setSpan(new TintedImageSpan(_context,
                        R.drawable.ime_keypad_help_hand_writing_icon,
                        1,
                        R.color.hig_primary_text_default_material_light_80),
                    pos, pos + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (customMessage != null) {
                customMessage.setText(sb, TextView.BufferType.SPANNABLE);
            }
        }
        TextView screenTextLink = (TextView) customMessageView.findViewById(R.id.screen_text_link);
        String msg = res.getString(R.string.sp_pref_screen_text_guide_popup_link);
        SpannableString link = new SpannableString(msg);
        // The whole link text carries one KeyClickSpan tied to this manager. The movement method
        // set below is what lets taps reach it.
        link.setSpan(new KeyClickSpan(this),
                0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (screenTextLink != null) {
            screenTextLink.setText(link, TextView.BufferType.SPANNABLE);
            screenTextLink.setMovementMethod(LinkMovementMethod.getInstance());
        }
        customPanel.addView(customMessageView);
        // Checked by default. OK stores the inverse, so leaving it checked writes false and
        // needsScreenTextGuide then returns false.
        checkBox.setChecked(true);
        checkBox.setSoundEffectsEnabled(true);
        checkBox.setClickable(true);
        okButton.setText(R.string.sp_alert_dialog_ok_NORMAL);
        okButton.setOnClickListener((v) -> {
                if (_context != null) {
                    Prefs.putBoolean(_context, "boolean_screen_text_guide_popup",
                        !checkBox.isChecked());
                }
                dismissCurrentDialog();
        });
        AlertDialog.Builder builder = DialogThemes.createMinWidthDialogBuilder(_context);
        if (builder == null) {
            return;
        }
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        if (alert != null) {
            final Window window = alert.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            showDialog(alert);
        }
    }

    /**
     * Only the first matching popup in this order is shown: speak password, then personalization,
     * then go-to-help, then split keyboard guide. The split guide is not shown here. A message is
     * queued for restoreHandler, and hasMessages prevents queuing a second one while one is
     * pending.
     */
    public void showGuide(EditorInfo info) {
        if (shouldShowSpeakPasswordPopup(info)) {
            showSpeakPasswordPopup();
        } else if (shouldShowPersonalizationPopup(info)) {
            showSettingsPopup();
        } else if (isGotoHelpPopupEnabled()) {
            showGotoHelpPopup();
        } else if (shouldShowSplitKeyboardGuide()) {
            Resources res = context != null ? context.getResources() : null;
            if (res != null && restoreHandler != null &&
                    !restoreHandler.hasMessages(100)) {
                // For example, a restore delay of 300 and a showDelay of 500 would send message
                // 100 after 800 ms.
                int delay = res.getInteger(R.integer.dual_keyboard_restore_delay) +
                    showDelay;
                restoreHandler.sendEmptyMessageDelayed(100, delay);
            }
        }
    }

    /**
     * Asks whether to download handwriting data for the given language. It returns early whenever
     * DebugAssert.checkNull flags the controller, the context or the builder.
     */
    public void showHandwritingDownloadPrompt(InputLanguage lang) {
        if (DebugAssert.checkNull(inputController)) {
            return;
        }
        if (DebugAssert.checkNull(context)) {
            return;
        }
        AlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        if (DebugAssert.checkNull(builder)) {
            return;
        }
        int msg;
        // The message text differs depending on whether NetworkUtils reports a free network
        // connection.
        if (NetworkUtils.isFreeNetworkConnected(context)) {
            msg = R.string.sp_download_data_description_for_vo_connect_wifi_message;
        } else {
            msg = R.string.sp_download_data_description_for_vo_disconnect_wifi_message;
        }
        AlertDialog dialog =
            builder.setTitle(R.string.sp_handwriting_input_NORMAL)
            .setMessage(msg)
            .setPositiveButton(R.string.download,
                    new DialogClickListener(this, lang))
            .setNegativeButton(R.string.cancel, null)
            .create();
        showDialog(dialog);
    }

    /**
     * The parameter shadows the field of the same name. The title is the translated name of the
     * current language, and the list comes from LanguagePopupAdapter.
     */
    void showSelectedLanguagePopup(InputViewContext inputViewState) {
        if (context == null || inputViewState == null) {
            return;
        }
        InputLanguage lang = inputViewState.getCurrentLanguage();
        CharSequence title = LanguageUtil.getTranslatedName(context, lang.getLanguage());
        LanguagePopupAdapter adapter = new LanguagePopupAdapter(context, inputViewState);
        showPopupList(title, adapter);
    }

    /**
     * Replaces any open dialog with this one, typed as an attached dialog under the anchor view's
     * window token. The window is made not focusable so the dialog does not take input focus. The
     * previous dialog is dismissed even when the new one is then rejected for a null token.
     */
    public void showDialog(Dialog dialog) {
        if (anchorView == null || dialog == null) {
            return;
        }
        dismissCurrentDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.token = anchorView.getWindowToken();
        if (DebugAssert.checkNull(params.token)) {
            return;
        }
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setCancelable(true);
        try {
            // A stale or detached token makes show throw BadTokenException. In that case the
            // exception is printed and nothing is recorded as current.
            dialog.show();
            currentDialog = dialog;
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            currentDialog = null;
        }
    }

    /**
     * Also the single place that clears guideShowing and cancels a queued split-guide message, so
     * any dismissal through here stops a pending guide from appearing.
     */
    public void dismissCurrentDialog() {
        guideShowing = false;
        if (restoreHandler != null) {
            restoreHandler.removeMessages(100);
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Shows a language list dialog. The adapter is refreshed before it is attached. A footer with
     * an extra button is added only for LanguageFooterListAdapter. Both the Cancel button and the
     * footer button close the dialog through dismissCurrentDialog, so currentDialog is cleared.
     */
    private void showPopupList(CharSequence title, LanguageListAdapter adapter) {
        if (adapter == null || context == null) {
            return;
        }
        adapter.refresh();
        AlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        if (builder == null) {
            return;
        }
        LayoutInflater inflater = DialogThemes.createInflater(context);
        if (inflater == null) {
            return;
        }
        // The list is created with a light theme wrapper around the context, not the dialog
        // builder's theme.
        ListView list = new ListView(ThemeResources.createLightWrapper(context));
        list.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        list.setDivider(null);
        list.setAdapter(adapter);
        View footerView = null;
        if (adapter instanceof LanguageFooterListAdapter) {
            footerView = inflater.inflate(R.layout.language_popup_footer_layout, null);
            list.addFooterView(footerView);
        }
        builder.setView(list);
        DialogInterface.OnClickListener negListener = (dialog, which) -> {
            dismissCurrentDialog();
        };
        builder.setNegativeButton(context.getString(R.string.cancel), negListener);
        final View view = footerView;
        if (view != null) {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.additional_button_layout);
            layout.setOnClickListener((v) -> {
                if (v != null) {
                    dismissCurrentDialog();
                    Context ctx = v.getContext();
                    // Start Activity
                    Intent intent = new Intent(ctx, SelectLanguagesActivity.class);
                    // The keyboard context is not an Activity, so the language screen must be
                    // started as a new task. The input is refreshed before the launch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (inputController != null) {
                        inputController.refreshInput();
                    }
                    ctx.startActivity(intent);
                }
           });
        }
        builder.setTitle(title);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            showDialog(dialog);
        }
    }

    /**
     * Uses the footer adapter, so this list always gets the extra button that opens language
     * selection.
     */
    void showLanguageListPopup(InputViewContext inputViewState) {
        if (context == null || inputViewState == null) {
            return;
        }
        String title = context.getString(R.string.sp_select_language_normal);
        LanguageListAdapter adapter = new LanguageFooterListAdapter(context, inputViewState);
        showPopupList(title, adapter);
    }

    /**
     * Static, so it holds no reference to the manager. It saves the inverse of the checkbox under
     * the go-to-help key on every click, cancel and dismiss, and the Help button additionally
     * opens HelpActivity as a new task.
     */
    static class GotoHelpPopupListener implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnClickListener
    {
        private CheckBox checkBox;
        private Context context;

        public GotoHelpPopupListener(Context context, CheckBox checkBox) {
            this.context = context;
            this.checkBox = checkBox;
            if (this.checkBox != null) {
                // Replaces the checkbox's click listener with an EmptyClickListener bound to this
                // listener.
                this.checkBox.setOnClickListener(new EmptyClickListener(this));
            }
        }

        private void savePreference() {
            Prefs.putBoolean(this.context, "boolean_gotohelp_popup",
                    !this.checkBox.isChecked());
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent();
                intent.setClass(context, HelpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // Runs for either button, after the help screen launch for the positive one.
            savePreference();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            savePreference();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            savePreference();
        }
    }

    /**
     * Non-static because the checkbox's KeyboardClickListener needs the enclosing manager as well
     * as this listener. Every close path stores the inverse of the checkbox under the
     * speak-password key, which shouldShowSpeakPasswordPopup reads back.
     */
    class SpeakPasswordPopupListener implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnClickListener
    {
        private Context context;
        private CheckBox checkBox;

        public SpeakPasswordPopupListener(Context context, CheckBox checkBox) {
            this.checkBox = checkBox;
            this.context = context;
            if (this.checkBox != null) {
                this.checkBox.setOnClickListener(new KeyboardClickListener(this, InitGuidePopupManager.this));
            }
        }

        private void savePreference() {
            // Needs a non-null checkBox, since unlike the constructor there is no null check here.
            Prefs.putBoolean(this.context, "boolean_speak_password_popup",
                    !this.checkBox.isChecked());
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            savePreference();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            savePreference();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            savePreference();
        }
    }

}
