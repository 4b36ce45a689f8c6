/*
 * Creates, by reflection, an instance of the class named in LGCTX_CLASS from the application
 * context and exposes its getLGSystemService(String) through getService. getInstance keeps one
 * shared holder and rebuilds it whenever the application context passed in differs from the cached
 * one. clearInstance drops the holder so the next getInstance builds a new one. If a reflective
 * step fails, the fields it would set stay null and getService returns null for every name.
 */
package com.lge.ime.util.cliptray;

import android.content.Context;

import com.lge.ime.util.nullcheck.DebugAssert;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Holds an LGContext instance used to look up LG system services.
 * A single instance is cached per application context.
 */
public class LgSystemServiceHolder {

    private static final String LGCTX_CLASS = "com.lge.systemservice.core.LGContext";

    /** Application context. */
    private final Context context;
    //LGContext
    private Object lgContext;
    //LGContext.getLGSystemService(service)
    private Method getLGSystemServiceMethod;
    //Argument buffer, cleared after each lookup.
    private Object[] argsBuffer;

    /** Singleton instance. */
    private static LgSystemServiceHolder instance = null;


    private LgSystemServiceHolder(Context context) {
        this.context = context;
        if (DebugAssert.checkNull(this.context)) {
            return;
        }
        try {
            Class clazz = this.context.getClassLoader().loadClass(LGCTX_CLASS);
            Constructor constructor = clazz.getConstructor(new Class<?>[] {Context.class});
            lgContext = constructor.newInstance(this.context);
            // argsBuffer is allocated only after the constructor call succeeds, so a failed
            // instantiation leaves it null as well.
            argsBuffer = new Object[1];
            getLGSystemServiceMethod = clazz.getMethod("getLGSystemService", new Class[] {String.class});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LgSystemServiceHolder getInstance(Context context) {
        if (DebugAssert.checkNull(context)) {
            context = null;
        } else {
            // Normalizing to the application context lets callers pass an activity or a service
            // and still share one holder.
            context = context.getApplicationContext();
        }
        // This is an identity comparison: a different context object, including null after a
        // non-null one, replaces the cached holder.
        if (instance == null || instance.context != context) {
            instance = new LgSystemServiceHolder(context);
        }
        return instance;
    }

    public Object getService(String name) {
        Object object = null;
        if (getLGSystemServiceMethod == null) {
            return null;
        }
        if (lgContext == null) {
            return null;
        }
        if (argsBuffer == null || argsBuffer.length == 0) {
            return null;
        }
        try {
            argsBuffer[0] = name;
            // Any exception from the lookup is printed, and null is returned.
            object = getLGSystemServiceMethod.invoke(lgContext, name);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The slot is cleared in finally so the buffer does not keep the name after the call,
            // whether or not it failed.
            argsBuffer[0] = null;
        }
        return object;
    }

    public static void clearInstance() {
        instance = null;
    }
}
