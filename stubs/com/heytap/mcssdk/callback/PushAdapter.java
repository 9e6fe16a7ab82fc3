// Stand-in for outside code: phone maker push SDK, written from its callers. This device has none.
package com.heytap.mcssdk.callback;

import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

public class PushAdapter implements PushCallback {
    @Override public void onRegister(int code, String registerId) { }
    @Override public void onUnRegister(int code) { }
    @Override public void onSetPushTime(int code, String pushTime) { }
    @Override public void onGetPushStatus(int code, int status) { }
    @Override public void onGetNotificationStatus(int code, int status) { }
    @Override public void onGetAliases(int code, List<SubscribeResult> list) { }
    @Override public void onSetAliases(int code, List<SubscribeResult> list) { }
    @Override public void onUnsetAliases(int code, List<SubscribeResult> list) { }
    @Override public void onSetUserAccounts(int code, List<SubscribeResult> list) { }
    @Override public void onGetUserAccounts(int code, List<SubscribeResult> list) { }
    @Override public void onUnsetUserAccounts(int code, List<SubscribeResult> list) { }
    @Override public void onGetTags(int code, List<SubscribeResult> list) { }
    @Override public void onSetTags(int code, List<SubscribeResult> list) { }
    @Override public void onUnsetTags(int code, List<SubscribeResult> list) { }
}
