package com.taobao.taopai.container.base.function;

/**
 * A function a fragment registers under a name, taking no parameter and no result.
 */
public abstract class FunctionNoParamNoResult {

    public final String mFunctionName;

    public FunctionNoParamNoResult(String functionName) {
        mFunctionName = functionName;
    }

    public abstract void function();
}
