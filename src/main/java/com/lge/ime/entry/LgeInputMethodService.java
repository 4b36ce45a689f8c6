/*
 * Android input method service that forwards the framework's lifecycle, input, key, selection and
 * window callbacks to one InputViewProxy, which builds and drives the keyboard. onCreate sets
 * things up in order: prefs, display info, the proxy, and then the helpers. The receiver, the
 * listener, the proxy and the display info are undone in onDestroy. Most callbacks call super
 * first and then the proxy, while the key, show-input and fullscreen callbacks combine the proxy's
 * answer with the framework's.
 */
package com.lge.ime.entry;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.ImageKeyboardUtils;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.prefs.Prefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The input method service. It owns the InputViewProxy, which builds the keyboard views, word list
 * and input logic, and forwards the service callbacks to it. It also runs the entry helpers:
 * accessibility hide listener, configuration receiver, display metrics monitor, the one-shot
 * background executor and the cover display cleanup.
 */
public class LgeInputMethodService extends InputMethodService {

    /**
     * Runs ServiceShutdownTask once, which shuts it down and sets it to null.
     */
    ExecutorService executor;
    /**
     * Created in onCreate and set to null in onDestroy; every callback except onFinishInput uses
     * it without a null check, so they must run between the two.
     */
    private InputViewProxy inputViewProxy;
    /**
     * Built with the proxy, registered in onCreate and unregistered in onDestroy.
     */
    private ConfigurationChangedReceiver configurationReceiver;
    /**
     * Added to the AccessibilityManager in onCreate and removed in onDestroy, each time only when
     * the manager is available.
     */
    private AccessibilityHideListener accessibilityHideListener;
    /**
     * Asked in onConfigurationChanged, before the framework or the proxy react, whether the
     * display metrics changed.
     */
    private DisplayMetricsMonitor displayMetricsMonitor;

    @Override
    public void onCreate() {
        // Everything reads prefs, so they are attached to the provider first.
        Prefs.init(getContentResolver(), this);
        super.onCreate();
        // Paired with DisplayInfo.release() at the end of onDestroy.
        DisplayInfo.getInstance(this).setInputMethodService(this);
        displayMetricsMonitor = new DisplayMetricsMonitor(this);
        // The soft keyboard is available unless a hardware keyboard takes its place.
        inputViewProxy = InputViewProxy.getInstance(this, this::onEvaluateInputViewShown);
        // Must follow the proxy's creation, since the receiver is handed the proxy.
        configurationReceiver = new ConfigurationChangedReceiver(this, inputViewProxy);
        registerReceiver(configurationReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        LoggerManager.registerDebugIntentFilter(getApplicationContext());
        accessibilityHideListener = new AccessibilityHideListener(this);
        // getSystemService can return null; then no listener is added, and onDestroy skips its
        // removal the same way.
        AccessibilityManager am = getSystemService(AccessibilityManager.class);
        if (am != null) {
            am.addAccessibilityStateChangeListener(accessibilityHideListener);
        }
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new ServiceShutdownTask(this));
    }

    @Override
    public void onDestroy() {
        // The framework finishes the input first, which still goes through the proxy.
        super.onDestroy();
        unregisterReceiver(configurationReceiver);
        AccessibilityManager am = getSystemService(AccessibilityManager.class);
        if (am != null) {
            am.removeAccessibilityStateChangeListener(accessibilityHideListener);
        }
        // Runs on the calling thread, not on the executor, so the cleanup ends before the proxy is
        // released.
        new CacheCleanupTask(this).run();
        // releaseInstance clears the proxy's service, so it is the last call on it.
        inputViewProxy.releaseInstance();
        // Cleared so that a later onFinishInput sees null and skips the proxy.
        inputViewProxy = null;
        DisplayInfo.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Metrics are compared before anything else reacts to the new configuration.
        displayMetricsMonitor.checkMetricsChanged();
        // Checked against newConfig before super runs; the result decides below whether a shown
        // view is rebuilt.
        boolean themeChanged = ThemeResources.getInstance(this).isConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        inputViewProxy.onConfigChanged(newConfig);
        // The cached theme was dropped: the shown view is inflated again with the new one.
        if (themeChanged && isInputViewShown()) {
            // onCreateInputView asks the proxy again, so the new view is built after the proxy has
            // seen newConfig.
            setInputView(onCreateInputView());
        }
    }

    @Override
    public View onCreateInputView() {
        // The proxy builds the view; onConfigurationChanged also calls this to replace a shown
        // view.
        return inputViewProxy.createInputView();
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Runs on each input start, even when no keyboard view is shown, with the new editor's
        // EditorInfo.
        ImageKeyboardUtils.commitPendingImage(this, attribute);
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        inputViewProxy.startInputView(attribute, restarting);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Guards against a call after onDestroy has cleared the proxy.
        if (inputViewProxy != null) {
            inputViewProxy.finishInput();
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        inputViewProxy.finishInputView();
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        inputViewProxy.onWindowStateChanged(true);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        inputViewProxy.onWindowStateChanged(false);
        // The hidden state is reported before the delayed close is requested.
        inputViewProxy.onCloseInputViewDelayed();
    }

    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        // Short-circuit: the proxy is asked only when the framework would show the input, and
        // either side can refuse.
        return super.onShowInputRequested(flags, configChange)
                && inputViewProxy.onShowInputView(flags, configChange);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // Fullscreen only when the framework picks it and the proxy allows the input view;
        // otherwise the proxy is not asked.
        return super.onEvaluateFullscreenMode() && inputViewProxy.isInputViewAllowed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The proxy sees the key first; the framework's default handling runs only when the proxy
        // returns false.
        return inputViewProxy.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On key up as well, the framework handles the key only when the proxy call returns false.
        return inputViewProxy.handleKeyDown(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        // The proxy gets the same six offsets after the framework's own handling.
        inputViewProxy.updateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // No super call: completions go only to the proxy.
        inputViewProxy.setCompletions(completions);
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // super fills the default insets first, then the proxy adjusts the touchable area.
        inputViewProxy.updateTouchableInsets(outInsets);
    }

    @Override
    protected void onCurrentInputMethodSubtypeChanged(InputMethodSubtype newSubtype) {
        // Subtype changes go straight to the proxy, without super.
        inputViewProxy.onSubtypeChanged(newSubtype);
    }

    @Override
    public void onAppPrivateCommand(String action, Bundle data) {
        // Every private command from the editor's app is handed to the proxy with its action and
        // extras.
        inputViewProxy.handleInputModeChange(action, data);
    }
}
