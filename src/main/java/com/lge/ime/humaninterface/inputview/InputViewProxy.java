/*
 * Bridges the InputMethodService and the keyboard UI as a single shared instance. The constructor
 * builds the helpers and registers two broadcast receivers, and createInputView inflates the
 * MainFrame and wires the word-list and search views into it. Each startInputView then picks a
 * language, builds a Keyboard through KeyboardFactory and hands it to the input logic, the
 * MainFrame and the WordListManager. Negative command codes reaching handleCommand swap keyboards,
 * launch activities, or toggle handwriting, dual-screen and floating modes, while hardware keys go
 * through handleKeyEvent into a standalone word-list state. The stored editorInfo, imeOptions and
 * saved symbol or emoji state are shared across these calls, and releaseInstance unregisters the
 * receivers, drops pending handler messages and clears the singleton.
 */
package com.lge.ime.humaninterface.inputview;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.voiceime.k;
import com.lge.ime.R;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.IKeyboardOptions;
import com.lge.ime.definition.InputMode;
import com.lge.ime.entry.TestActivity;
import com.lge.ime.humaninterface.inputview.content.InstantCaptureManager;
import com.lge.ime.humaninterface.inputview.content.media.CameraUtils;
import com.lge.ime.humaninterface.inputview.image.CameraActivity;
import com.lge.ime.humaninterface.inputview.image.LiveMessageActivity;
import com.lge.ime.humaninterface.inputview.image.MyAvatarActivity;
import com.lge.ime.humaninterface.inputview.image.PickerActivity;
import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutParser;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.humaninterface.inputview.layout.PhonepadSolutionToggleKey;
import com.lge.ime.humaninterface.inputview.layout.SymbolsKeyboard;
import com.lge.ime.humaninterface.inputview.model.EmojiCategory;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.model.InputViewState;
import com.lge.ime.humaninterface.inputview.search2.SearchBar;
import com.lge.ime.humaninterface.inputview.util.AlphaController;
import com.lge.ime.humaninterface.inputview.util.InputViewPolicy;
import com.lge.ime.humaninterface.inputview.wordlist.WordListManager;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.setting.HandwritingSettingActivity;
import com.lge.ime.setting.MainSettingsActivity;
import com.lge.ime.setting.SettingsObserver;
import com.lge.ime.setting.SoundSettingsObserver;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.ImageKeyboardUtils;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.KeyEventUtils;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.SdkVersion;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.cliptray.ClipTrayController;
import com.lge.ime.util.cliptray.CoverDisplayController;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.common.NetworkUtils;
import com.lge.ime.util.common.PermissionUtil;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.network.NetworkConfigHandler;
import com.lge.ime.util.network.NetworkIntentBroadcastReceiver;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;
import com.lge.ime.util.screentext.ScreenTextIntentBroadcastReceiver;
import com.lge.ime.util.subtype.InputMethodSubtypeController;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * Implementing InputViewContext lets keyboards and helpers call back into this object, for example
 * handleCommand, changeLanguage or getEditorInfo. createInputView also registers this instance on
 * the floating boundary view through its listener setter.
 */
public class InputViewProxy implements InputViewContext, DockStateListener {

    /**
     * Created lazily by getInstance and set back to null by releaseInstance, so the next
     * getInstance call builds a completely new proxy.
     */
    private static InputViewProxy instance;
    private final Logger logger =
            LoggerManager.getLogger(LogFeature.LifeCycleInputView);

    /**
     * SOFT_KEYBOARD while the on-screen keyboard is in use, WORDLIST_STANDALONE while only the
     * word list is shown (hardware keys, or an unavailable session). startInputView,
     * handleKeyEvent, refreshVisibleKeyboard and onSubtypeChanged all branch on it.
     */
    private InputViewState inputViewState = InputViewState.SOFT_KEYBOARD;
    private InputMethodService inputMethodService;
    private InputProxy inputLogic;
    private KeyboardFactory keyboardSwitcher;
    private LanguageSwitcher languageSwitcher;
    private final WordListManager wordListManager;
    private final ClipTrayController clipTrayManager;
    private final k voiceController;
    private final InitGuidePopupManager handwritingController;
    private final DictionaryUpdateNotifier keyboardPreferences;
    private NetworkConfigHandler networkStatus;
    private Toast subtypeToast = null;
    private SettingsObserver soundSettings = null;
    private PrivateImeOptions imeOptions;
    /**
     * The physical keyboard type that handleKeyEvent last set up input for. startInputView and
     * releaseInstance clear it, so the next hardware key runs the full setup again.
     */
    private KeyboardType lastContentType;
    /**
     * Together with savedInputMode and savedPageNum, this holds what saveVisibleKeyboardState
     * captured and restoreSavedKeyboard replays. resetRecentEmojiState puts it back to RECENT.
     */
    private EmojiCategory savedEmojiCategory;
    private InputMode savedInputMode;
    private MainFrame mainFrame;
    private SearchBar searchManager;
    private final LanguageStatusIconController candidateTracker;
    /**
     * A single Bundle reused by every showKeyboardWithSearch and showKeyboardForLanguage call. Its
     * SEARCH_KEYWORD entry is overwritten rather than a new bundle being created each time.
     */
    private Bundle searchArgs = new Bundle();
    private InputMethodSubtypeController subtypeTracker;
    /**
     * Read from resources in the constructor. It is the delay for message 100 in onShowInputView
     * and for putting the window animation back in onCloseInputViewDelayed.
     */
    private int dualRestoreDelay = 0;
    private Handler delayedHandler;
    private NetworkIntentBroadcastReceiver networkReceiver;
    /**
     * Points weakly at the keyboard built by the latest startInputView, so holding it does not
     * keep a replaced keyboard in memory.
     */
    public static WeakReference<Keyboard> lastKeyboardRef;
    private Handler screenTextHandler;
    /**
     * Resource-defined delay used by requestScreenText before message 200 when the window had to
     * be shown and handwriting is not available for the language.
     */
    private int screenTextDelay = 0;
    private ScreenTextIntentBroadcastReceiver screenTextReceiver;
    private EditorInfo editorInfo;
    /**
     * Passed in through getInstance. Its isAvailable result decides whether startInputView shows
     * the soft keyboard or the standalone word list, and whether restartStandaloneWordList acts.
     */
    private Availability inputSession;
    private int savedPageNum;
    /**
     * The window animation resource captured in the constructor. Zero means none was captured, so
     * every clear (setWindowAnimation(0)) and restore is guarded by a check against 0.
     */
    private int savedWindowAnimation = 0;
    private boolean pendingFlag = false;
    /**
     * Set from the "handwriting" extra in handleInputModeChange, then consumed and reset by
     * restoreHandwriting at the end of the next full startInputView.
     */
    private boolean handwritingRequested = false;

    /**
     * InputProxy is fetched first because WordListManager, InitGuidePopupManager and SearchBar all
     * take it. The word list and keyboard factory are then handed back to it. Both receivers
     * registered here are unregistered in releaseInstance.
     */
    private InputViewProxy(InputMethodService inputService, Availability state) {
        // Switches this class's logger off at once; the enter/leave log calls throughout the class
        // are tracing points governed by this setting.
        logger.setEnable(false);
        logger.log("InputViewProxy.init.enter");
        inputMethodService = inputService;
        inputLogic = InputProxy.getInstance(inputService);
        logger.log("InputViewProxy.init - KeyboardSwitcher.init.enter");
        keyboardSwitcher = new KeyboardFactory(inputMethodService, this);
        logger.log("InputViewProxy.init - KeyboardSwitcher.init.leave");
        logger.log("InputViewProxy.init - LanguageSwitcher.init.enter");
        languageSwitcher = new LanguageSwitcher(inputService);
        logger.log("InputViewProxy.init - LanguageSwitcher.init.leave");
        logger.log("InputViewProxy.init - WordListManager.init.enter");
        wordListManager = new WordListManager(inputService, this, inputLogic);
        logger.log("InputViewProxy.init - WordListManager.init.leave");
        logger.log("InputViewProxy.init - LgCliptrayManager.init.enter");
        clipTrayManager = new ClipTrayController(inputService);
        logger.log("InputViewProxy.init - LgCliptrayManager.init.leave");
        // InputProxy.getInstance may give null here, so the back-wiring is skipped in that case
        // and every later use of inputLogic in this class checks for null.
        if (inputLogic != null) {
            inputLogic.setWordListManager(wordListManager);
            inputLogic.setKeyboardSwitcher(keyboardSwitcher);
        }
        voiceController = new k(inputService);
        handwritingController = new InitGuidePopupManager(inputMethodService, inputLogic, this);
        keyboardPreferences = new DictionaryUpdateNotifier(inputMethodService);
        networkStatus = new NetworkConfigHandler(inputMethodService);
        // SIM state change broadcasts reach a receiver that wraps networkStatus, so network
        // configuration follows SIM changes while the service lives.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        networkReceiver = new NetworkIntentBroadcastReceiver(networkStatus);
        inputMethodService.registerReceiver(networkReceiver, intentFilter);

        IntentFilter intentFilterForScreenText = new IntentFilter("com.lge.ime.intent.action.SCREEN_TEXT");
        screenTextReceiver = new ScreenTextIntentBroadcastReceiver(this);
        // Accepts broadcasts from other apps (RECEIVER_EXPORTED) but requires the sender to hold
        // the named permission. This receiver calls back into this proxy.
        inputMethodService.registerReceiver(screenTextReceiver, intentFilterForScreenText,
                                            "com.lge.ime.permission.ACCESS_LGEIME", null, Context.RECEIVER_EXPORTED);

        // Feeds the current configuration to the language manager at start-up, the same call
        // onConfigChanged makes later, so both paths keep it in step.
        com.lge.ime.util.LanguageManager languageSettings = com.lge.ime.util.LanguageManager.getInstance(inputMethodService);
        if (!DebugAssert.checkNull(languageSettings)) {
            languageSettings.onConfigurationChanged(inputMethodService.getResources().getConfiguration());
        }
        inputSession = state;

        if (inputMethodService != null) {
            Resources res = inputMethodService.getResources();

            if (res != null) {
                // The sound observer exists only when the resource flag is set. It is synced
                // immediately so system sound settings apply before the first key press.
                if (res.getBoolean(R.bool.ime_feature_sync_sound_system_settings)) {
                    soundSettings = new SoundSettingsObserver(inputMethodService, null);
                    soundSettings.syncSettings();
                }
                // searchManager stays null when GIF search is not supported. Every use in this
                // class checks for null before calling it.
                if (ImeFeatures.isSearchGifSupported(inputMethodService)) {
                    searchManager = new SearchBar(inputMethodService, this, inputLogic);
                }
                dualRestoreDelay = res.getInteger(R.integer.dual_keyboard_restore_delay);
                screenTextDelay = res.getInteger(R.integer.screen_text_launch_delay);
            }
        }
        candidateTracker = new LanguageStatusIconController();
        subtypeTracker = new InputMethodSubtypeController(inputService, this);
        // Each step of the Optional chain may be null (service, dialog, window, attributes). Any
        // gap leaves savedWindowAnimation at 0, which turns off the later restore logic.
        Optional.ofNullable(inputMethodService)
                .map(InputMethodService::getWindow)
                .map(Dialog::getWindow)
                .map(Window::getAttributes)
                .ifPresent(lp -> savedWindowAnimation = lp.windowAnimations);
        // delayedHandler receives message 100 from onShowInputView and the delayed camera task.
        // screenTextHandler receives message 200 from requestScreenText. Both are emptied in
        // releaseInstance.
        delayedHandler = new KeyCodeHandler(this);
        screenTextHandler = new RefreshHandler(this);
        logger.log("InputViewProxy.init.leave");
    }

