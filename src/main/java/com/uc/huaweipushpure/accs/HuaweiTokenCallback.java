/*
 * Logs the result code of a token request and does nothing else with it.
 */
package com.uc.huaweipushpure.accs;

import com.uc.log.Logger;

final class HuaweiTokenCallback implements com.huawei.android.hms.agent.push.handler.GetTokenHandler {
    @Override
    public void onResult(int result) {
        Logger.info("HuaWeiRegister", "getToken", "result", Integer.valueOf(result));
    }
}
