package com.lge.ime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric the way Android would and prints what it shows.
 * Not a test (no "Test" in its name): run it by name,
 *   mvn -q test -Dtest=Start -Dactivity=com.lge.ime.setting.MainSettingsActivity
 * -Dactivity opens that activity (its view tree is printed, a PNG is saved under target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            openActivity(activity);
        }
    }

    @SuppressWarnings("unchecked")
    private static void openActivity(String className) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        View root = a.getWindow().getDecorView();
        System.out.println("activity " + className + ":");
        print(root, "  ");
        save(root, className.substring(className.lastIndexOf('.') + 1));
    }

    static void print(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String id = v.getId() > 0 ? " #" + idName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toString(v.getId());
        }
    }

    static void save(View v, String name) throws Exception {
        int w = v.getWidth() > 0 ? v.getWidth() : 1080;
        int h = v.getHeight() > 0 ? v.getHeight() : 1920;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + f.getAbsolutePath());
    }
}
