/*
 * Wires an activity's action bar to the Toolbar found under R.id.toolbar in a given view, then
 * drives the AppBarLayout found under R.id.app_bar in that same view. The two setup methods differ
 * only in the up arrow and in attaching an inflated custom view. The other helpers look the app
 * bar up again on each call, so they work on any view that holds it and do nothing when the view
 * or the app bar is missing.
 */
package com.lge.ime.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.lge.ime.R;
import com.lge.lgdynamicactionbar.AppBarLayout;

public class AppBarUtils {

    /**
     * setActionBar must run before getActionBar so that the returned bar belongs to this toolbar.
     * The framework title is hidden, and the title is shown through the app bar instead, which is
     * left visible and collapsed.
     */
    public static void setupActionBar(Activity context, View view, String title) {
        if (view == null || context == null) {
            return;
        }

        final Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        context.setActionBar(toolbar);
        ActionBar actionBar = context.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            AppBarLayout appBar = (AppBarLayout)view.findViewById(R.id.app_bar);
            if (appBar != null) {
                appBar.setAppBarTitle(title);
                appBar.setAppBarSubTitleVisible(false);
                appBar.setAppBarGone(false);
                appBar.setExpanded(false);
            }
        }
    }

    /**
     * Follows the same steps as setupActionBar but with the up arrow off. The app bar also gets a
     * freshly inflated title-with-checkbox layout as its custom view. That layout is inflated with
     * a null root, so it has no parent when it is handed over.
     */
    public static void setupActionBarWithCustomView(Activity context, View view, String title) {
        if (view == null || context == null) {
            return;
        }

        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        context.setActionBar(toolbar);
        final ActionBar actionBar = context.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            AppBarLayout appBar = (AppBarLayout)view.findViewById(R.id.app_bar);

            LayoutInflater customViewInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout customView = (RelativeLayout) customViewInflater.inflate(
                    R.layout.appbar_title_checkbox, null, false);

            if (appBar != null) {
                appBar.setAppBarCustomView(customView);
                appBar.setAppBarTitle(title);
                appBar.setAppBarSubTitleVisible(false);
                appBar.setAppBarGone(false);
                appBar.setExpanded(false);
            }
        }
    }

    public static void setAppBarExpanded(View view, boolean expand) {
        if (view != null) {
            AppBarLayout appBar = (AppBarLayout)view.findViewById(R.id.app_bar);
            if (appBar != null) {
                appBar.setExpanded(expand);
            }
        }
    }

    /**
     * Returns false both when the view or the app bar is missing and when the bar is collapsed, so
     * callers cannot tell these cases apart.
     */
    public static boolean isAppBarExpanded(View view) {
        if (view != null) {
            AppBarLayout appBar = (AppBarLayout)view.findViewById(R.id.app_bar);
            if (appBar != null) {
                return appBar.isAppBarExpanded();
            }
        }
        return false;
    }

    /**
     * Changes the expand setting only while the app bar reports expanding as enabled. While it
     * reports false, the call does nothing.
     */
    public static void setAppBarExpandEnabled(View view, boolean enabled) {
        if (view != null) {
            AppBarLayout appBar = (AppBarLayout)view.findViewById(R.id.app_bar);
            if (appBar != null && appBar.getAppBarExpandEnable()) {
                appBar.setAppBarExpandEnable(true, enabled);
            }
        }
    }
}
