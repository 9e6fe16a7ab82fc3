// Stand-in for the taopai customization framework's interceptor result.
package com.taobao.taopai.container.base.interceptor;

public class CIntercepterResult {

    /** True when the interceptor took the action over and the page must not go on with it. */
    public boolean intercept;

    public CIntercepterResult(boolean intercept) {
        this.intercept = intercept;
    }
}
