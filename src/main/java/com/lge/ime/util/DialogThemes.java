/*
 * Builds dialog builders and layout inflaters on top of the themed wrappers from ThemeResources.
 * Both builders use the light wrapper, pick a dialog style by name from the platform package at
 * run time, and return null for a null context. The inflaters fall back to the plain context when
 * no wrapper can be made.
 */
package com.lge.ime.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.lge.ime.util.nullcheck.DebugAssert;

public class DialogThemes {

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        if (context == null) {
            return null;
        }

        final ContextThemeWrapper wrapper = ThemeResources.createLightWrapper(context);
        final int resId = getDialogThemeId(wrapper);
        return new AlertDialog.Builder(wrapper, resId);
    }

    public static AlertDialog.Builder createMinWidthDialogBuilder(Context context) {
        if (context == null) {
            return null;
        }

        final ContextThemeWrapper wrapper = ThemeResources.createLightWrapper(context);
        final int resId = getMinWidthDialogThemeId(wrapper);
        return new AlertDialog.Builder(wrapper, resId);
    }

    public static LayoutInflater createDialogInflater(Context context) {

        final ContextThemeWrapper wrapper;
        wrapper = ThemeResources.createDialogWrapper(context);
        if (DebugAssert.checkNull(wrapper)) {
            return LayoutInflater.from(context);
        }

        return LayoutInflater.from(wrapper);
    }

    public static LayoutInflater createInflater(Context context) {

        final ContextThemeWrapper wrapper;
        wrapper = ThemeResources.createLightWrapper(context);
        if (DebugAssert.checkNull(wrapper)) {
            return LayoutInflater.from(context);
        }

        return LayoutInflater.from(wrapper);
    }

    private static int getDialogThemeId(Context context) {
        Resources res;
        if (context != null && (res = context.getResources()) != null) {
            // getIdentifier returns 0 when the named style does not exist; that 0 is passed on to
            // the builder unchanged.
            return res.getIdentifier(
                    "Theme.LGE.White.Dialog.Alert",
                    "style",
                    "com.lge");
        }
        // The framework dialog theme is used only when there is no context or no resources to
        // search.
        return android.R.style.Theme_DeviceDefault_Dialog;
    }

    private static int getMinWidthDialogThemeId(Context context) {
        Resources res;
        if (context != null && (res = context.getResources()) != null) {
            // Same lookup as getDialogThemeId, for the minimum-width variant of the style.
            return res.getIdentifier(
                    "Theme.LGE.White.Dialog.MinWidth.Initial",
                    "style",
                    "com.lge");
        }
        return android.R.style.Theme_DeviceDefault_Dialog;
    }
}
