/*
 * Connects the HMS push client, then requests a push token. It reports the connect outcome to the
 * register task's callback and hands the token request off to HuaweiAgent.
 */
package com.uc.huaweipushpure.accs;

import com.uc.log.Logger;

class HuaweiConnectCallback implements com.huawei.android.hms.agent.common.handler.ConnectHandler {
    final HuaweiRegisterTask registerTask;
    HuaweiConnectCallback(HuaweiRegisterTask registerTask){
        this.registerTask = registerTask;
    }
    /**
     * @param result 0:成功
     */
    @Override
    public void onConnect(int result) {
        Logger.info("HuaWeiRegister", "connect", "result", Integer.valueOf(result));
        // A result of 0 means the connection succeeded. The token is requested, and success is
        // reported without waiting for the token to arrive. Any other code goes to onFailure as
        // its decimal string, with null as the second argument.
        if(result == 0) {
            HuaweiAgent.getToken();
            if(registerTask.callback != null){
                registerTask.callback.onSuccess();
            }
        }else{
            if(registerTask.callback != null){
                registerTask.callback.onFailure(String.valueOf(result), null);
            }
        }
    }
}
