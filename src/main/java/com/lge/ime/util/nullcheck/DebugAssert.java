/*
 * Reports failed checks through two process-wide static flags. When throwOnFailure is set, each
 * report method throws a fresh exception; otherwise it prints the stack trace only if
 * logStackTrace is set and returns quietly. Both flags start false, so reports stay silent until a
 * setter turns them on.
 */
package com.lge.ime.util.nullcheck;

public class DebugAssert {
    private static boolean throwOnFailure;
    private static boolean logStackTrace = false;

    /**
     * Returns true when the check fails, that is when the object is null, so callers can branch on
     * the result when reports do not throw.
     */
    public static boolean checkNull(Object ob) {
        if (ob == null) {
            reportNullPointer();
            return true;
        }
        return false;
    }

    // Throws a NullPointerException if throwOnFailure is set,
    // otherwise prints its stack trace if logStackTrace is set.
    public static void reportNullPointer() {
        NullPointerException ex = new NullPointerException();
        if (throwOnFailure) {
            throw ex;
        } else {
            if (logStackTrace) {
                ex.printStackTrace();
            }
        }
    }

    public static void reportIllegalState() {
        IllegalStateException ex = new IllegalStateException();
        if (throwOnFailure) {
            throw ex;
        } else {
            if (logStackTrace) {
                ex.printStackTrace();
            }
        }
    }

    public static void setLogStackTrace(boolean on) {
        logStackTrace = on;
    }

    // To prevent throwing on failure, set "false".
    public static void setThrowOnFailure(boolean on) {
        throwOnFailure = on;
    }

    public static void reportIllegalArgument() {
        IllegalArgumentException ex = new IllegalArgumentException();
        if (throwOnFailure) {
            throw ex;
        } else {
            if (logStackTrace) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * An empty sequence also counts as a failure and is reported as a null pointer, just like
     * null.
     */
    public static boolean checkEmpty(CharSequence cs) {
        if (cs == null || cs.length() <= 0) {
            reportNullPointer();
            return true;
        }
        return false;
    }
}
