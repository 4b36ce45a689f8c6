package com.lge.ime.util.prefs;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.keyboard.KeyboardConstants;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides methods to store the preferences to the EM and read it from the cache.
 *
 */
public class Prefs extends KeyboardConstants {
    /**
     * The same authority is used for the availability check, observer registration, queries and
     * updates.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lge.ime.prefs");

    /**
     * Acquired by ensureClient and closed right after each query or update.
     */
    private static ContentProviderClient client;

    // Application context for DB
    private static Context appContext;

    // Provider package's context
    private static Context providerContext;

    /**
     * Null until init. Before then, reads are not cached and addListener ignores listeners.
     */
    private static PrefObserver observer;

    /**
     * A null or empty key never has a prefix.
     */
    public static boolean hasPrefix(String key, String prefix) {
        return (!TextUtils.isEmpty((key)) && key.startsWith(prefix));
    }

    /**
     * Determines whether the specified key is integer or not.
     * Integer keys start with a prefix so that you see the key one.
     *
     * @param key the key to be checked
     * @return true if the specified key is an integer key, otherwise false
     */
    public static boolean isIntegerKey(String key) {
        return hasPrefix(key, "integer_");
    }

    /**
     * Determines whether the specified key is a string array key or not.
     * String array keys start with a prefix so that you see the key one.
     *
     * @param key the key to be checked
     * @return true if the specified key is a string array key, otherwise false
     */
    public static boolean isStringArrayKey(String key) {
        return hasPrefix(key, "stringarray_");
    }

    /**
     * Determines whether the specified key is a map key or not.
     * Map keys start with a prefix so that you see the key one.
     *
     * @param key the key to be checked
     * @return true if the specified key is a string map key, otherwise false
     */
    public static boolean isStringMapKey(String key) {
        // "stringarray_map_" also starts with "stringarray_", so every map key also passes
        // isStringArrayKey.
        return hasPrefix(key, "stringarray_map_");
    }

    /**
     * Determines whether the specified key is a boolean key or not.
     * Boolean keys start with a prefix so that you see the key one.
     *
     * @param key the key to be checked
     * @return true if the specified key is a boolean key, otherwise false
     */
    public static boolean isBooleanKey(String key) {
        return hasPrefix(key, "boolean_");
    }

