/*
 * Callback interface that receives warning messages and error reports as strings.
 */
package com.peldatix.api;

public interface MessageListener {

    /**
     * 关键信息输出
     */
    void onWarning(String msg);


    /**
     * 异常信息上报
     */
    void onError(String error);


}
