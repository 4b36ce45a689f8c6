package com.lge.ime;

import android.app.Activity;

/**
 * Base activity of the LG UX screens; a plain Activity, its look comes from the manifest theme.
 */
public class LGUIBaseActivity extends Activity {
}
