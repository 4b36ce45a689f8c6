package com.lge.ime.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.lge.ime.definition.R;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";
    /**
     * Chosen once, from the first caller's context, and kept for the life of the process. A later
     * operator change is not picked up.
     */
    private static NetworkUtilsVariation sCurrentNetworkUtilsImpl = null;

    /**
     * Get variation-interface depending on operator.
     * @param context current context
     * @return instance of {@link NetworkUtilsVariation}
     */
    public static NetworkUtilsVariation getCurrentNetworkUtilsVarietionImpl(Context context) {
        if (sCurrentNetworkUtilsImpl == null) {
            if (TargetUtil.isChinaOpearator(context)) {
                sCurrentNetworkUtilsImpl = new ChinaNetworkUtilsVariationImpl();
            } else {
                sCurrentNetworkUtilsImpl = new DefaultNetworkUtilsVariationImpl();
            }
        }
        return sCurrentNetworkUtilsImpl;
    }

    /**
     * Get the charged network connected or not.
     * <p>
     * TYPE_MOBILE, TYPE_WIMAX is charged on global use.<br>
     * TYPE_MOBILE, TYPE_WIMAX, TYPE_WIFI is charged on Chinese operators.<br>
     * @param context the requester context
     * @return true if the network is "charged" and connected.
     */
    public static boolean isChargedNetworkConnected(Context context) {
        NetworkUtilsVariation impl = getCurrentNetworkUtilsVarietionImpl(context);
        if (impl != null) {
            return impl.isChargedNetworkConnected(context);
        } else {
            return false;
        }
    }

    /**
     * Get the free network connected or not.
     * <p>
     * TYPE_WIFI, TYPE_BLUETOOTH is "free" on global use.<br>
     * TYPE_BLUETOOTH is "free" on Chinese operators.<br>
     * @param context the requester context
     * @return true if the network is "free" and connected.
     */
    public static boolean isFreeNetworkConnected(Context context) {
        NetworkUtilsVariation impl = getCurrentNetworkUtilsVarietionImpl(context);
        if (impl != null) {
            return impl.isFreeNetworkConnected(context);
        } else {
            return false;
        }
    }

    /**
     * Query whether the Wi-Fi network type is free.
     *
     * @param context The target context for accessing service or manager.
     * @return true if 'Wi-Fi' network is not charged, otherwise false.
     * @see ConnectivityManager
     */
    public static boolean isFreeWifiNetwork(Context context) {
        // Asks only whether Wi-Fi counts as charged for this variant, not whether Wi-Fi is
        // connected. Always false on China operators.
        NetworkUtilsVariation impl = getCurrentNetworkUtilsVarietionImpl(context);
        if (impl != null) {
            return !impl.isChargedNetworkType(context, ConnectivityManager.TYPE_WIFI);
        } else {
            return false;
        }
    }

    /**
     * Check whether a network is connected or not.
     * @param context The target context for accessing service or manager.
     * @param networkType the type of network. see also ConnectivityManager.TYPE_*
     * @return true if the network is connected, otherwise false.
     */
    private static boolean isNetworkConnected(Context context, int networkType) {
        // True only if the active network is connected and of exactly networkType. Other connected
        // networks that are not active are ignored.
        if (context == null) {
            Log.e(TAG, "Context is null.");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.e(TAG, "ConnectivityManager is null.");
            return false;
        } else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            if (activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getType() == networkType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check active network connectivities and show up error message when network is off.
     * @param context The target context for accessing service or manager.
     * @return true if network usage permitted, otherwise false.
     */
    public static boolean isNetworkConnectedOrToast(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return false;
        }

        // Fails when the active network is neither a free nor a charged type for this variant.
        if (!isNetworkConnected(context)) {
            Toast.makeText(context, R.string.sp_not_connect, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Check active network connectivities.
     * @param context The target context for accessing service or manager.
     * @return true if there is no available and connected network, otherwise false.
     */
    public static boolean isNetworkOff(Context context) {
        if (context == null) {
            Log.e(TAG, "Context is null.");
            return true;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.e(TAG, "ConnectivityManager is null.");
            return true;
        } else {
            // No active network, or one that is not available or not connected, counts as off. A
            // null context or missing ConnectivityManager also counts as off.
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return (activeNetworkInfo == null)
                    || !activeNetworkInfo.isAvailable() ||
                    !activeNetworkInfo.isConnected();
        }
    }

    /**
     * Check whether any network is connected or not.
     * @param context The target context for accessing service or manager.
     * @return true if the network is connected, otherwise false.
     */
    public static boolean isNetworkConnected(Context context) {
        // Only the types listed in the variant count. An active network of any other type, e.g.
        // Ethernet, is reported as not connected.
        return isFreeNetworkConnected(context) || isChargedNetworkConnected(context);
    }

    /**
     * Global rule: mobile and WiMAX are charged, while Wi-Fi and Bluetooth are free.
     */
    private static class DefaultNetworkUtilsVariationImpl implements NetworkUtilsVariation {

        @Override
        public boolean isChargedNetworkConnected(Context context) {
            return isNetworkConnected(context, ConnectivityManager.TYPE_MOBILE)
                    || isNetworkConnected(context, ConnectivityManager.TYPE_WIMAX);
        }

        @Override
        public boolean isFreeNetworkConnected(Context context) {
            return isNetworkConnected(context, ConnectivityManager.TYPE_WIFI)
                    || isNetworkConnected(context, ConnectivityManager.TYPE_BLUETOOTH);
        }

        @Override
        public boolean isChargedNetworkType(Context context, int networkType) {
            return (ConnectivityManager.TYPE_MOBILE == networkType
                    || ConnectivityManager.TYPE_WIMAX == networkType);
        }
    }

    /**
     * China operator rule: Wi-Fi moves to charged, leaving Bluetooth as the only free type.
     */
    private static class ChinaNetworkUtilsVariationImpl extends DefaultNetworkUtilsVariationImpl {
        @Override
        public boolean isChargedNetworkConnected(Context context) {
            return isNetworkConnected(context, ConnectivityManager.TYPE_MOBILE)
                    || isNetworkConnected(context, ConnectivityManager.TYPE_WIMAX)
                    || isNetworkConnected(context, ConnectivityManager.TYPE_WIFI);
        }

        @Override
        public boolean isFreeNetworkConnected(Context context) {
            return isNetworkConnected(context, ConnectivityManager.TYPE_BLUETOOTH);
        }

        @Override
        public boolean isChargedNetworkType(Context context, int networkType) {
            return (ConnectivityManager.TYPE_MOBILE == networkType
                    || ConnectivityManager.TYPE_WIFI == networkType
                    || ConnectivityManager.TYPE_WIMAX == networkType);
        }
    }

    /**
     * Operator-dependent split of network types into charged and free. A type may belong to
     * neither set.
     */
    interface NetworkUtilsVariation {
        public boolean isChargedNetworkConnected(Context context);

        public boolean isFreeNetworkConnected(Context context);

        public boolean isChargedNetworkType(Context context, int networkType);
    }
}
