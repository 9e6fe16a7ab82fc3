/*
 * Abstract permission task that holds a reflective method, its target and its arguments; when a
 * result arrives, PermissionsManager invokes the method on the target if every permission was
 * granted, and otherwise hands the arguments to onInvoke.
 */
package com.taobao.tixel.pifoundation.util.permission;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 权限请求回调，起到代理的作用
 */

public abstract class PermissionCallback<T> implements PermissionTask, InvocationHandler {
    private T target;
    private Object[] args;
    private Method mMethod;

    /**
     * Reflection failures are logged and swallowed, and nothing happens when no method is set.
     */
    void invokeMethod() {
        if (mMethod != null) {
            try {
                mMethod.invoke(target, args);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                Log.e("PermissionCallback", "failed to invoke " + mMethod.getName(), ex);
            }
        }
    }

    /**
     * Skipped when no arguments are stored, so onInvoke never receives null.
     */
    void dispatchArgs() {
        if (args != null) {
            onInvoke(args);
        }
    }

    protected abstract void onInvoke(Object[] arguments);
}
