/*
 * Fixed failure result: isSuccess reports false and no data Bundle is attached.
 */
package com.taobao.avplayer.event;

import android.os.Bundle;

/**
 * 失败的事件结果实现类
 */

final class FailureEventResult implements DWEventResult {

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public Bundle getData() {
        return null;
    }

}
