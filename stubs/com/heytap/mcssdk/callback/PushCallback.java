// Stand-in for outside code: phone maker push SDK, written from its callers. This device has none.
package com.heytap.mcssdk.callback;

import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int code, String registerId);
    void onUnRegister(int code);
    void onSetPushTime(int code, String pushTime);
    void onGetPushStatus(int code, int status);
    void onGetNotificationStatus(int code, int status);
    void onGetAliases(int code, List<SubscribeResult> list);
    void onSetAliases(int code, List<SubscribeResult> list);
    void onUnsetAliases(int code, List<SubscribeResult> list);
    void onSetUserAccounts(int code, List<SubscribeResult> list);
    void onGetUserAccounts(int code, List<SubscribeResult> list);
    void onUnsetUserAccounts(int code, List<SubscribeResult> list);
    void onGetTags(int code, List<SubscribeResult> list);
    void onSetTags(int code, List<SubscribeResult> list);
    void onUnsetTags(int code, List<SubscribeResult> list);
}
