/*
 * Checks that the special contents tool appears only on some device models. startOn sets the model
 * property and installs the special contents app with a Resources object whose "icon" resolves to
 * the default app icon. It then invalidates the feature cache for that package and starts the
 * keyboard, all before any view is searched. On LM-V500N the tool exists, command -108 switches to
 * CONTENT_SPECIAL and shows the content view with the package listed among the categories; on
 * LM-G900N no tool is found.
 */
package com.lge.ime.humaninterface.inputview.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.View;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.keyboard.ContentKind;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

/** Special contents are offered only on the models the resources name. */
@RunWith(RobolectricTestRunner.class)
public class SpecialContentViewTest {

    private ImeSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.finish();
        }
    }

    /** Starts the keyboard on the given model with the special contents app installed. */
    private void startOn(String model) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The model string is the only input that differs between the two tests.
        ShadowSystemProperties.override("ro.product.model", model);
        PackageInfo special = new PackageInfo();
        special.packageName = app.getString(R.string.pacakge_name_special_contents);
        shadowOf(app.getPackageManager()).installPackage(special);
        // the app's launcher icon, which the panel shows as its category
        ShadowPackageManager.resources.put(special.packageName, new Resources(app.getAssets(),
                app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return "icon".equals(name) ? android.R.drawable.sym_def_app_icon : 0;
            }
        });
        ImeFeatures.invalidateCache(app, special.packageName);
        session = ImeSession.startText();
    }

    /**
     * Returns the first view in the keyboard's tree tagged ContentKind.SpecialContent, or null
     * when there is none.
     */
    private View specialTool() {
        for (View v : ImeSession.findAll(session.root(), View.class)) {
            if (v.getTag() == ContentKind.SpecialContent) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void allowedModelOpensSpecialContents() throws Exception {
        startOn("LM-V500N");
        assertNotNull(specialTool());
        InputViewProxy proxy = InputViewProxy.getInstance(session.ime, null);
        proxy.handleCommand(-108);
        ImeSession.idle();
        assertEquals(InputMode.CONTENT_SPECIAL, proxy.getInputMode());
        assertTrue(session.root().findViewById(R.id.content_view).isShown());
        String special = RuntimeEnvironment.getApplication().getString(R.string.pacakge_name_special_contents);
        boolean listed = false;
        // Scans every view; listed becomes true if any holder's keyword equals the special
        // contents package name, and |= keeps a match found earlier.
        for (View v : ImeSession.findAll(session.root(), View.class)) {
            listed |= v.getTag() instanceof ContentItemHolder
                    && special.equals(((ContentItemHolder) v.getTag()).getKeyword());
        }
        assertTrue(listed);
    }

    @Test
    public void otherModelOffersNoSpecialContents() throws Exception {
        startOn("LM-G900N");
        // On this model no view carries the SpecialContent tag.
        assertNull(specialTool());
    }
}
