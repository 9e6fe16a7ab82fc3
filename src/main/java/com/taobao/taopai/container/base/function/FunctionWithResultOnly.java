package com.taobao.taopai.container.base.function;

/**
 * A function a fragment registers under a name, taking no parameter and a result.
 */
public abstract class FunctionWithResultOnly<Result> {

    public final String mFunctionName;

    public FunctionWithResultOnly(String functionName) {
        mFunctionName = functionName;
    }

    public abstract Result function();
}
