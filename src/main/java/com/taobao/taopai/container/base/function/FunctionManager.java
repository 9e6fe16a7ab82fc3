/*
 * Keeps a process-wide registry of named callbacks in four maps, one per combination of parameter
 * and result, and calls them by name on request. Registration stores each callback under its own
 * mFunctionName. If a fragment is passed, registration also hooks that fragment's lifecycle so the
 * entry is removed when the fragment is destroyed. A lookup with an empty or unknown name never
 * throws: a miss only prints a FunctionException stack trace, and the caller gets null or nothing.
 * The singleton is created lazily, and neither it nor the plain HashMaps use any locking.
 */
package com.taobao.taopai.container.base.function;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

/**
 * 按名称注册方法，然后通过invokeFunction 来动态调用方法
 * 注册的方法主要有四种参数和返回值的组合情况
 * 1.既无参也无返回值
 * 2.无参数有返回值
 * 3.有参数无返回值
 * 4.既有参数又有返回值
 */
public class FunctionManager {

    /**
     * Created on the first getInstance call and never reset, so registrations outlive any single
     * screen unless a fragment lifecycle removes them.
     */
    private static FunctionManager instance;
    /**
     * All four maps are keyed by mFunctionName and are independent of each other, so one name can
     * point to a different callback in each map.
     */
    private HashMap<String, FunctionNoParamNoResult> mFunctionNoParamNoResultHashMap;
    private HashMap<String, FunctionWithParamOnly> mFunctionWithParamOnlyHashMap;
    private HashMap<String, FunctionWithResultOnly> mFunctionWithResultOnlyHashMap;
    private HashMap<String, FunctionWithParamAndResult> mFunctionWithParamAndResultHashMap;

    private FunctionManager() {
        mFunctionNoParamNoResultHashMap = new HashMap<>();
        mFunctionWithParamOnlyHashMap = new HashMap<>();
        mFunctionWithResultOnlyHashMap = new HashMap<>();
        mFunctionWithParamAndResultHashMap = new HashMap<>();
    }

    public static FunctionManager getInstance() {
        if (instance == null) {
            instance = new FunctionManager();
        }
        return instance;
    }

    /**
     * Each overload stores into its own map, so one name can exist in several maps at once. A
     * second registration under the same name replaces the first. When a fragment is given, the
     * entry is removed again once that fragment is destroyed.
     */
    public FunctionManager addFunction(Fragment fragment, FunctionNoParamNoResult functionNoParamNoResult) {
        // put silently replaces an earlier callback with the same name. A null name is accepted as
        // a key, but invokeFunction rejects empty names, so such an entry can never be called.
        mFunctionNoParamNoResultHashMap.put(functionNoParamNoResult.mFunctionName, functionNoParamNoResult);
        removeOnDestroy(fragment, mFunctionNoParamNoResultHashMap, functionNoParamNoResult.mFunctionName, functionNoParamNoResult);
        return this;
    }

    public FunctionManager addFunction(Fragment fragment, FunctionWithParamAndResult functionWithParamAndResult) {
        mFunctionWithParamAndResultHashMap.put(functionWithParamAndResult.mFunctionName, functionWithParamAndResult);
        removeOnDestroy(fragment, mFunctionWithParamAndResultHashMap, functionWithParamAndResult.mFunctionName, functionWithParamAndResult);
        return this;
    }

    public FunctionManager addFunction(Fragment fragment, FunctionWithParamOnly functionWithParamOnly) {
        mFunctionWithParamOnlyHashMap.put(functionWithParamOnly.mFunctionName, functionWithParamOnly);
        removeOnDestroy(fragment, mFunctionWithParamOnlyHashMap, functionWithParamOnly.mFunctionName, functionWithParamOnly);
        return this;
    }