    private static void releaseClient() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    private static String queryValue(Context context, String key) {
        // A cached null is returned without querying the provider.
        if ((observer != null) && observer.cache.containsKey(key)) {
            return observer.cache.get(key);
        }

        // Makes sure to check the provider exists or not outside.
        ensureClient(context);
        if (DebugAssert.checkNull(client)) {
            return null;
        }

        Cursor c = null;
        try {
            // The key is the selection. The value comes back in column 0 of the first row.
            c = client.query(CONTENT_URI, null, key, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is closed right after the query, whether or not it threw. The cursor is
            // read afterwards.
            releaseClient();
        }

        if (c == null)
            return null;

        String value = null;
        try {
            // An empty cursor gives null and leaves the cache untouched, so the next read queries
            // again.
            if (c.moveToFirst()) {
                value = c.getString(0);
                if (observer != null) {
                    observer.cache.put(key, value); // push to the cache
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return value;
    }

    /**
     * Initializes Prefs to attach PrefObserver to the provider.
     * Call this method as soon as possible to make Prefs valuable as possible.
     *
     * @param resolver ContentResolver
     * @param context current context such as IME service
     */
    public static void init(ContentResolver resolver, Context context) {
        if (DebugAssert.checkNull(resolver))
            return;

        // On re-init, the old registration is removed first so changes are not delivered twice.
        // Listeners are kept and told to reload everything.
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer.notifyListeners();
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so change callbacks
            // run on that thread.
            observer = new PrefObserver(new Handler(), CONTENT_URI);
        }
        // The resolver must be set before registration so the first onChange can query.
        observer.setResolver(resolver);

        // Registers the observer only if the provider is installed
        if (isProviderAvailable(context, CONTENT_URI.getAuthority())) {
            resolver.registerContentObserver(CONTENT_URI, true, observer);
        } else {
            Log.e("com.lge.ime.prefs", "Not found provider: com.lge.ime.prefs");
        }
    }

    public static void ensureClient(Context context) {
        if (DebugAssert.checkNull(context))
            return;

        // The client is re-acquired when the application context changes or no client is held.
        if (context.getApplicationContext() != appContext || client == null) {
            appContext = context.getApplicationContext();
            ContentResolver resolver = appContext.getContentResolver();
            if (DebugAssert.checkNull(resolver))
                return;

            releaseClient();
            client = resolver.acquireContentProviderClient(CONTENT_URI);
        }
    }

    private static boolean updateValues(Context context, String key, ContentValues values) {
        ensureClient(context);
        if (DebugAssert.checkNull(client))
            return false;

        if (observer != null) {
            // Dropping the entry first makes the next read, also one by a listener the update
            // notifies, fetch the new value without waiting for the observer.
            observer.cache.remove(key); // invalidate the cache
        }

        int rows = 0;
        try {
            // Update never inserts: rows is 0 for a key the provider has no row for, and the
            // method returns false.
            rows = client.update(CONTENT_URI, values, key, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            releaseClient();
        }
        return (rows > 0);
    }

    /**
     * Stores the value to the EM from the specified string.
     *
     * @param context IMEService
     * @param key the preference key
     * @param value the value to be stored to the EM
     * @return true if the value is stored, otherwise false
     */
    public static boolean putString(Context context, String key, String value) {
        // No type-prefix check is made here, and a null value is passed through.
        if (DebugAssert.checkEmpty(key))
            return false;

        ContentValues values = new ContentValues();
        values.put("value", value);
        return updateValues(context, key, values);
    }

    /**
     * Stores a string array to the preference.
     * The array would be stored as a string joined by commas.
     *
     * @param context IMEService
     * @param key a preference key
     * @param ary a string array
     * @return true on success, otherwise false
     */
    public static boolean putStringArray(Context context, String key, String... ary) {
        if (DebugAssert.checkNull(ary))
            return false;

        if (!isStringArrayKey(key)) {
            DebugAssert.reportIllegalArgument();
            return false;
        }

        ContentValues values = new ContentValues();
        // Elements containing commas do not survive a round trip. {"a","b,c"} reads back as
        // {"a","b","c"}.
        values.put("value", joinStrings(ary));
        return updateValues(context, key, values);
    }

    /**
     * Formats the map object and store it to the EM.
     * Map items will be stored as a string such as map-key1=map-value1,map-key2=map-value2...
     *
     * @param context IMEService
     * @param key a map preference key
     * @param table the map object to save
     * @return true on success, otherwise false
     */
    public static boolean putStringMap(Context context, String key, Map<String, String> table) {
        if (!isStringMapKey(key)) {
            DebugAssert.reportIllegalArgument();
            return false;
        }

        // A null or empty map stores "", which getters treat as unset.
        return putString(context, key, mapToString(table));
    }

    /**
     * Stores the specified value to the EM.
     *
     * @param context IMEService
     * @param key the preference key.
     * @param value the value to be stored into the EM.
     *
     * @return true if stores the value, otherwise false
     */
    public static boolean putInt(Context context, String key, int value) {
        if (!isIntegerKey(key)) {
            DebugAssert.reportIllegalArgument();
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("value", value);
        return updateValues(context, key, values);
    }

    /**
     * Stores the specified value to the DB.
     *
     * @param context IMEService
     * @param key the preference key.
     * @param value the value to be stored into the EM.
     *
     * @return true if stores the value, otherwise false
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        if (!isBooleanKey(key)) {
            DebugAssert.reportIllegalArgument();
            return false;
        }

        ContentValues values = new ContentValues();
        // Read back through Boolean.parseBoolean, so only "true", in any case, gives true.
        values.put("value", value);
        return updateValues(context, key, values);
    }

    /**
     * Gets the string resource value from a provider with a specified default value.
     * If the resource has been custom-placed, or been set to the preference, then the value will
     * be obtained from the preference, otherwise from the resource.
     *
     * @param context the context such as IMEService
     * @param key preference key
     * @param defResId string resource id to the default value
     * @return preference value
     */
    public static String getStringResource(Context context, String key, int defResId) {
        String defValue = null;
        // A non-positive id is reported and the default stays null.
        if (defResId <= 0) {
            DebugAssert.reportIllegalArgument();
        } else if (!DebugAssert.checkNull(context)) {
            Resources res = context.getResources();
            if (!DebugAssert.checkNull(res)) {
                defValue = res.getString(defResId);
            }
        }
        return getString(context, key, defValue);
    }

    /**
     * Obtains the preference specified by the key.
     *
     * @param context IMEService
     * @param key key value to get the pref
     * @param defaultValue the value to be returned if pref is not found
     * @return the value of the pref or defaultValue if not exists
     */
    public static String getString(Context context, String key, String defaultValue) {
        String value = queryValue(context, key);
        // An empty stored string counts as unset.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Gets the string array object specified by the key.
     * The format of the string must be: item1,item2,item3,... (delimited by commas)
     *
     * @param context IMEService
     * @param key a map preference key
     * @param defAry Default value if not exists
     * @return the string array
     */
    public static String[] getStringArray(Context context, String key, String[] defAry) {
        if (!isStringArrayKey(key)) {
            DebugAssert.reportIllegalArgument();
            return defAry;
        }

        String ary = queryValue(context, key);
        // Here only null falls back to the default. "" yields {""}, and trailing empty items are
        // dropped, so "a,b," yields {"a","b"}.
        if (ary == null)
            return defAry;
        return ary.split(",");
    }

    /**
     * Obtain a result of fillStringMap() as a map object with the specified key.
     *
     * @param context IMEService
     * @param key a map preference key
     * @return map object
     */
    public static Map<String, String> getStringMap(Context context, String key) {
        // Never null. The map is empty when the key is invalid or nothing parses.
        Map<String, String> result = new HashMap<>();
        fillStringMap(context, key, result);
        return result;
    }

    /**
     * Gets the value obtained by the key, and parses the comma-separated string
     * to the map object with the format: map-key1=map-value1,map-key2=map-value2...
     * The parsed map object is stored to the specified Map object as an argument.
     *
     * @param context IMEService
     * @param key a map preference key
     * @param table the map object to save
     * @return true on success, otherwise false
     */
    public static boolean fillStringMap(Context context, String key, Map<String, String> table) {
        if (!isStringMapKey(key)) {
            DebugAssert.reportIllegalArgument();
            return false;
        }

        String s = getString(context, key, null);
        return parseStringMap(s, table);
    }

    public static boolean parseStringMap(String pref, Map<String, String> table) {
        // Returns false and leaves table untouched when the string is null or empty.
        if (TextUtils.isEmpty(pref))
            return false;

        String[] props = pref.split(",");
        return fillMap(props, table);
    }

    /**
     * Converts the boolean pref value to Boolean object.
     *
     * @param context the context
     * @param key preference key
     * @param defaultValue default value
     * @return the preference value, or defaultValue if not set
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (!isBooleanKey(key)) {
            DebugAssert.reportIllegalArgument();
            return defaultValue;
        }

        String value = queryValue(context, key);
        if (TextUtils.isEmpty(value))
            return defaultValue;
        // Values such as "1" or "yes" give false.
        return Boolean.parseBoolean(value);
    }

    /**
     * Gets the boolean value from a provider with a specified default value.
     * If the resource has been custom-placed, or been set to the preference,
     * then the value will be obtained from the preference, otherwise from the resource.
     *
     * @param context the context such as IMEService
     * @param key preference key
     * @param defResId boolean resource id to the default value
     * @return preference value
     */
    public static boolean getBooleanResource(Context context, String key, int defResId) {
        boolean defValue = false;
        if (defResId <= 0) {
            DebugAssert.reportIllegalArgument();
        } else if (!DebugAssert.checkNull(context)) {
            Resources res = context.getResources();
            if (!DebugAssert.checkNull(res)) {
                defValue = res.getBoolean(defResId);
            }
        }
        return getBoolean(context, key, defValue);
    }

    /**
     * Converts the integer pref value to integer object.
     *
     * @param context the context
     * @param key preference key
     * @param defaultValue default value
     * @return the preference value, or defaultValue if not set
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (!isIntegerKey(key)) {
            DebugAssert.reportIllegalArgument();
            return defaultValue;
        }

        String value = queryValue(context, key);
        if (TextUtils.isEmpty(value))
            return defaultValue;
        // A stored value that is not a decimal int makes Integer.parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt(value);
    }

    /**
     * Checks whether the preference has a value or not.
     *
     * @param context a context to get a Prefs provider
     * @param key a preference key
     * @return true if the provider has property, otherwise false
     */
    public static boolean hasValue(Context context, String key) {
        // This works for any key type and uses the cache. An empty value counts as absent.
        return !TextUtils.isEmpty(queryValue(context, key));
    }

    /**
     * Fills the map using an array of strings.
     * The array elements must be formed like: map-key1=value1, map-key2=value2, ...
     * If map is null, it returns false
     *
     * @param ary a string array for this process
     * @param map the map object that will store entries
     * @return true on a successful parse, otherwise false
     */
    public static boolean fillMap(String[] ary, Map<String, String> map) {
        if (DebugAssert.checkNull(map))
            return false;

        if (ary == null)
            return false;

        // Existing entries are cleared even if no item parses.
        map.clear();
        for (String s : ary) {
            // Only items that split into exactly two parts are kept. "a=b=c" and "a=" are skipped,
            // while "=b" is stored under the empty key.
            String[] pair = s.split("=");
            if ((pair == null) || (pair.length != 2))
                continue;
            map.put(pair[0], pair[1]);
        }

        return true;
    }

    /**
     * Joins all elements in the string array and returns a result
     * of which each element had joined with a comma delimiter.
     *
     * @param ary the source array for this process
     * @return joined string
     */
    private static String joinStrings(String[] ary) {
        // An empty array stores "", which getters treat as unset.
        if ((ary == null) || ary.length == 0)
            return "";
        else if (ary.length == 1)
            return ary[0];

        StringBuilder sb = new StringBuilder(ary[0]);
        for (int i = 1; i < ary.length; i++) {
            sb.append(",").append(ary[i]);
        }
        return sb.toString();
    }

    /**
     * Combines all entries into a string and returns it.
     * The format of the returned string is: key1=value1,key2=value2,...
     *
     * @param map the source map object
     * @return the combined string
     */
    public static String mapToString(Map<String, ? extends Object> map) {
        if (DebugAssert.checkNull(map))
            return "";

        if (map.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (entry.getValue() == null) ? "" : entry.getValue().toString();
            // Entries with an empty key, or a null or empty value, are dropped. {a=1, b=null}
            // gives "a=1".
            if (DebugAssert.checkEmpty(key) || DebugAssert.checkEmpty(value))
                continue;
            sb.append(key).append("=").append(value).append(",");
        }

        int len = sb.length();
        if (len > 0) {
            // This strips the trailing comma, so "a=1,b=2," becomes "a=1,b=2".
            sb.setLength(--len);
        }

        return sb.toString();
    }

    /**
     * Styling text view components in the specified view and applies styles related to the theme.
     *
     * @param v main view to be styled
     */
    public static void styleTextView(View v) {
        if (v == null)
            return;

        TextView tv;
        if (v instanceof TextView) {
            tv = (TextView) v;
        } else {
            // For a container, its android.R.id.summary child is styled if present.
            tv = (TextView) v.findViewById(android.R.id.summary);
        }

        // Styling
        ThemeResources resources = ThemeResources.getInstance(v.getContext());
        if (tv != null && resources != null) {
            // 0 means no accent color, so the existing text color is kept.
            int color = resources.getColorOrDefault(R.color.hig_color_accent_ui, 0);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            if (color != 0) {
                tv.setTextColor(color);
            }
        }
    }

    /**
     * Checks whether the provider is available or not and set providerContext
     *
     * @param context current IME service context
     * @param authority provider authority
     * @return true if provider is available, otherwise false
     */
    public static boolean isProviderAvailable(Context context, String authority) {
        if (context == null)
            return false;

        // providerContext is overwritten on every call.
        providerContext = context;
        PackageManager manager = providerContext.getPackageManager();
        return (manager != null) && (manager.resolveContentProvider(authority, 0) != null);
    }

    /**
     * Add the PrefListener to this observer
     *
     * @param listener the listener to add to the observer
     */
    public static void addListener(PrefListener listener) {
        // Listeners added before init are dropped.
        if (observer == null)
            return;

        observer.addListener(listener);
    }
}
