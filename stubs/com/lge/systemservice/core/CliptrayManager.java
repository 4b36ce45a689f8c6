// Stand-in for LG's clip tray system service manager com.lge.systemservice.core.CliptrayManager (vendor framework), absent off LG devices.
package com.lge.systemservice.core;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain clip tray: it keeps every clip put on the clipboard (newest first, no duplicates), opens
 * on the SHOW_CLIPTRAY broadcast, and a picked clip goes back on the clipboard, where the focused
 * editor pastes it.
 */
public class CliptrayManager {

    private static final String ACTION_SHOW_CLIPTRAY = "com.lge.systemservice.core.cliptray.SHOW_CLIPTRAY";

    private final Context context;
    private final ClipboardManager clipboard;
    private final List<ClipData> clips = new ArrayList<>();
    private String inputType;
    private boolean shown;

    CliptrayManager(Context context) {
        this.context = context;
        clipboard = context.getSystemService(ClipboardManager.class);
        if (clipboard != null) {
            clipboard.addPrimaryClipChangedListener(this::keepPrimaryClip);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                shown = true;
            }
        }, new IntentFilter(ACTION_SHOW_CLIPTRAY), Context.RECEIVER_EXPORTED);
    }

    private void keepPrimaryClip() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        clips.removeIf(c -> TextUtils.equals(c.getItemAt(0).coerceToText(context), text));
        clips.add(0, clip);
    }

    /** The private IME options of the editor the tray is opened for. */
    public void setInputType(String privateImeOptions) {
        inputType = privateImeOptions;
    }

    public String getInputType() {
        return inputType;
    }

    /** The clips live in credential-protected storage, so the tray serves only an unlocked user. */
    public boolean isAvailable() {
        UserManager userManager = context.getSystemService(UserManager.class);
        return clipboard != null && userManager != null && userManager.isUserUnlocked();
    }

    public boolean isShown() {
        return shown;
    }

    public List<ClipData> getClips() {
        return new ArrayList<>(clips);
    }

    /** Picks a clip: the tray closes and the clip becomes the primary clip for the editor to paste. */
    public void pick(int index) {
        shown = false;
        clipboard.setPrimaryClip(clips.get(index));
    }
}