    public FunctionManager addFunction(Fragment fragment, FunctionWithResultOnly functionWithResultOnly) {
        mFunctionWithResultOnlyHashMap.put(functionWithResultOnly.mFunctionName, functionWithResultOnly);
        removeOnDestroy(fragment, mFunctionWithResultOnlyHashMap, functionWithResultOnly.mFunctionName, functionWithResultOnly);
        return this;
    }

    /**
     * Adds a one-shot observer. On ON_DESTROY it removes the entry only if the map still holds
     * this exact object, compared by identity. Example: fragment A registers "play", then fragment
     * B registers "play"; when A is destroyed, B's entry survives. The observer then unregisters
     * itself. With a null fragment, the entry stays until it is replaced.
     */
    private void removeOnDestroy(Fragment fragment, final HashMap<String, ?> map, final String name, final Object function) {
        if (fragment == null) {
            return;
        }
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (map.get(name) == function) {
                        map.remove(name);
                    }
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }


    /**
     * Looks up the result-only map. With a classType, the value goes through Class.cast, which
     * passes null through and throws ClassCastException on a type mismatch. With a null classType
     * the cast is unchecked, so a mismatch only shows where the caller uses the value. By Java's
     * most-specific-overload rule, a two-argument call whose second argument is a Class or a
     * literal null lands here, not in the parameter-only overload.
     */
    public <Result> Result invokeFunction(String function, Class<Result> classType) {
        if (TextUtils.isEmpty(function)) {
            return null;
        }
        if (mFunctionWithParamOnlyHashMap != null) {
            FunctionWithResultOnly functionWithResultOnly = mFunctionWithResultOnlyHashMap.get(function);
            if (functionWithResultOnly != null) {
                if (classType != null) {
                    return classType.cast(functionWithResultOnly.function());
                } else {
                    return (Result) functionWithResultOnly.function();
                }
            } else {
                // The miss is thrown and caught at once, so only a stack trace is printed and the
                // method falls through to return null.
                try {
                    throw new FunctionException(" has no this function:" + function);
                } catch (FunctionException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Uses the same lookup and cast rules as the result-only overload, applied to the
     * parameter-and-result map. param reaches the callback unchanged, null included.
     */
    public <Result, Param> Result invokeFunction(String function, Param param, Class<Result> classType) {
        if (TextUtils.isEmpty(function)) {
            return null;
        }
        if (mFunctionWithParamOnlyHashMap != null) {
            FunctionWithParamAndResult functionWithParamAndResult = mFunctionWithParamAndResultHashMap.get(function);
            if (functionWithParamAndResult != null) {
                if (classType != null) {
                    return classType.cast(functionWithParamAndResult.function(param));
                } else {
                    return (Result) functionWithParamAndResult.function(param);
                }
            } else {
                try {
                    throw new FunctionException(" has no this function:" + function);
                } catch (FunctionException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Runs the callback synchronously on the calling thread. An exception thrown by the callback
     * propagates to the caller, unlike a missing name, which is only logged.
     */
    public void invokeFunction(String function) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        if (mFunctionNoParamNoResultHashMap != null) {
            FunctionNoParamNoResult functionNoParamNoResult = mFunctionNoParamNoResultHashMap.get(function);
            if (functionNoParamNoResult != null) {
                functionNoParamNoResult.function();
            }
            if (functionNoParamNoResult == null) {
                try {
                    throw new FunctionException(" has no this function:" + function);
                } catch (FunctionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This overload is not chosen when the second argument is a Class object or a literal null;
     * those calls go to the result-only invokeFunction.
     */
    public <Param> void invokeFunction(String function, Param params) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        if (mFunctionWithParamOnlyHashMap != null) {
            FunctionWithParamOnly functionWithParamOnly = mFunctionWithParamOnlyHashMap.get(function);
            if (functionWithParamOnly != null) {
                functionWithParamOnly.function(params);
            } else {
                try {
                    throw new FunctionException(" has no this function:" + function);
                } catch (FunctionException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
