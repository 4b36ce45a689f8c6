package com.lge.ime.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Test host only: LgFrameworkDrawables plus the LG framework's colours (package 0x02, e.g. the
 * theme's tab accent and warning colours), which a stock system lacks; they read as opaque grey.
 * Its layout com.lge:layout/dialog_init_guide (the keyboard's first-use guides) is found by name
 * and inflated by {@link Inflater} as a plain column of the views the guides look up.
 */
@Implements(Resources.class)
public class LgFrameworkResources extends LgFrameworkDrawables {
    @RealObject private Resources real;

    @Implementation
    protected int getColor(int id, Resources.Theme theme) {
        if ((id >>> 24) == 0x02) {
            return 0xFF808080;
        }
        return Reflector.reflector(ColorReflector.class, real).getColor(id, theme);
    }

    @ForType(Resources.class)
    interface ColorReflector {
        @Direct
        int getColor(int id, Resources.Theme theme);

        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }

    static final int DIALOG_INIT_GUIDE = 0x020d0001;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        if ("com.lge".equals(defPackage) && "layout".equals(defType) && "dialog_init_guide".equals(name)) {
            return DIALOG_INIT_GUIDE;
        }
        return Reflector.reflector(ColorReflector.class, real).getIdentifier(name, defType, defPackage);
    }

    /** Test host only: inflates the LG framework's dialog_init_guide; other layouts as usual. */
    @Implements(LayoutInflater.class)
    public static class Inflater {
        @RealObject private LayoutInflater inflater;

        @Implementation
        protected View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            if (resource != DIALOG_INIT_GUIDE) {
                return Reflector.reflector(InflaterReflector.class, inflater).inflate(resource, root, attachToRoot);
            }
            Context c = inflater.getContext();
            LinearLayout guide = new LinearLayout(c);
            guide.setOrientation(LinearLayout.VERTICAL);
            guide.setBackgroundColor(Color.WHITE);
            guide.setPadding(24, 24, 24, 24);
            add(guide, new ImageView(c), android.R.id.icon);
            add(guide, new TextView(c), android.R.id.title);
            add(guide, new TextView(c), android.R.id.message);
            add(guide, new FrameLayout(c), android.R.id.custom);
            CheckBox checkBox = new CheckBox(c);
            checkBox.setText("Do not show again"); // the framework layout's own default text
            add(guide, checkBox, android.R.id.checkbox);
            add(guide, new Button(c), android.R.id.button1);
            if (root != null && attachToRoot) {
                root.addView(guide);
                return root;
            }
            return guide;
        }

        private static void add(LinearLayout guide, View view, int id) {
            view.setId(id);
            guide.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @ForType(LayoutInflater.class)
    interface InflaterReflector {
        @Direct
        View inflate(int resource, ViewGroup root, boolean attachToRoot);
    }
}
