/*
 * Looks up the runtime object and its two tracking methods once, in the constructor. Both public
 * calls go through invoke, which returns false whenever that lookup failed.
 */
package com.cynotro.screamface.code.Graphic;

import java.lang.reflect.Method;

/**
 * Reports bitmap memory to dalvik.system.VMRuntime's external allocation tracking through
 * reflection. Runtimes without it (every one since Honeycomb) make both calls return false.
 */
public class VMRuntimeHack {
    private Object runtime;
    private Method trackAllocation;
    private Method trackFree;

    public VMRuntimeHack() {
        try {
            Class<?> c = Class.forName("dalvik.system.VMRuntime");
            runtime = c.getMethod("getRuntime").invoke(null);
            trackAllocation = c.getMethod("trackExternalAllocation", long.class);
            trackFree = c.getMethod("trackExternalFree", long.class);
        } catch (Throwable e) {
            // Clearing runtime here also covers a partial lookup, such as the object found but a
            // method missing, so invoke never calls a null Method.
            runtime = null;
        }
    }

    public boolean trackAlloc(long size) {
        return invoke(trackAllocation, size);
    }

    public boolean trackFree(long size) {
        return invoke(trackFree, size);
    }

    private boolean invoke(Method m, long size) {
        if (runtime == null) return false;
        try {
            Object r = m.invoke(runtime, size);
            // A null or other non-Boolean result counts as success.
            return r instanceof Boolean ? (Boolean) r : true;
        } catch (Throwable e) {
            return false;
        }
    }
}
