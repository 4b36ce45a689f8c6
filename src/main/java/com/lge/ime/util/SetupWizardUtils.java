/*
 * Decides whether the setup wizard is running by checking that its package is installed and that
 * no component in either of two class sets is disabled in PackageManager. The home set takes its
 * package and class names from resources, with built-in fallbacks when the context or resources
 * are unavailable. The flow set always uses fixed names. Also reports whether the keyguard
 * restricts input.
 */
package com.lge.ime.util;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.util.nullcheck.DebugAssert;

public class SetupWizardUtils {
    /**
     * Fallback home class list, used when there is no context or no Resources.
     */
    private static final String[] setupHomeClasses = {
            "com.android.LGSetupWizard.SetupHomeInit"
    };

    /**
     * Always checked against the fixed package name, whatever the resources say.
     */
    private static final String[] setupFlowClasses = {
            "com.android.LGSetupWizard.SetupFlowController",
            "com.android.LGSetupWizard.SetupStart"
    };
    
    /**
     * Inactive when checkNull flags the context or list, the package is missing, or any listed
     * class is disabled; one disabled class is enough. An empty list with the package installed
     * counts as active.
     */
    private static boolean isInactive(Context context, String packageName, String[] components) {
    	if (DebugAssert.checkNull(context) || DebugAssert.checkNull(components)) {
    		return true;
    	}

    	// Suppose this is inactive component
    	if (!isPackageInstalled(context, packageName)) {
    		return true;
    	}
    	
    	PackageManager pm = context.getPackageManager();
    	for (String className: components) {
    		// Null entries in the list are skipped.
    		if (className != null && isComponentDisabled(pm, packageName, className)) {
    			return true;
    		}
    	}

    	return false;
    }

    /**
     * Running only when both the home class set and the flow class set make isInactive return
     * false.
     */
    public static boolean isSetupWizardRunning(Context context) {
    	return !isSetupHomeInactive(context) && !isSetupFlowInactive(context);
    }
    
    /**
     * Same answer as isSetupWizardRunning.
     */
    public static boolean isSetupInProgress(Context context) {
    	return isSetupWizardRunning(context);
    }

    private static String[] getSetupClassNames(Context context) {
    	if (DebugAssert.checkNull(context)) {
    		return setupHomeClasses;
    	}
		Resources resource = context.getResources();

    	if (resource != null) {
        	// The resource array fully replaces the built-in home class list.
        	return resource.getStringArray(R.array.lgsetupwizard_class_name_list);
    	} else {
        	return setupHomeClasses;
    	}
	 }

    private static String getSetupPackageName(Context context) {
    	if (DebugAssert.checkNull(context)) {
    		return "com.android.LGSetupWizard";
    	} else {
    		return context.getString(R.string.lgsetupwizard_package_name);
    	}
    }

    private static boolean isSetupHomeInactive(Context context) {
    	return isInactive(
    			context,
    			getSetupPackageName(context),
    			getSetupClassNames(context)
    	);
    }
    
    private static boolean isSetupFlowInactive(Context context) {
    	return isInactive(
    			context,
    			"com.android.LGSetupWizard",
    			setupFlowClasses
    	);
    }

    private static ComponentName createComponentName(PackageManager pm, String packageName, String className) {
    	if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
    		return null;
    	}
    	// getPackageGids only confirms that the package exists; NameNotFoundException or null gids
    	// give a null component, which counts as not disabled.
    	int[] gids;
    	try {
    		gids = pm.getPackageGids(packageName);
    	} catch (PackageManager.NameNotFoundException e) {
    		return null;
    	}
    	if (gids == null) {
    		return null;
    	}
    	return new ComponentName(packageName, className);
    }

    private static boolean isComponentDisabled(PackageManager pm, String packageName, String className) {
    	if (DebugAssert.checkNull(pm)) {
    		return false;
    	}
    	if (DebugAssert.checkNull((Object) packageName)) {
    		return false;
    	}
    	if (DebugAssert.checkNull((Object) className)) {
    		return false;
    	}

    	ComponentName component = createComponentName(pm, packageName, className);

    	// Only an explicit DISABLED state counts; DEFAULT or ENABLED return false.
    	return (component != null
    			&& pm.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    public static boolean isKeyguardRestricted(Context context) {
    	if (DebugAssert.checkNull(context)) {
    		return false;
    	}
    	KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    	// Without a KeyguardManager the input is treated as unrestricted.
    	if (km != null) {
    		return km.inKeyguardRestrictedInputMode();
    	} else {
    		return false;
    	}
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
    	if (context == null) {
    		return false;
    	}
    	
    	PackageManager pm = context.getPackageManager();
    	try {
			// Flags 0 look the package up only to confirm it is present.
			pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
    	
    	return true;
    }
}