    /**
     * Undoes the standalone word-list setup. It passes 0 to MainFrame content visibility, drops
     * the full-width mode that showWordListStandalone may have set, and hides the language icon
     * that handleKeyEvent shows.
     */
    private void resetToSoftKeyboard() {
        isKeyVisible(0);
        wordListManager.setFullWidthMode(false);
        candidateTracker.hideLanguageIcon(inputMethodService);
        inputViewState = InputViewState.SOFT_KEYBOARD;
    }

    /**
     * Runs at the end of a full startInputView. Already in handwriting mode, it only checks for
     * the screen-text guide. Otherwise a pending external request shows that guide and then turns
     * handwriting on. The request flag is cleared in every case, so it applies to a single start.
     */
    private void restoreHandwriting() {
        InputMode mode = getInputMode();

        if (mode == InputMode.HANDWRITING) {
            stopHandwritingInput();
        } else if (handwritingRequested) {
            stopHandwritingInput();
            setHandwritingState(true);
        }
        handwritingRequested = false;
    }

    /**
     * Returns false for the animoji content mode, and for my-emoji or avatar mode when the visible
     * keyboard's options disable my content. Any other mode, or no mode at all, returns true.
     * shouldUseContentMode depends on this.
     */
    private boolean canShowMyContent() {
        InputMode mode = getInputMode();
        if (mode != null) {
            switch (mode) {
                case CONTENT_MY_EMOJI:
                case CONTENT_MY_AVATAR:
                    if (mainFrame != null) {
                        Keyboard keyboard = mainFrame.getVisibleKeyboard();
                        if (keyboard != null) {
                            IKeyboardOptions ko = keyboard.getKeyboardOptions();
                            if (ko != null && ko.isMyContentDisabled()) {
                                return false;
                            }
                        }
                    }
                    break;
                case CONTENT_MY_ANIMOJI:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Acts only in landscape. It clears the window animation if one was saved and posts
     * moveToDisplay(0) through the networkStatus handler, so the move runs on a later loop turn
     * rather than inside the command. Portrait does nothing.
     */
    private void applyDisplayModeChange() {
        boolean isLandscape = (DisplayInfo.getInstance(inputMethodService).getOrientation()
                == Configuration.ORIENTATION_LANDSCAPE);

        if (isLandscape) {
            KeyboardLayoutManager km = KeyboardLayoutManager.getInstance(inputMethodService, this);
            if (km != null) {
                if (savedWindowAnimation != 0) {
                    setWindowAnimation(0);
                }
                Optional.ofNullable(networkStatus)
                        .ifPresent(handler -> handler.post(() ->
                                km.moveToDisplay(0)));
            }
        }
    }

    /**
     * Passing 0 clears the window animation; passing savedWindowAnimation restores the captured
     * one. A missing window is skipped silently.
     */
    private void setWindowAnimation(int resId) {
        Optional.ofNullable(inputMethodService)
                .map(InputMethodService::getWindow)
                .map(Dialog::getWindow)
                .ifPresent(window -> window.setWindowAnimations(resId));
    }

    /**
     * Either takes a fast path that keeps the visible keyboard and only restarts input logic, or
     * fully resets state, re-applies language info, builds a new keyboard and pushes it to input
     * logic, the MainFrame and the word list. Saved symbol or emoji state, search and handwriting
     * are then restored on top.
     */
    public void startInputView(EditorInfo attribute, boolean restarting) {
        logger.log("InputViewProxy.startInputView.enter");

        // Nothing happens before createInputView has set mainFrame, or without an availability
        // object.
        if (DebugAssert.checkNull(mainFrame) || DebugAssert.checkNull(inputSession)) {
            return;
        }

        if (attribute != null) {

            Log.d("InputViewProxy", "startInputView() : " + attribute.packageName);
        }

        // On an active dual screen the window animation is turned off. onCloseInputViewDelayed
        // puts it back later.
        if (DisplayUtil.isDualScreenActive(inputMethodService) && savedWindowAnimation != 0) {
            setWindowAnimation(0);
        }

        // The navigation bar takes the theme's guide colour, or 0 when the theme has no value for
        // it.
        Optional.ofNullable(ThemeResources.getInstance(inputMethodService)).ifPresent(colors -> {
            int navigationBarColor = colors.getColorOrDefault(R.color.guide_type_g_color, 0);
            Optional.ofNullable(inputMethodService.getWindow())
                    .map(Dialog::getWindow)
                    .ifPresent(window -> window.setNavigationBarColor(navigationBarColor));
        });

        PrivateImeOptions newImeOptions = null;
        if (attribute != null) {
            newImeOptions = PrivateImeOptions.fromOptions(attribute.privateImeOptions);
        }

        // Decided before editorInfo is overwritten below, because shouldUseContentMode compares
        // the incoming attribute with the previous session's editorInfo.
        boolean showContent = shouldUseContentMode(attribute, newImeOptions);

        // The search bar stays open only if it is already shown and content mode applies. In every
        // other case it is hidden.
        if (searchManager != null) {
            if (searchManager.isShown()) {
                if (!showContent) {
                    searchManager.hide();
                }
            } else {
                searchManager.hide();
            }
        }

        // Fast path: the editor info is replaced and input logic restarted, but the keyboard,
        // imeOptions and language are left as they are.
        if (canRestoreInput(restarting, showContent)) {
            editorInfo = attribute;
            if (searchManager != null && !showContent) {
                searchManager.hide();
            }
            if (inputLogic != null) {
                inputLogic.restartInput(attribute);
            }
            // The keyboard view stays as it is on this path, but a word list left showing from
            // before is closed.
            if (wordListManager.isShowing() == true) {
                wordListManager.hide();
            }

            return;
        }

        KeyboardLayoutManager kbman = KeyboardLayoutManager.getInstance(inputMethodService, this);

        // When resetting the accessibility boolean preferences returns true, the layout manager is
        // told about exactly those keys so the layout can reflect them.
        if (AccessibilityUtil.resetBooleanPrefs(inputMethodService) && !DebugAssert.checkNull(kbman)) {
            kbman.onSettingsChanged(AccessibilityUtil.booleanPrefKeys);
        }

        editorInfo = attribute;
        imeOptions = newImeOptions;
        // Clearing this forces handleKeyEvent to redo hardware setup on the next physical key,
        // even if the type matches the earlier one.
        lastContentType = null;

        // An available session returns to the soft keyboard. Otherwise the window is shown with
        // only the word list, which sets WORDLIST_STANDALONE and so disables prediction below.
        if (inputSession.isAvailable()) {
            resetToSoftKeyboard();
        } else {
            showWordListStandalone();
        }

        AlphaController.getInstance().loadSettings(newImeOptions);

        // Editor info and private options are applied to the language switcher first, so the
        // current language and enabled list read next reflect this field.
        languageSwitcher.applyInputInfo(attribute, newImeOptions);
        voiceController.a();
        InputLanguage inputLanguage = languageSwitcher.getCurrentLanguage();
        List<InputLanguage> languageList = languageSwitcher.getEnabledLanguages();

        // Runs before createKeyboard so that a handwriting setting disabled for an unavailable
        // engine is already stored when the keyboard is chosen.
        updateLanguageState(inputLanguage);

        logger.log("InputViewProxy.startInputView - mKeyboardSwitcher.getKeyboardLayout.enter");
        Keyboard keyboard = keyboardSwitcher.createKeyboard(attribute,
                newImeOptions, inputLanguage, languageList);
        lastKeyboardRef = new WeakReference<>(keyboard);

        logger.log("InputViewProxy.startInputView - mKeyboardSwitcher.getKeyboardLayout.leave");
        boolean isEnablePrediction;

        // Prediction is forced off in the standalone word-list state. Otherwise it follows
        // shouldEnablePrediction for the new keyboard's input mode, or a null mode when no
        // keyboard was built.
        if (inputViewState == InputViewState.WORDLIST_STANDALONE) {
            isEnablePrediction = false;
        } else {
            isEnablePrediction = shouldEnablePrediction(
                    attribute, inputLanguage, keyboard != null ? keyboard.getInputMode() : null);
        }

        // The final argument is true when content mode is not being restored.
        if (inputLogic != null) {
            inputLogic.startInputWithKeyboard(attribute, inputLanguage, keyboard, isEnablePrediction, !showContent);
        }

        logger.log("InputViewProxy.startInputView - mMainFrame.startInputView.enter");
        // The MainFrame shows the new keyboard before the word list is told about it (second
        // argument true here, false in showKeyboard). Candidates are then hidden or set from
        // isEnablePrediction.
        mainFrame.showKeyboard(keyboard, newImeOptions, restarting);
        wordListManager.updateKeyboard(keyboard, true);

        if (inputViewState == InputViewState.WORDLIST_STANDALONE) {
            wordListManager.hideCandidates();
        } else {
            wordListManager.setCandidateState(isEnablePrediction, true);
        }
        handwritingController.showGuide(attribute);
        keyboardPreferences.checkForUpdates(languageList);
        // Replays the state captured by saveVisibleKeyboardState, but only when content mode
        // applies. A normal new field keeps the freshly built keyboard.
        restoreSavedKeyboard(showContent);
        if (subtypeTracker != null) {
            subtypeTracker.syncState();
        }

        // If search is still open: in GIF-search mode with content, the bar is re-shown with its
        // query and candidates hidden; in GIF-search mode without content it is closed; in any
        // other mode with content, command -113 reopens search and recomputes candidate
        // visibility.
        if (searchManager != null && searchManager.isShown()) {
            if (getInputMode() == InputMode.CONTENT_GIF_SEARCH) {
                if (showContent) {
                    wordListManager.setCandidateVisible(false);
                    searchManager.showSearchBar();
                    searchManager.hideSearch();
                    searchManager.restoreQuery();
                } else {
                    searchManager.hide();
                }
            } else if (showContent) {
                handleCommand(-113);
            }
        }
        // Runs last so that a handwriting request can replace the keyboard built and restored
        // above.
        restoreHandwriting();
        logger.log("InputViewProxy.startInputView - mMainFrame.startInputView.leave");
        logger.log("InputViewProxy.startInputView.leave");
    }

    /**
     * True only when restarting into content mode, input logic (when present) has active input,
     * and the visible keyboard is not symbolic or emoji. For example, restarting=true,
     * showContent=true with the emoji keyboard visible returns false and forces a full rebuild.
     */
    private boolean canRestoreInput(final boolean restarting, boolean showContent) {
        if (restarting && showContent) {
            if (inputLogic != null && !inputLogic.hasActiveInput()) {
                return false;
            }

            if (mainFrame != null) {
                Keyboard current = mainFrame.getVisibleKeyboard();

                if (current != null) {
                    InputMode currentMode = current.getInputMode();
                    if (currentMode != null) {
                        if (currentMode == InputMode.SYMBOLIC
                                || currentMode == InputMode.EMOJI) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Most cases finish with return. The cases that break (-91 and -43) fall through to
     * restoreBackupKeyboard after the switch, and unknown codes return without doing anything.
     */
    @Override
    public void handleCommand(int keyCode) {
        switch (keyCode) {
            // Calls refreshInput on input logic first, then asks the service to hide the window.
            case -96:
                if (inputLogic != null) {
                    inputLogic.refreshInput();
                }
                if (inputMethodService != null) {
                    inputMethodService.requestHideSelf(0);
                }
                return;
            // Ends the switch so restoreBackupKeyboard runs after it.
            case -91:
                break;
            case -73:
                if (inputLogic != null) {
                    inputLogic.refreshTextState();
                }
                return;
            case -62:
                toggleChineseScript();
                return;
            case -59:
                toggleNumberPhoneKeyboard();
                return;
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context, not from an activity.
            case -29: {
                Intent intent = new Intent();
                intent.setClass(inputMethodService, HandwritingSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                inputMethodService.startActivity(intent);
                return;
            }
            case -52:
                refreshCurrentKeyboard();
                return;
            case -51:
                restoreBackupKeyboard();
                return;
            case -32:
                toggleSolutionKey();
                return;
            case -31:
                showNumericKeyboard();
                return;
            case -8:
                launchActivity(MainSettingsActivity.class);
                return;
            // Cycles to the language the switcher returns as next; changeLanguage rebuilds the
            // keyboard and restarts input for it.
            case -7:
                LanguageSwitcher langSwitcher = languageSwitcher;
                changeLanguage(langSwitcher.getNextLanguage());
                return;
            case -6:
                showSymbolPage();
                return;
            case -5:
                switchToAltPairKeyboard();
                return;
            // Returns to the backup character keyboard only when the input view reports that its
            // input is empty. Otherwise the command is ignored.
            case -4: {
                InputKeyboardView backup = mainFrame.getInputView();
                if (backup != null && backup.isInputEmpty()) {
                    restoreBackupKeyboard();
                }
                return;
            }
            case -11:
            case -127:
                if (handwritingController != null) {
                    handwritingController.showSelectedLanguagePopup(this);
                }
                return;
            case -126:
                if (handwritingController != null) {
                    handwritingController.dismissCurrentDialog();
                }
                return;
            case -125:
                if (handwritingController != null) {
                    handwritingController.showLanguageListPopup(this);
                }
                return;
            case -124: {
                InputKeyboardView inputView = mainFrame.getInputView();
                if (inputView != null) {
                    inputView.notifyDockState(false);
                }
                return;
            }
            // The first argument to setPopupState is false here. The second is true, whereas -122
            // and -121 pass whether the split layout is active for the current mode.
            case -123: {
                InputKeyboardView inputView = mainFrame.getInputView();
                if (inputView != null) {
                    inputView.setPopupState(false, true);
                }
                return;
            }
            case -122: {
                InputKeyboardView inputView = mainFrame.getInputView();
                if (inputView != null) {
                    inputView.setPopupState(false,
                            KeyboardLayoutManager.getInstance(inputMethodService, this)
                                    .isSplitLayoutActive(getInputMode()));
                }
                return;
            }
            case -121: {
                InputKeyboardView inputView = mainFrame.getInputView();
                if (inputView != null) {
                    inputView.setPopupState(true,
                            KeyboardLayoutManager.getInstance(inputMethodService, this)
                                    .isSplitLayoutActive(getInputMode()));
                }
                return;
            }
            case -120:
                if (handwritingController != null && handwritingController.needsInitGuideForDockKey()) {
                    handwritingController.showDockKeyGuide();
                }
                return;
            // Recomputes prediction for the current editor, language and mode.
            // restoreBackupKeyboard and showSymbolPage issue this command in screen-text mode.
            case -118: {
                boolean isEnablePrediciton = shouldEnablePrediction(getEditorInfo(),
                        getCurrentLanguage(), getInputMode());
                if (wordListManager != null) {
                    wordListManager.setCandidateState(isEnablePrediciton, true);
                }
                return;
            }
            // With storage permission, a broadcast is sent, the live-message activity launched and
            // the mode change logged. Without it, a permission request activity is started for the
            // same permission list instead.
            case -117:
                if (PermissionUtil.hasSelfPermission(inputMethodService, PermissionUtil.getStringListStoragePermission())) {
                    sendLiveMessageIntent();
                    launchActivityWithSearch(LiveMessageActivity.class, false);
                    LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE,
                            "LiveMessage");
                    return;
                }
                ImageKeyboardUtils.startPermissionActivity(inputMethodService, PermissionUtil.getStringListStoragePermission());
                return;
            // Ignored while the input view is hidden. When a dual screen is connected, the
            // preference is flipped and the cover display shown or dismissed. For example,
            // connected and currently active gives newState false: the preference is stored false,
            // OFF is logged, the window animation is cleared if one was saved, and the cover is
            // dismissed. When not connected, an active cover is dismissed, otherwise
            // applyDisplayModeChange runs.
            case -116:
                if (inputMethodService != null) {
                    if (!inputMethodService.isInputViewShown()) {
                        return;
                    }
                    boolean inState = DisplayUtil.isDualScreenActive(inputMethodService);
                    CoverDisplayController display = CoverDisplayController.getInstance(inputMethodService);
                    if (DisplayUtil.isDualScreenConnected(inputMethodService)) {
                        boolean newState = !inState;
                        Prefs.putBoolean(inputMethodService,
                                "boolean_dual_keyboard_enabled", newState);
                        if (newState) {
                            LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE,
                                    "DualKeyboard_ON");
                        } else {
                            LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE,
                                    "DualKeyboard_OFF");
                        }
                        if (savedWindowAnimation != 0 && newState == false) {
                            setWindowAnimation(0);
                        }
                        if (newState == true) {
                            display.show();
                        } else {
                            display.dismiss(false);
                        }
                    } else {
                        if (inState) {
                            display.dismiss(false);
                        } else {
                            applyDisplayModeChange();
                        }
                    }
                }
                return;
            // A new capture manager is created for each command; none is kept in a field.
            case -115: {
                InstantCaptureManager instantCaptureManager = new InstantCaptureManager(inputMethodService);
                LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE,
                        "InstantCapture");
                instantCaptureManager.start();
                return;
            }
            case -114:
                refreshLanguageKeyboard(getCurrentLanguage());
                return;
            // Opens the search bar and sets candidate visibility from the normal prediction rule
            // for the current editor, language and mode.
            case -113:
                if (searchManager != null) {
                    searchManager.show();
                }
                if (wordListManager != null) {
                    boolean isEnablePrediciton1 = shouldEnablePrediction(getEditorInfo(),
                            getCurrentLanguage(), getInputMode());
                    wordListManager.setCandidateVisible(isEnablePrediciton1);
                }
                return;
            case -112:
                if (searchManager != null) {
                    searchManager.hide();
                }
                return;
            // Hides the search bar through command -112 before opening the GIF content keyboard.
            // -128, the smart toolbar's GIF tool, opens it the same way: no network-use dialog of
            // its own exists.
            case -128:
            case -111:
                handleCommand(-112);
                LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE,
                        "SearchGIF");
                showContentKeyboardWithArgs(KeyboardType.CONTENT_SEARCH_GIF, null);
                return;
            // The handwriting view is hidden in all cases. The handwriting type is toggled only in
            // screen-text mode or when full handwriting is enabled.
            case -110: {
                if (mainFrame != null) {
                    mainFrame.setHandwritingVisibility(View.GONE);
                }
                KeyboardLayoutManager km1 = KeyboardLayoutManager.getInstance(inputMethodService, this);
                if (!km1.isScreenTextMode() && !km1.isFullHandwritingEnabled()) {
                    return;
                }
                km1.toggleHandwritingType();
                return;
            }
            case -109:
                if (mainFrame != null) {
                    mainFrame.dismissPopup();
                }
                return;
            case -108:
                showContentKeyboard(KeyboardType.CONTENT_SPECIAL);
                return;
            case -107:
                launchActivityWithSearch(MyAvatarActivity.class, true);
                return;
            case -106:
                launchActivityWithSearch(PickerActivity.class, true);
                return;
            case -105:
                launchActivityWithSearch(CameraActivity.class, true);
                return;
            // Only when openCamera reports success, the animoji content keyboard is opened after a
            // resource-defined delay, with the editor info stored for the image flow first.
            // Nothing is posted if the handler has been released.
            case -104:
                if (CameraUtils.openCamera(inputMethodService)) {
                    Resources res = inputMethodService.getResources();

                    if (res != null) {
                        int delayMs = res.getInteger(R.integer.duration_camera_open_delay_ms);

                        if (delayedHandler != null) {
                            delayedHandler.postDelayed(() -> {
                                LDBLoggerManager.sendMessage(inputMethodService,
                                        LDBLogEvent.EVENT_MODE_CHANGE,
                                        "Animoji");
                                ImageKeyboardUtils.setInputContext(inputMethodService, getEditorInfo());
                                showContentKeyboard(KeyboardType.CONTENT_MY_ANIMOJI);
                            }, delayMs);
                        }
                    }
                }
                return;
            case -103:
                LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE,
                        "MyEmoji");
                showContentKeyboard(KeyboardType.CONTENT_MY_EMOJI);
                return;
            case -102:
                LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE,
                        "Avatar");
                showContentKeyboard(KeyboardType.CONTENT_MY_AVATAR);
                return;
            // After refreshInput, a fixed two-letter command with argument 0 is sent to the
            // composer. Both null checks guard a missing input logic or composer. -100 does the
            // same with a different command string.
            case -101:
                if (inputLogic != null && inputLogic.getComposer() != null) {
                    inputLogic.refreshInput();
                    inputLogic.getComposer().sendCommand("GA", 0);
                }
                return;
            case -100:
                if (inputLogic != null && inputLogic.getComposer() != null) {
                    inputLogic.refreshInput();
                    inputLogic.getComposer().sendCommand("SK", 0);
                }
                return;
            // Handwriting is switched off first when active, then the emoji keyboard is built and
            // shown.
            case -44:
                if (getInputMode() == InputMode.HANDWRITING) {
                    setHandwritingState(false);
                }
                showEmojiKeyboard();
                return;
            case -43:
                break;
            case -42:
                changeSymbolPage(true);
                return;
            case -41:
                changeSymbolPage(false);
                return;
            case -26:
                stopHandwritingInput();
                return;
            case -25:
                setHandwritingState(false);
                return;
            // The visible symbol, emoji or content state is saved before floating mode is toggled,
            // and restored after the rebuild. Passing true lets restoreSavedKeyboard act.
            case -24:
                saveVisibleKeyboardState();
                KeyboardLayoutManager.getInstance(inputMethodService, this).toggleFloatingMode();
                refreshKeyboardLayout();
                restoreSavedKeyboard(true);
                return;
            // Sets the handwriting type to false, turns handwriting on for the current language,
            // then shows the screen-text guide when that mode needs one.
            case -23:
                KeyboardLayoutManager.getInstance(inputMethodService, this)
                        .setHandwritingType(false);
                setHandwritingState(true);
                stopHandwritingInput();
                return;
            // The clip tray receives getEditorInfo, which is the search field's editor info while
            // the search bar is open.
            case -22:
                LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE,
                        "Clipboard");
                clipTrayManager.showClipTray(getEditorInfo());
                return;
            case -21:
                voiceController.b();
                return;
            default:
                return;
        }

        // Reached only from the cases that break instead of returning.
        restoreBackupKeyboard();
    }

    @Override
    public InputMode getInputMode() {
        if (mainFrame == null) {
            return null;
        }
        Keyboard current = mainFrame.getVisibleKeyboard();

        if (current == null) {
            return null;
        }
        return current.getInputMode();
    }

    /**
     * Default restore state: no saved mode, page 0 and the RECENT emoji category.
     */
    private void resetRecentEmojiState() {
        savedInputMode = null;
        savedPageNum = 0;
        savedEmojiCategory = EmojiCategory.RECENT;
    }

    /**
     * Reuses the input view's backup character keyboard if its shape matches the layout type for
     * the current mode, refreshing its layout. Otherwise a new keyboard is built for the current
     * language. It is shown with search arguments, and in screen-text mode command -118
     * re-evaluates prediction.
     */
    private void restoreBackupKeyboard() {
        InputKeyboardView inputView = mainFrame.getInputView();
        Keyboard backupKeyboard = null;
        Keyboard kb;

        if (!DebugAssert.checkNull(inputView)) {
            backupKeyboard = inputView.getBackupCharacterKeyboard();
        }

        KeyboardLayoutManager km = KeyboardLayoutManager
                .getInstance(inputMethodService, this);

        if (!DebugAssert.checkNull(backupKeyboard) && !DebugAssert.checkNull(km)
                && backupKeyboard.getShape() == km.getLayoutType(getInputMode())) {
            backupKeyboard.refreshLayout();
            kb = backupKeyboard;
        } else {
            kb = keyboardSwitcher.createKeyboard(getEditorInfo(),
                    imeOptions, languageSwitcher.getCurrentLanguage(),
                    languageSwitcher.getEnabledLanguages());
        }

        showKeyboardWithSearch(kb);

        if (km.isScreenTextMode()) {
            handleCommand(-118);
        }
    }

    /**
     * Package name and action both come from resources. setPackage limits delivery of the
     * broadcast to that package.
     */
    private void sendLiveMessageIntent() {
        if (inputMethodService != null) {
            Resources res = inputMethodService.getResources();

            if (res != null) {
                String packageName = res.getString(R.string.qmemo_package);
                String action = res.getString(R.string.live_message_action);
                Intent intent = new Intent();
                intent.setPackage(packageName);
                intent.setAction(action);
                inputMethodService.sendBroadcast(intent);
            }
        }
    }

    /**
     * Does not change the keyboard. In screen-text mode it only shows the screen-text guide when
     * the controller says one is still needed.
     */
    private void stopHandwritingInput() {
        KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(
                inputMethodService, this);

        if (manager.isScreenTextMode()) {
            if (handwritingController != null && handwritingController.needsScreenTextGuide()) {
                handwritingController.showScreenTextGuide();
            }
        }
    }

    /**
     * Shows the window, then passes 8 to MainFrame content visibility; when that returns true, the
     * word list goes full width. restartStandaloneWordList and resetToSoftKeyboard later undo this
     * state.
     */
    private void showWordListStandalone() {
        inputMethodService.showWindow(true);
        if (isKeyVisible(8)) {
            wordListManager.setFullWidthMode(true);
        }
        this.inputViewState = InputViewState.WORDLIST_STANDALONE;
    }

    /**
     * Flips the phonepad solution toggle on the visible keyboard, refreshes the layout, then
     * restarts input on that same keyboard for the current language. Each missing piece stops it
     * silently.
     */
    private void toggleSolutionKey() {
        if (DebugAssert.checkNull(mainFrame) || DebugAssert.checkNull(languageSwitcher)) {
            return;
        }
        Keyboard keyboard = mainFrame.getVisibleKeyboard();

        if (DebugAssert.checkNull(keyboard)) {
            return;
        }
        PhonepadSolutionToggleKey toggleKey = keyboard.getSolutionToggleKey();

        if (DebugAssert.checkNull(toggleKey)) {
            return;
        }
        toggleKey.toggleUsingSolution();
        keyboard.refreshLayout();
        showKeyboardForLanguage(keyboard, languageSwitcher.getCurrentLanguage());
    }

    // Remembers the visible symbol, emoji or content keyboard so it can be restored later
    private boolean saveVisibleKeyboardState() {
        // State is reset first, so a visible keyboard outside the listed modes leaves nothing to
        // restore. Symbol keyboards store their page; emoji keyboards save recents and store the
        // category with page 0. Returns true only when a mode was saved.
        if (mainFrame != null) {
            resetRecentEmojiState();
            Keyboard kb = mainFrame.getVisibleKeyboard();
            if (kb != null) {
                InputMode inputMode = kb.getInputMode();
                if (isEmojiOrSymbolMode(inputMode)) {
                    savedInputMode = inputMode;

                    if (kb instanceof SymbolsKeyboard) {
                        savedPageNum = ((SymbolsKeyboard) kb).getCurrentPageNum();
                    }

                    if (kb instanceof EmojiKeyboard) {
                        EmojiKeyboard ek = (EmojiKeyboard) kb;
                        ek.saveRecentEmojiList();
                        savedPageNum = 0;
                        savedEmojiCategory = ek.getCurrentEmojiCategory();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The modes whose keyboard can be saved and later replayed by restoreSavedKeyboard. A null
     * mode counts as none of them.
     */
    private boolean isEmojiOrSymbolMode(final InputMode mode) {
        if (mode == null) {
            return false;
        }
        switch (mode) {
            case EMOJI:
            case SYMBOLIC:
            case NUMBER_PHONE_SYMBOL:
            case CONTENT_MY_EMOJI:
            case CONTENT_MY_AVATAR:
            case CONTENT_MY_ANIMOJI:
            case CONTENT_SPECIAL:
            case CONTENT_GIF_SEARCH:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns false when the input method manager is missing or the switch fails. The subtype
     * toast is shown only after a successful switch.
     */
    private boolean switchToNextInputMethod() {
        boolean result = false;
        InputMethodManager manager =
                (InputMethodManager) inputMethodService.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (manager != null) {
            // The window token identifies this IME window. onlyCurrentIme=true keeps the switch
            // among this IME's own subtypes instead of moving to another input method.
            result = manager.switchToNextInputMethod(inputMethodService
                    .getWindow().getWindow().getAttributes().token,
                    true /* onlyCurrentIme */);

            if (result) {
                showSubtypeToast(inputMethodService);
            }
        }

        return result;
    }

    /**
     * The alternate paired keyboard is shown only when it exists and is a concrete Keyboard.
     */
    private void switchToAltPairKeyboard() {
        InputKeyboardView kv = mainFrame.getInputView();
        if (!DebugAssert.checkNull(kv)) {
            IKeyboard pretKb = kv.getKeyboard().getAltPairKeyboard();
            if (pretKb != null && pretKb instanceof Keyboard) {
                showKeyboardWithSearch((Keyboard) pretKb);
            }
        }
    }

    /**
     * Valid only for Traditional and Hong Kong Chinese; other languages report an illegal state
     * and return. The stored keyboard type is flipped and refreshKeyboardLayout rebuilds the
     * keyboard from it.
     */
    private void toggleChineseScript() {
        LanguageSwitcher lsManager = languageSwitcher;
        com.lge.ime.util.LanguageManager lgLM = com.lge.ime.util.LanguageManager.getInstance(inputMethodService);

        if (DebugAssert.checkNull(lsManager) || DebugAssert.checkNull(lgLM)) {
            return;
        }
        InputLanguage currentLang = lsManager.getCurrentLanguage();
        if (currentLang != InputLanguage.ChineseTraditional && currentLang != InputLanguage.ChineseHongkong) {
            DebugAssert.reportIllegalState();
            return;
        }

        KeyboardType type = lgLM.getInputMode(currentLang);
        KeyboardType newType;

        // DEFAULT becomes ALTERNATE; any other stored type, including ALTERNATE, becomes DEFAULT.
        if (type == KeyboardType.CHINESE_DEFAULT) {
            newType = KeyboardType.CHINESE_ALTERNATE;
        } else {
            newType = KeyboardType.CHINESE_DEFAULT;
        }
        lgLM.saveInputMode(currentLang, newType);
        refreshKeyboardLayout();
    }

    /**
     * Package-visible entry that sets the handwriting type to true before enabling handwriting,
     * which is the reverse of the type setting made by command -23.
     */
    final void enableHandwritingMode() {
        KeyboardLayoutManager.getInstance(inputMethodService, this).setHandwritingType(true);
        setHandwritingState(true);
    }

    /**
     * The arguments are used only when no instance exists. Later calls return the existing proxy
     * and ignore them until releaseInstance clears it.
     */
    public static InputViewProxy getInstance(
            InputMethodService inputService, Availability availablity) {
        if (instance == null) {
            instance = new InputViewProxy(inputService, availablity);
        }
        return instance;
    }

    /**
     * Acts only when asked to and a mode was saved. Content modes are rebuilt through
     * showContentKeyboard, and symbol and emoji modes are sent to the MainFrame. savedInputMode
     * itself is not cleared here.
     */
    private void restoreSavedKeyboard(boolean contentKeyboard) {
        if (contentKeyboard) {
            if (savedInputMode != null && mainFrame != null) {
                switch (savedInputMode) {
                    case CONTENT_MY_EMOJI:
                        showContentKeyboard(KeyboardType.CONTENT_MY_EMOJI);
                        break;
                    case CONTENT_MY_ANIMOJI:
                        showContentKeyboard(KeyboardType.CONTENT_MY_ANIMOJI);
                        break;
                    case CONTENT_GIF_SEARCH:
                        showContentKeyboard(KeyboardType.CONTENT_SEARCH_GIF);
                        break;
                    case CONTENT_MY_AVATAR:
                        showContentKeyboard(KeyboardType.CONTENT_MY_AVATAR);
                        break;
                    case CONTENT_SPECIAL:
                        showContentKeyboard(KeyboardType.CONTENT_SPECIAL);
                        break;
                    // The phone-number symbol mode is restored by MainFrame.onInputFinished rather
                    // than by rebuilding a keyboard.
                    case NUMBER_PHONE_SYMBOL:
                        mainFrame.onInputFinished();
                        break;
                    // The saved symbol page is passed to MainFrame.deleteCharacters and then reset
                    // to 0, so it is used once.
                    case SYMBOLIC:
                        mainFrame.deleteCharacters(savedPageNum);
                        savedPageNum = 0;
                        break;
                    case EMOJI:
                        mainFrame.showEmojiPanel(savedEmojiCategory, savedPageNum);
                        savedPageNum = 0;
                        savedEmojiCategory = EmojiCategory.RECENT;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds a NUMERIC-layout keyboard for the current language and enabled list, then shows it
     * with search arguments.
     */
    private void showNumericKeyboard() {
        InputLanguage language = languageSwitcher.getCurrentLanguage();
        List<InputLanguage> languageList = languageSwitcher.getEnabledLanguages();
        showKeyboardWithSearch(keyboardSwitcher.createKeyboardForLayout(getEditorInfo(),
                imeOptions, language, languageList, KeyboardType.NUMERIC));
    }

    /**
     * Refreshes and re-shows the current keyboard. When the input view has none, a SYMBOL keyboard
     * is built instead, with a null language list.
     */
    private void refreshCurrentKeyboard() {
        InputKeyboardView inputView = mainFrame.getInputView();
        Keyboard kb = null;

        if (!DebugAssert.checkNull(inputView)) {
            kb = inputView.getKeyboard();
        }

        if (DebugAssert.checkNull(kb)) {
            kb = keyboardSwitcher.createKeyboardForLayout(getEditorInfo(), imeOptions,
                    languageSwitcher.getCurrentLanguage(), null, KeyboardType.SYMBOL);
        } else {
            kb.refreshLayout();
        }
        showKeyboardWithSearch(kb);
    }

    /**
     * A standalone word list returns to the soft keyboard first. Composing follows the window's
     * shown flag, and an open search bar is closed, the language keyboard rebuilt, and candidate
     * visibility recomputed.
     */
    public void onWindowStateChanged(boolean shown) {
        restartStandaloneWordList();
        if (inputLogic != null) {
            inputLogic.setComposing(shown);
        }
        if (searchManager != null && searchManager.isShown()) {
            searchManager.hide();
            refreshLanguageKeyboard(getCurrentLanguage());
            boolean isEnablePrediciton = shouldEnablePrediction(getEditorInfo(),
                    getCurrentLanguage(), getInputMode());
            wordListManager.setCandidateVisible(isEnablePrediciton);
        }
    }

    /**
     * Returns null when the themed context cannot be made. Only a MainFrame root gets bound; the
     * word-list and search containers are looked up on the inflated view in either case, and the
     * state is reset to SOFT_KEYBOARD.
     */
    public View createInputView() {
        logger.log("InputViewProxy.createInputView.enter");
        ContextThemeWrapper themedContext = ThemeResources.createLightWrapper(inputMethodService);
        TextView spellingView = null;

        if (DebugAssert.checkNull(themedContext)) {
            return null;
        }
        View view = View.inflate(themedContext, R.layout.main_frame, null);

        if (!DebugAssert.checkNull(view)) {
            if (view instanceof MainFrame) {
                // Must run while mainFrame still points to the old frame, because
                // saveVisibleKeyboardState reads its visible keyboard before the new view replaces
                // it.
                saveVisibleKeyboardState();
                if (mainFrame != null) {
                    mainFrame.resetToInputView();
                }
                mainFrame = (MainFrame) view;
                mainFrame.bindInputController(this, inputLogic);
                FloatingBoundaryView boundaryView =
                        (FloatingBoundaryView) mainFrame.findViewById(R.id.floating_boundary);
                if (boundaryView != null) {
                    boundaryView.setOnFloatingModeChangedListener(this);
                }
                // The parent matcher is hidden while the extract (fullscreen) view is shown.
                mainFrame.setParentMatcherHidden(inputMethodService != null
                        && inputMethodService.isExtractViewShown());
                handwritingController.setAnchorView(mainFrame);
                spellingView = mainFrame.getChineseAlphabetSpellingView();
            }
            // Word-list, Chinese spelling, prefix-list and search containers are taken from the
            // new view each time it is created, so the managers always point at the current frame.
            FrameLayout wordListRoot = (FrameLayout) view.findViewById(R.id.word_list_root_view);
            View extendedWordListRoot = view.findViewById(R.id.extended_word_list_root_view);
            wordListManager.initViews(wordListRoot);
            wordListManager.bindRootView(extendedWordListRoot);
            wordListManager.setChineseSpellingView(spellingView);
            FrameLayout prefixListRoot =
                    (FrameLayout) view.findViewById(R.id.chinese_spell_prefix_list_root_view);
            wordListManager.setChineseSpellPrefixListRootView(prefixListRoot);
            ViewGroup searchRoot = (ViewGroup) view.findViewById(R.id.tool_search_view);
            if (searchManager != null) {
                searchManager.initView(searchRoot);
            }
        }
        // A new frame starts in the soft-keyboard state, whatever state was active before.
        inputViewState = InputViewState.SOFT_KEYBOARD;
        logger.log("InputViewProxy.createInputView.leave");
        return view;
    }

    /**
     * Input logic finishes and the visible keyboard state is saved, so a following startInputView
     * in content mode can reopen it. editorInfo is then cleared, after which getEditorInfo falls
     * back to the service's current editor.
     */
    public void finishInput() {
        resetToSoftKeyboard();
        logger.log("InputViewProxy.finishInput.enter");
        if (inputLogic != null) {
            inputLogic.finishInput();
        }

        logger.log("InputViewProxy.finishInput.leave");
        saveVisibleKeyboardState();
        editorInfo = null;
        imeOptions = null;
    }

    /**
     * Dialogs are dismissed and input and language state reset even without a frame. Frame reset,
     * cancelling word-list updates and dropping pending screen-text messages need a frame.
     */
    public void finishInputView() {
        logger.log("InputViewProxy.finishInputView.enter");
        handwritingController.dismissCurrentDialog();
        if (inputLogic != null) {
            inputLogic.resetInputState();
        }

        if (languageSwitcher != null) {
            languageSwitcher.refresh();
        }

        if (DebugAssert.checkNull(mainFrame)) {
            return;
        }
        mainFrame.resetToInputView();

        if (wordListManager != null) {
            wordListManager.cancelPendingUpdates();
        }

        if (screenTextHandler != null) {
            screenTextHandler.removeCallbacksAndMessages(null);
        }
        logger.log("InputViewProxy.finishInputView.leave");
    }

    public void pauseWordList() {
        if (wordListManager != null) {
            wordListManager.refreshCandidateLayout();
        }
    }

    /**
     * Receivers are unregistered before inputMethodService is set to null, since unregistering
     * needs the service. Clearing instance lets getInstance build a new proxy afterwards.
     */
    public void releaseInstance() {
        logger.log("InputViewProxy.releaseInstance.enter");

        if (searchManager != null) {
            searchManager.release();
            searchManager = null;
        }
        if (inputLogic != null) {
            inputLogic.release();
            inputLogic = null;
        }

        inputMethodService.unregisterReceiver(networkReceiver);
        networkReceiver = null;

        inputMethodService.unregisterReceiver(screenTextReceiver);
        screenTextReceiver = null;

        keyboardPreferences.unregisterLocaleReceiver();
        inputMethodService = null;
        instance = null;
        keyboardSwitcher = null;

        if (mainFrame != null) {
            mainFrame.release();
            mainFrame = null;
        }
        lastContentType = null;

        if (soundSettings != null) {
            soundSettings.release();
            soundSettings = null;
        }

        if (subtypeTracker != null) {
            subtypeTracker.clear();
            subtypeTracker = null;
        }

        subtypeToast = null;
        networkStatus = null;

        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null);
            delayedHandler = null;
        }

        if (screenTextHandler != null) {
            screenTextHandler.removeCallbacksAndMessages(null);
            screenTextHandler = null;
        }

        logger.log("InputViewProxy.releaseInstance.leave");
    }

    /**
     * False on tablets, when the current mode uses a floating layout, or when the cover is folded
     * outside landscape. True otherwise, including when no mode is visible.
     */
    public boolean isInputViewAllowed() {
        FeatureFlags flag = FeatureFlags.getInstance(inputMethodService);

        if (flag != null && flag.isTablet()) {
            return false;
        }

        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(inputMethodService, this);
        InputMode inputMode = getInputMode();

        if (inputMode != null && !DebugAssert.checkNull(layoutManager)
                && layoutManager.getLayoutType(inputMode)
                == KeyboardShape.Floating) {
            return false;
        }
        DisplayInfo di = DisplayInfo.getInstance(inputMethodService);
        if (di != null) {
            if (di.isCoverFolded() && di.getOrientation()
                    != Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
        }

        return true;
    }

    /**
     * Clears the saved emoji and symbol state and the frame's visible keyboard state, so nothing
     * is replayed on the next start. The captured window animation is restored after
     * dualRestoreDelay.
     */
    public void onCloseInputViewDelayed() {

        if (mainFrame == null) {
            return;
        }
        resetRecentEmojiState();
        mainFrame.clearVisibleKeyboardState();

        networkStatus.postDelayed(() -> {
            if (savedWindowAnimation != 0) {
                setWindowAnimation(savedWindowAnimation);
            }
        }, dualRestoreDelay);
    }

    /**
     * Returns false without a service, input logic, event or editor, or for a TYPE_NULL editor, so
     * the key goes back to the system. A language-toggle key switches subtype, the word list may
     * consume the key, and everything else goes to input logic.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (DebugAssert.checkNull(inputMethodService) || DebugAssert.checkNull(inputLogic)) {
            return false;
        }
        EditorInfo editorInfo = inputMethodService.getCurrentInputEditorInfo();

        if (event == null || editorInfo == null || editorInfo.inputType == EditorInfo.TYPE_NULL) {
            return false;
        }

        if (KeyEventUtils.isLanguageToggleKeyUp(inputMethodService, event)) {
            return switchToNextInputMethod();
        }
        if (wordListManager.handleOtherKey(keyCode, event)) {
            return true;
        }
        return inputLogic.handleKeyDown(keyCode, event);
    }

    /**
     * canShowMyContent is checked first. For example, an image-compatible editor while in the
     * animoji content mode still gives false.
     */
    private boolean shouldUseContentMode(EditorInfo editorInfo, PrivateImeOptions privateImeOptions) {
        boolean isContentMode = false;

        if (canShowMyContent()) {
            // Compares the new editor with the stored editorInfo, which at this point still
            // belongs to the previous startInputView.
            if (EditorInfoUtils.isSameInputConfig(editorInfo, this.editorInfo)
                    || hasPrivateImeOption(privateImeOptions)
                    || ImageKeyboardUtils.isImageCompatible(editorInfo)) {
                isContentMode = true;
            } else {
                isContentMode = false;
            }
        }

        return isContentMode;
    }

    private boolean hasPrivateImeOption(PrivateImeOptions privateImeOptions) {
        boolean hasPrivateOption = false;

        if (privateImeOptions != null) {
            hasPrivateOption = privateImeOptions.hasRestoreInputMode();
        }

        return hasPrivateOption;
    }

    /**
     * No editor gives false. Handwriting mode follows its own rule. A null mode or a mode that
     * prevents prediction gives false. Japanese and the three Chinese languages give true without
     * the preference or private-field checks. For example, English with the candidate-area
     * preference on in a private field gives false.
     */
    private boolean shouldEnablePrediction(EditorInfo editorInfo, InputLanguage language, InputMode inputMode) {
        boolean enable = false;
        boolean hasEditorInfo = false;

        if (editorInfo != null) {
            hasEditorInfo = true;
        }
        if (hasEditorInfo == false) {
            return false;
        }
        // True unless screen-text mode is active, but Chinese stays true. The current language
        // from the switcher is checked here, not the language parameter.
        if (inputMode == InputMode.HANDWRITING) {
            boolean isChinese = Optional.ofNullable(getCurrentLanguage())
                    .map(InputLanguage::isChineseLanguage)
                    .orElse(false);
            return !KeyboardLayoutManager.getInstance(inputMethodService, this)
                    .isScreenTextMode() || isChinese;
        }

        if (inputMode != null && !inputMode.isPredictionPrevented()) {
            enable = true;

            // For Japanese and Chinese languages, prediction stays on regardless of the
            // candidate-area preference or a private field.
            if (!(language == InputLanguage.Japanese
                    || language == InputLanguage.ChineseHongkong
                    || language == InputLanguage.ChineseSimplified
                    || language == InputLanguage.ChineseTraditional)) {
                boolean useCandidates = Prefs.getBooleanResource(
                        inputMethodService,
                        "boolean_use_candidate_area",
                        R.bool.pref_defval_use_candidate_area);

                if (!useCandidates) {
                    return false;
                }

                if (EditorInfoUtils.isPrivateField(editorInfo)) {
                    return false;
                }
            }
        }
        return enable;
    }

    /**
     * The word list's width, height and extended-list height are passed so the MainFrame can set
     * the touchable area with the candidate areas included.
     */
    public void updateTouchableInsets(final InputMethodService.Insets outInsets) {
        if (mainFrame != null) {
            int width = wordListManager.getWordListWidth();
            int height = wordListManager.getWordListHeight();
            int extendedListHeight = wordListManager.getExtendedListHeight();
            mainFrame.updateTouchableInsets(outInsets, width, height, extendedListHeight);
        }
    }

    /**
     * On Android Q, an active dual screen is dismissed when the device turns to portrait. The
     * language manager then receives the new configuration in every case.
     */
    public void onConfigChanged(Configuration newConfig) {
        if (SdkVersion.isAndroidQ()) {
            int isPortrait = (DisplayInfo.getInstance(inputMethodService)
                    .getOrientation()
                    == Configuration.ORIENTATION_PORTRAIT) ? 1 : 0;
            if (DisplayUtil.isDualScreenActive(inputMethodService)
                    && isPortrait == 1) {
                CoverDisplayController.getInstance(inputMethodService).dismiss(false);
            }
        }
        com.lge.ime.util.LanguageManager languageSettings = com.lge.ime.util.LanguageManager.getInstance(inputMethodService);
        if (!DebugAssert.checkNull(languageSettings)) {
            languageSettings.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Completions go to the word list only in fullscreen (extract view shown) and only when the
     * editor's input type flags include auto-complete.
     */
    public void setCompletions(CompletionInfo[] completions) {
        EditorInfo editorInfo = getEditorInfo();
        if (editorInfo != null && !DebugAssert.checkNull(inputMethodService)) {
            // Masks out the input class, keeping only the flag bits, so the AUTO_COMPLETE test
            // below reads the flags alone.
            int inputType = editorInfo.inputType & InputType.TYPE_MASK_FLAGS;
            boolean isFullScreenMode = inputMethodService.isExtractViewShown();

            if (isFullScreenMode && (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                wordListManager.updateCompletions(completions);
            }
        }
    }

    @Override
    public void refreshVisibleKeyboard() {
        if (mainFrame == null) {
            return;
        }
        Keyboard currentKeyboard = mainFrame.getVisibleKeyboard();
        if (!DebugAssert.checkNull(currentKeyboard) && mainFrame.isShown()
                && inputViewState != InputViewState.WORDLIST_STANDALONE) {
                currentKeyboard.refreshLayout();
                KeyboardLayoutParser.applyShapeFlag(currentKeyboard);
                showKeyboardWithSearch(currentKeyboard);
        }
    }

    /**
     * Selection changes reach input logic and the popup layout only when both the frame and input
     * logic exist; otherwise they are dropped.
     */
    public void updateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                int candidateStart, int candidateEnd) {
        if (mainFrame != null && inputLogic != null) {
            inputLogic.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidateStart, candidateEnd);
            mainFrame.updatePopupLayout(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidateStart, candidateEnd);
        }
    }

    /**
     * Filters keys, lets the word list handle back, passes command keys through, sets up hardware
     * input when needed, then handles language switching or forwards to input logic. For example,
     * the first hardware key after startInputView (lastContentType null, SOFT_KEYBOARD) runs
     * setup; a following key of the same type skips it.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (DebugAssert.checkNull(inputMethodService) || DebugAssert.checkNull(inputLogic)) {
            return false;
        }

        EditorInfo editorInfo = inputMethodService.getCurrentInputEditorInfo();
        if (event == null || editorInfo == null || editorInfo.inputType == EditorInfo.TYPE_NULL) {
            return false;
        }

        if (wordListManager.handleBackKey(keyCode, event)) {
            return true;
        }

        // Command-key events return false so the system handles them; input is refreshed first
        // unless Ctrl is part of the event.
        if (KeyEventUtils.isCommandKey(event)) {
            if (!KeyEventUtils.isCtrlKey(event)) {
                inputLogic.refreshInput();
            }
            return false;
        }

        KeyboardType physicalKeyboardType = KeyEventUtils.getPhysicalKeyboardType(event);

        if (physicalKeyboardType == null) {
            return false;
        }
        // Setup is needed when not yet standalone, when the physical keyboard type changed, or
        // when input logic has no handwriting keyboard.
        boolean needsSetup = (inputViewState != InputViewState.WORDLIST_STANDALONE)
                || (physicalKeyboardType != lastContentType)
                || inputLogic.getHandwritingKeyboard() == null;

        if (needsSetup) {
            showWordListStandalone();
            InputLanguage currentLang = languageSwitcher.getCurrentLanguage();
            candidateTracker.showLanguageIcon(inputMethodService, currentLang);
            boolean isEnablePrediciton = shouldEnablePrediction(editorInfo, currentLang, physicalKeyboardType.getInputMode());
            wordListManager.setCandidateVisible(isEnablePrediciton);
            inputLogic.startInputWithHardware(editorInfo, currentLang, physicalKeyboardType,
                    isEnablePrediciton);
            lastContentType = physicalKeyboardType;
        }

        // Checked after setup so the standalone state is in place before the IME subtype switches.
        if (KeyEventUtils.isLanguageSwitchKey(event)) {
            return switchToNextInputMethod();
        }

        return inputLogic.handleKeyEvent(keyCode, event);
    }

    @Override
    public void showSymbolPage() {
        InputLanguage currentLang = languageSwitcher.getCurrentLanguage();
        KeyboardType symbolType = KeyboardType.SYMBOL;
        if (imeOptions != null && imeOptions.hasRtt()) {
            symbolType = KeyboardType.SYMBOL_RTT;
        }

        Keyboard kb = keyboardSwitcher.createKeyboardForLayout(getEditorInfo(),
                imeOptions, currentLang /* inputLanguage */, null,
                symbolType);

        showKeyboardWithSearch(kb);
        if (KeyboardLayoutManager.getInstance(inputMethodService, this).isScreenTextMode()) {
            handleCommand(-118);
        }
    }

    /**
     * Shows "subtype - application" only when both names are non-empty. Any earlier toast is
     * cancelled first so quick switches do not queue toasts.
     */
    private void showSubtypeToast(InputMethodService imeService) {
        if (imeService != null) {
            InputMethodManager imeManager = (InputMethodManager)
                    imeService.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imeManager != null) {
                InputMethodSubtype imeSubType = imeManager.getCurrentInputMethodSubtype();

                if (imeSubType != null) {
                    PackageManager pkgManager = imeService.getPackageManager();

                    if (pkgManager != null) {
                        CharSequence subtypeName = imeSubType.getDisplayName(imeService,
                                imeService.getPackageName(), imeService.getApplicationInfo());
                        CharSequence appName = pkgManager.getApplicationLabel(
                                imeService.getApplicationInfo());

                        if (!TextUtils.isEmpty(subtypeName) && !TextUtils.isEmpty(appName)) {
                            String toastText = subtypeName + " - " + appName;

                            // Cancelling the earlier toast means only the latest subtype name
                            // stays on screen.
                            if (subtypeToast != null) {
                                subtypeToast.cancel();
                            }
                            subtypeToast = Toast.makeText(inputMethodService, toastText, Toast.LENGTH_SHORT);
                            subtypeToast.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Always builds from the switcher's current language. The parameter only picks the path: null
     * shows the keyboard without restarting input (refreshKeyboardLayout), non-null restarts input
     * logic for that language.
     */
    public void refreshLanguageKeyboard(InputLanguage inputLanguage) {
        Keyboard kb = null;

        if (!DebugAssert.checkNull(languageSwitcher) && !DebugAssert.checkNull(keyboardSwitcher)) {
            kb = keyboardSwitcher.createKeyboard(
                    getEditorInfo(),
                    imeOptions,
                    languageSwitcher.getCurrentLanguage(),
                    languageSwitcher.getEnabledLanguages());
        }

        if (!DebugAssert.checkNull(kb)) {
            if (inputLanguage == null) {
                showKeyboardWithSearch(kb);
            } else {
                showKeyboardForLanguage(kb, inputLanguage);
            }
        }
    }

    /**
     * Returns false to block showing the input view in two dual-screen cases. Before that, web
     * fields leave the standalone word list and the frame is notified.
     */
    public boolean onShowInputView(int flags, boolean firstTime) {
        pendingFlag = firstTime;
        if (EditorInfoUtils.isWebField(getEditorInfo())) {
            restartStandaloneWordList();
        }
        if (mainFrame != null) {
            mainFrame.onWordListChanged(flags, firstTime);
        }

        // On dual-capable devices, showing is refused while the test activity window is attached,
        // dual keyboard is enabled and the cover display is off. Otherwise message 100 is queued.
        if (DisplayUtil.isDualScreenSupported(inputMethodService)) {
            if (TestActivity.isAttachedWindow() && Prefs.getBoolean(inputMethodService,
                    "boolean_dual_keyboard_enabled", false)
                    && !DisplayUtil.isCoverDisplayOn(inputMethodService)) {
                return false;
            }

            if (delayedHandler != null) {
                // Queued only when none is pending, so repeated shows inside the delay add just
                // one message.
                if (!delayedHandler.hasMessages(100)) {
                    delayedHandler.sendEmptyMessageDelayed(100, dualRestoreDelay);
                }
            }
        }
        // On Android Q, an active dual screen that is no longer connected is dismissed and showing
        // is refused.
        if (!DisplayUtil.isDualScreenConnected(inputMethodService)
                && DisplayUtil.isDualScreenActive(inputMethodService) && SdkVersion.isAndroidQ()) {
            CoverDisplayController.getInstance(inputMethodService).dismiss(false);
            return false;
        }
        return true;
    }

    @Override
    public void onDockChanged(boolean isDockEnabled) {
        if (inputMethodService != null) {
            inputMethodService.updateFullscreenMode();
        }

        if (!isDockEnabled) {
            KeyboardLayoutManager lm = KeyboardLayoutManager.getInstance(inputMethodService, this);
            if (mainFrame != null && lm != null) {
                Keyboard current = mainFrame.getVisibleKeyboard();
                int width = 0;
                if (current != null) {
                    width = current.getWidth();
                }
                // With no visible keyboard, width stays 0, so a rebuild happens only if the shrunk
                // width is also 0.
                if (width == lm.getShrunkWidth()) {
                    refreshKeyboardLayout();
                }
            }
        }
    }

    /**
     * Uses the stored editorInfo field, not getEditorInfo, and passes the given args as they are
     * instead of the shared searchArgs. Commands -111 and -128 pass null.
     */
    private void showContentKeyboardWithArgs(KeyboardType keyboardType, Bundle args) {
        InputLanguage language = languageSwitcher.getCurrentLanguage();
        Keyboard kb = keyboardSwitcher.createKeyboardForLayout(editorInfo, imeOptions,
                language, null, keyboardType);
        showKeyboard(kb, args);
    }

    /**
     * Same build as showContentKeyboardWithArgs, but shown through showKeyboardWithSearch so the
     * shared search keyword is refreshed.
     */
    public void showContentKeyboard(KeyboardType keyboardType) {
        InputLanguage language = languageSwitcher.getCurrentLanguage();
        Keyboard kb = keyboardSwitcher.createKeyboardForLayout(editorInfo, imeOptions,
                language, null, keyboardType);
        showKeyboardWithSearch(kb);
    }

    @Override
    public void changeSymbolPage(boolean next) {
        InputKeyboardView inputView = mainFrame.getInputView();
        Keyboard kb = null;
        SymbolsKeyboard symbolKb = null;

        if (!DebugAssert.checkNull(inputView)) {
            kb = inputView.getKeyboard();

            if (kb instanceof SymbolsKeyboard) {
                symbolKb = (SymbolsKeyboard) kb;
            }
        }

        if (DebugAssert.checkNull(symbolKb)) {
            return;
        }

        if (next) {
            symbolKb.nextPage();
        } else {
            symbolKb.previousPage();
        }

        inputView.invalidate();
    }

    @Override
    public void changeLanguage(InputLanguage inputLanguage) {
        if (DebugAssert.checkNull(inputLanguage)) {
            return;
        }
        List<InputLanguage> list = null;

        if (!DebugAssert.checkNull(languageSwitcher)) {
            // Stays null when there is no switcher, and createKeyboard then receives a null list.
            list = languageSwitcher.getEnabledLanguages();
            languageSwitcher.setCurrentLanguage(inputLanguage);
        }
        updateLanguageState(inputLanguage);
        Keyboard kb = null;

        if (!DebugAssert.checkNull(keyboardSwitcher)) {
            kb = keyboardSwitcher.createKeyboard(getEditorInfo(),
                    imeOptions, inputLanguage, list);
        }

        if (kb != null) {
            showKeyboardForLanguage(kb, inputLanguage);
        }
    }

    @Override
    public void selectEmoji(String s1, String s2) {
        if (mainFrame != null) {
            Keyboard keyboard = mainFrame.getVisibleKeyboard();

            if (keyboard instanceof EmojiKeyboard) {
                EmojiKeyboard emojiKeyboard = (EmojiKeyboard) keyboard;
                emojiKeyboard.selectEmojiOnThePopup(mainFrame, s1, s2);
            }
        }
    }

    @Override
    public void searchGif(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("SEARCH_KEYWORD", s);
        if (wordListManager != null) {
            wordListManager.hideCandidates();
        }
        showContentKeyboardWithArgs(KeyboardType.CONTENT_SEARCH_GIF, args);
    }

    @Override
    public SearchBar getSearchManager() {
        return searchManager;
    }

    @Override
    public InputLanguage getCurrentLanguage() {
        if (!DebugAssert.checkNull(languageSwitcher)) {
            return languageSwitcher.getCurrentLanguage();
        }
        return null;
    }

    @Override
    public List<InputLanguage> getLanguageList() {
        if (!DebugAssert.checkNull(languageSwitcher)) {
            return languageSwitcher.getEnabledLanguages();
        }
        return null;
    }

    @Override
    public InputViewState getInputViewState() {
        return inputViewState;
    }

    @Override
    public int getKeyboardBottomHeight() {
        if (mainFrame != null) {
            return mainFrame.getKeyboardBottom();
        }
        return 0;
    }

    @Override
    public boolean isKeyVisible(int keyID) {
        if (mainFrame == null) {
            return false;
        }
        return mainFrame.setContentVisibility(keyID);
    }

    /**
     * Does nothing once the subtype tracker has been released. In the standalone state, candidates
     * are hidden and the icon updated for the new current language.
     */
    public void onSubtypeChanged(InputMethodSubtype oldSubtype) {
        if (subtypeTracker == null) {
            return;
        }

        subtypeTracker.applySubtype(oldSubtype);

        if (wordListManager != null && inputViewState == InputViewState.WORDLIST_STANDALONE) {
            wordListManager.setCandidateVisible(false);
            candidateTracker.showLanguageIcon(inputMethodService, getCurrentLanguage());
        }
    }

    @Override
    public WordListManager getWordListManager() {
        return wordListManager;
    }

    @Override
    public EditorInfo getEditorInfo() {
        EditorInfo editorInfo;
        if (searchManager != null && searchManager.isShown()) {
            editorInfo = searchManager.getEditorInfo();
        } else {
            editorInfo = this.editorInfo;
        }
        if (editorInfo == null) {
            if (inputMethodService != null) {
                editorInfo = inputMethodService.getCurrentInputEditorInfo();
            }
        }
        return editorInfo;
    }

    @Override
    public Rect getVisibleDisplayFrame() {
        Rect rect = new Rect();
        Optional.ofNullable(inputMethodService)
                .map(InputMethodService::getWindow)
                .map(Dialog::getWindow)
                .map(Window::getDecorView)
                .ifPresent(view -> view.getWindowVisibleDisplayFrame(rect));
        return rect;
    }

    @Override
    public InputConnection getInputConnection() {
        if (inputMethodService != null) {
            return inputMethodService.getCurrentInputConnection();
        }
        return null;
    }

    @Override
    public void refreshKeyboardLayout() {
        refreshLanguageKeyboard(null);
    }

    @Override
    public IKeyboard getVisibleKeyboardAsIKeyboard() {
        MainFrame service = mainFrame;

        if (service != null) {
            return service.getVisibleKeyboard();
        }

        return null;
    }

    @Override
    public void showEmojiKeyboard() {
        InputLanguage inputLanguage = languageSwitcher.getCurrentLanguage();
        Keyboard kb = keyboardSwitcher.createKeyboardForLayout(getEditorInfo(), imeOptions, inputLanguage,
                null, KeyboardType.EMOJI);
        showKeyboardWithSearch(kb);
    }

    /**
     * Only the case-insensitive "com.lge.ime.changeInputMode" type sets the flag. A null bundle
     * leaves it unchanged, and a bundle without the key sets it to false.
     */
    public void handleInputModeChange(String type, Bundle bundle) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("com.lge.ime.changeInputMode")) {
                if (bundle != null) {
                    handwritingRequested = bundle.getBoolean("handwriting");
                }
            }
        }
    }

    @Override
    public void toggleNumberPhoneKeyboard() {
        InputMode mode = getInputMode();
        if (mode == null) {
            return;
        }
        KeyboardType type = null;

        if (mode.equals(InputMode.NUMBER_PHONE)) {
            type = KeyboardType.NUMBER_PHONE_SYMBOL;
        } else if (mode.equals(InputMode.NUMBER_PHONE_SYMBOL)) {
            type = KeyboardType.NUMBER_PHONE;
        }

        if (type == null) {
            return;
        }

        InputLanguage language = languageSwitcher.getCurrentLanguage();
        List<InputLanguage> languageList = languageSwitcher.getEnabledLanguages();
        Keyboard kb = keyboardSwitcher.createKeyboardForLayout(getEditorInfo(),
                imeOptions, language, languageList, type);
        showKeyboardWithSearch(kb);
    }

    /**
     * Acts only when the screen-text feature flag is on. A valid editor either shows the window
     * (Android P and later) or, for handwriting mode outside a begin request, hides it. Otherwise
     * the pending message is replaced by message 200 after a delay. An invalid field shows a
     * toast.
     */
    public void requestScreenText(boolean isScreenTextBegin) {
        Resources res = inputMethodService.getResources();
        if (res != null && res.getBoolean(R.bool.ime_feature_screen_text)) {
            if (inputMethodService == null || languageSwitcher == null) {
                return;
            }

            EditorInfo info = inputMethodService.getCurrentInputEditorInfo();
            InputLanguage currentLanguage = languageSwitcher.getCurrentLanguage();
            boolean isValidInputView = InputViewPolicy.canShowInputView(inputMethodService,
                    currentLanguage, info, imeOptions);
            int delayMillis = 0;
            // Needs an editor whose input type is not TYPE_NULL and a policy check that allows the
            // input view.
            if (info != null && info.inputType != EditorInfo.TYPE_NULL && isValidInputView) {
                InputMode currentMode = getInputMode();
                if (!inputMethodService.isInputViewShown()
                        && EditorInfoUtils.isTextClass(info)) {
                    // requestShowSelf exists from API 28. The screenTextDelay is used only when
                    // handwriting is unavailable for the language; otherwise the delay stays 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        inputMethodService.requestShowSelf(InputMethodManager.SHOW_IMPLICIT);
                        if (languageSwitcher != null) {
                            InputLanguage inputLanguage = languageSwitcher.getCurrentLanguage();
                            if (inputLogic != null && !inputLogic.isHandwritingAvailable(inputLanguage)) {
                                delayMillis = screenTextDelay;
                            }
                        }
                    }
                } else if (currentMode != null && currentMode == InputMode.HANDWRITING && !isScreenTextBegin) {
                    if (inputMethodService != null) {
                        inputMethodService.requestHideSelf(InputMethodManager.HIDE_NOT_ALWAYS);
                        return;
                    }
                }
                // Earlier pending messages are removed so only one delayed screen-text message is
                // outstanding.
                if (screenTextHandler != null) {
                    screenTextHandler.removeCallbacksAndMessages(null);
                    screenTextHandler.sendEmptyMessageDelayed(200, delayMillis);
                }
            } else {
                Toast.makeText(inputMethodService,
                        res.getString(R.string.sp_cursor_is_not_on_text_field), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Leaves the standalone word list once the session is available again. It resets to the soft
     * keyboard and runs a full startInputView (restarting=false) with the service's editor, or
     * getEditorInfo when that is null.
     */
    private void restartStandaloneWordList() {
        if (DebugAssert.checkNull(inputMethodService) || DebugAssert.checkNull(inputSession)) {
            return;
        }

        if (inputSession.isAvailable() && inputViewState == InputViewState.WORDLIST_STANDALONE) {
            resetToSoftKeyboard();
            EditorInfo editorInfo = inputMethodService.getCurrentInputEditorInfo();
            editorInfo = (editorInfo == null) ? getEditorInfo() : editorInfo;
            startInputView(editorInfo, false);
        }
    }

    /**
     * A handwriting language whose engine input logic cannot provide has its handwriting setting
     * switched off, so keyboard building does not pick it.
     */
    private void updateLanguageState(InputLanguage language) {
        com.lge.ime.util.LanguageManager lgLM = com.lge.ime.util.LanguageManager.getInstance(inputMethodService);
        if (DebugAssert.checkNull(lgLM)) {
            return;
        }

        if (lgLM.isHandwritingLanguage(language)
                && inputLogic != null && !inputLogic.isHandwritingAvailable(language)) {
            lgLM.setHandwritingEnabled(language, false);
        }
    }

    /**
     * Enabling when the engine is unavailable does not change the setting. Offline, the network
     * check shows its toast and returns; online, the download prompt is shown. Otherwise the
     * setting is stored, the keyboard rebuilt with input restarted, and enabling is logged.
     */
    private void setHandwritingState(boolean enable) {
        if (DebugAssert.checkNull(languageSwitcher) || DebugAssert.checkNull(keyboardSwitcher)) {
            return;
        }
        InputLanguage language = languageSwitcher.getCurrentLanguage();

        // The availability check runs only when enabling; disabling goes straight to storing the
        // setting.
        if (enable && inputLogic != null && !inputLogic.isHandwritingAvailable(language)) {
            if (!NetworkUtils.isNetworkConnectedOrToast(inputMethodService)) {
                return;
            }
            handwritingController.showHandwritingDownloadPrompt(language);
            return;
        }

        com.lge.ime.util.LanguageManager langManager = com.lge.ime.util.LanguageManager.getInstance(inputMethodService);
        langManager.setHandwritingEnabled(language, enable);
        List<InputLanguage> languages = languageSwitcher.getEnabledLanguages();
        Keyboard keyboard = keyboardSwitcher.createKeyboard(getEditorInfo(), imeOptions, language, languages);

        if (!DebugAssert.checkNull(keyboard)) {
            showKeyboardForLanguage(keyboard, language);
        }
        if (enable) {
            LDBLoggerManager.sendMessage(inputMethodService, LDBLogEvent.EVENT_MODE_CHANGE, "Handwriting");
        }
    }

    /**
     * Refused under keyguard restriction or when the private options request a height change.
     * Otherwise the cover display is dismissed (true), input refreshed, the window hidden and the
     * activity started as a new task.
     */
    private void launchActivity(Class<?> cls) {
        if (SetupWizardUtils.isKeyguardRestricted(inputMethodService)) {
            return;
        }
        if (imeOptions != null && imeOptions.hasHeightChange()) {
            return;
        }
        if (DebugAssert.checkNull(inputMethodService)) {
            return;
        }

        boolean isDualOn = DisplayUtil.isDualScreenActive(inputMethodService);
        if (isDualOn) {
            CoverDisplayController.getInstance(inputMethodService).dismiss(true);
        }
        if (inputLogic != null) {
            inputLogic.refreshInput();
        }
        inputMethodService.requestHideSelf(0);

        Intent intent = new Intent();
        intent.setClass(inputMethodService, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // On Android Q with dual screen active, the activity goes to the other display instead of
        // the current one.
        if (isDualOn && SdkVersion.isAndroidQ()) {
            ActivityOptions options = ActivityOptions.makeBasic();
            // For example, current display id 0 gives launch display 1; any non-zero current id
            // gives 0.
            int launchDisplayID = (DisplayUtil.getCurrentDisplayId() != 0) ? 0 : 1;
            options.setLaunchDisplayId(launchDisplayID);
            inputMethodService.startActivity(intent, options.toBundle());
        } else {
            inputMethodService.startActivity(intent);
        }
    }

    /**
     * Input is refreshed, the window hidden and the editor info stored for the image flow before
     * the activity starts.
     */
    private void launchActivityWithSearch(Class cls, boolean clearTop) {
        if (inputLogic != null) {
            inputLogic.refreshInput();
        }
        if (inputMethodService != null) {
            inputMethodService.requestHideSelf(0);
            ImageKeyboardUtils.setInputContext(inputMethodService, getEditorInfo());
            Intent intent = new Intent();
            intent.setClass(inputMethodService, cls);

            // Both variants use SINGLE_TOP, NEW_TASK and CLEAR_TOP; clearTop=true adds
            // MULTIPLE_TASK, false adds CLEAR_TASK.
            if (clearTop) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            final Bundle extras = new Bundle();
            extras.putParcelable("editinfo", getEditorInfo());

            // On Android Q in multi-window, the activity is started with launch windowing mode 1
            // set through ActivityOptions.
            if (SdkVersion.isAndroidQ() && KeyboardLayoutManager.getInstance(
                    inputMethodService, this).isInMultiWindow()) {
                ActivityOptions options = ActivityOptions.makeBasic();
                options.setLaunchWindowingMode(1);
                inputMethodService.startActivity(intent, options.toBundle());
            } else {
                inputMethodService.startActivity(intent);
            }
        }
    }

    /**
     * SEARCH_KEYWORD becomes the last query while search is shown, otherwise an empty string.
     * Without a search manager, the shared bundle keeps its previous contents.
     */
    private void showKeyboardWithSearch(Keyboard keyboard) {
        if (searchManager != null) {
            if (searchManager.isShown()) {
                searchArgs.putString("SEARCH_KEYWORD",
                        searchManager.getLastQuery());
            } else {
                searchArgs.putString("SEARCH_KEYWORD",
                        "");
            }
        }
        showKeyboard(keyboard, searchArgs);
    }

    /**
     * Without input logic nothing is shown. The order is input logic first, then the frame with
     * the given args, then the word list with false.
     */
    private void showKeyboard(Keyboard keyboard, Bundle args) {
        if (inputLogic == null) {
            return;
        }
        inputLogic.setKeyboard(keyboard);

        if (mainFrame != null) {
            mainFrame.applyKeyboard(keyboard, args);
        }

        if (wordListManager != null) {
            wordListManager.updateKeyboard(keyboard, false);
        }
    }

    /**
     * Unlike showKeyboard, this finishes current input and restarts it with prediction recomputed
     * from the new keyboard's mode (final argument false). It applies the shared searchArgs
     * without refreshing the keyword, and sets candidate visibility to match.
     */
    private void showKeyboardForLanguage(Keyboard keyboard, InputLanguage language) {
        if (inputLogic == null) {
            return;
        }

        // Input is finished before the keyboard swap so the restart below begins from a clean
        // state.
        inputLogic.finishInput();

        wordListManager.updateKeyboard(keyboard, false);

        boolean isEnablePrediciton;
        isEnablePrediciton = shouldEnablePrediction(
                getEditorInfo(), language, keyboard == null ? null :
                        keyboard.getInputMode());
        inputLogic.startInputWithKeyboard(getEditorInfo(), language, keyboard, isEnablePrediciton, false);

        if (mainFrame != null) {
            mainFrame.applyKeyboard(keyboard, searchArgs);
        }
        wordListManager.setCandidateVisible(isEnablePrediciton);
    }
}
