/*
 * Holds a captured call (mMethod on mEntity with mArgs) that is either replayed once permission is
 * granted or has its arguments passed to the subclass's denyInvoke. PermissionsManager picks
 * between the two for proxy type 0.
 */
package com.taobao.tixel.util.permission;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DynamicProxyHandler<T> implements IProxyHandler, InvocationHandler {
    private Method mMethod;
    private T mEntity;

    private Object[] mArgs;

    /**
     * Does nothing until mMethod is set. Reflection errors and the method's own exceptions are
     * caught and logged.
     */
    void grantInvoke() {
        if (mMethod != null) {
            try {
                mMethod.invoke(mEntity, mArgs);
            } catch (IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException e) {
                Log.e("DynamicProxyHandler", "failed to invoke " + mMethod.getName(), e);
            }
        }
    }

    void denyInvoke() {
        // This path skips the subclass hook when no arguments were captured, so it never passes
        // null to it.
        if (mArgs != null){
            denyInvoke(mArgs);
        }
    }

    protected abstract void denyInvoke(Object[] args);
}
