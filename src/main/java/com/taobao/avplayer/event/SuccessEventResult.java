/*
 * Fixed success result: isSuccess reports true and no data Bundle is attached.
 */
package com.taobao.avplayer.event;

import android.os.Bundle;

/**
 * 成功的事件结果实现类
 */

final class SuccessEventResult implements DWEventResult {

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public Bundle getData() {
        return null;
    }

}
