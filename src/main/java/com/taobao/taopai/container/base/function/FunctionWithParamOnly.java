package com.taobao.taopai.container.base.function;

/**
 * A function a fragment registers under a name, taking a parameter and no result.
 */
public abstract class FunctionWithParamOnly<Param> {

    public final String mFunctionName;

    public FunctionWithParamOnly(String functionName) {
        mFunctionName = functionName;
    }

    public abstract void function(Param param);
}
