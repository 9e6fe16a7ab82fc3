package com.taobao.taopai.container.base.function;

/**
 * A function a fragment registers under a name, taking a parameter and a result.
 */
public abstract class FunctionWithParamAndResult<Param, Result> {

    public final String mFunctionName;

    public FunctionWithParamAndResult(String functionName) {
        mFunctionName = functionName;
    }

    public abstract Result function(Param param);
}
