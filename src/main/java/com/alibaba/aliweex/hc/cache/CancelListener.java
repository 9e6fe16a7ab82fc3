/*
 * Cancel listener whose callback is empty, so cancelling the flow runs no cleanup here; the held
 * store is not used.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;

class CancelListener implements WorkFlow.Flow.OnCancelListener {
    /**
     * 取消时不做任何处理
     */
    final PackageStore host;

    CancelListener(PackageStore host) {
        this.host = host;
    }

    @Override
    public void onCancel() {

    }
}
