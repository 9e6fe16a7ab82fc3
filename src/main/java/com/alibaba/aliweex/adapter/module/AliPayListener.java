/*
 * Holds a pay module and its success and fail callbacks as a StorageManager implementation. As
 * shown, it only stores these three references.
 */
package com.alibaba.aliweex.adapter.module;

import com.alibaba.aliweex.adapter.StorageManager;
import com.taobao.weex.bridge.JSCallback;

class AliPayListener implements StorageManager {
    final WXAliPayModule aliPayModule;
    final JSCallback successCallback;
    final JSCallback failCallback;

    AliPayListener(WXAliPayModule module, JSCallback successCallback, JSCallback failCallback) {
        this.aliPayModule = module;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }
}
