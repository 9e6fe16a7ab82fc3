// Stand-in for the taopai customization framework's interceptor: a business hook that can take over a page action.
package com.taobao.taopai.container.base.interceptor;

public interface IContainerIntercepter {

    /** @return the outcome; null counts as not intercepted */
    CIntercepterResult execute();
}
