/*
 * Sets up the ACCS client under the "agoo" tag and registers the device for agoo push. initialize
 * must run first: it stores the app key, optionally overrides the hosts, names the message-receive
 * service and binds the app to the device utdid. register reads the app key back from that "agoo"
 * config and calls TaobaoRegister.register. It reports each outcome as a Bundle sent to
 * PushHandlerService through AccsCallbackTools and to the caller's IRegister, and on success it
 * also reports the token to PushStatHelper.
 */
package com.uc.push.accs;

import android.content.Context;
import android.os.Bundle;

import anet.channel.AwcnConfig;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.uc.push.stat.PushStatHelper;
import com.uc.pushbase.ShellLog;
import com.ut.device.UTDevice;

import java.util.Map;

public class AccsRegister {

    public static void initialize(final Context context, boolean isDebug, String appKey, String autoCode,
                                  boolean is123, int appKeyIndex) {
        try {
            // Allows ACCS sessions to be created while the app is in the background.
            AwcnConfig.setAccsSessionCreateForbiddenInBg(false);
            ACCSManager.setAppkey(context, appKey, appKeyIndex);

            AccsClientConfig.Builder builder = new AccsClientConfig.Builder().setTag("agoo")
                    .setAppKey(appKey).setAutoCode(autoCode);

            // When is123 is false, the builder gets alternative channel and in-app hosts plus
            // explicit public key settings. When it is true, the builder's defaults are kept.
            if (!is123) {
                builder.setChannelHost("openjmacs4uc.m.taobao.com").setInappHost("openacs4uc.m.taobao.com")
                        .setChannelPubKey(10).setInappPubKey(10);
            }

            ACCSClient.init(context, builder.build());

            // Routes received agoo messages to AccsPushIntentService.
            TaobaoRegister.setAgooMsgReceiveService(AccsPushIntentService.class.getName());

            // Looks the client up by the same "agoo" tag as the config built above.
            ACCSClient accsClient = ACCSClient.getAccsClient("agoo");

            String utdid = UTDevice.getUtdid(context);
            ShellLog.i("AccsRegister", "init push utdid:" + utdid);
            // Binds the app under the device utdid. Only onBindApp logs; the other callbacks do
            // nothing, and the service lookups return null.
            accsClient.bindApp(utdid, new IAppReceiver() {
                @Override
                public void onBindApp(int i) {
                    ShellLog.i("AccsRegister", "onBindApp " + i);
                }

                @Override
                public void onBindUser(String s, int i) {
                }

                @Override
                public void onUnbindApp(int i) {
                }

                @Override
                public void onUnbindUser(int i) {
                }

                @Override
                public void onSendData(String s, int i) {
                }

                @Override
                public void onData(String s, String s1, byte[] bytes) {
                }

                @Override
                public Map<String, String> getAllServices() {
                    return null;
                }

                @Override
                public String getService(String s) {
                    return null;
                }
            });
        } catch (Throwable throwable) {
            // Setup failures are printed and not rethrown, so the debug logging step below still
            // runs.
            throwable.printStackTrace();
        }

        // In debug builds, both the ACCS and the network-layer ALog stop routing output through
        // tlog.
        if (isDebug) {
            ALog.setUseTlog(false);
            anet.channel.util.ALog.setUseTlog(false);
        }
    }

    /**
     * Takes the appKey from the "agoo" config, so initialize must have completed first. If that
     * lookup fails, the exception is printed and registerCallback gets onFailure.
     */
    public static void register(final Context context, final IRegister registerCallback) {
        try {
            // The utdid is read once and captured, so every log line and callback in this
            // registration refers to the same device id.
            final String utdid = UTDevice.getUtdid(context);
            String appKey = AccsClientConfig.getConfigByTag("agoo").getAppKey();
            ShellLog.i("AccsRegister", "register begin ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:" + utdid);
            TaobaoRegister.register(context, "agoo", appKey, "", utdid, new IRegister() {
                @Override
                public void onSuccess(String token) {
                    ShellLog.i("AccsRegister", "register success ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:" + utdid + " token:" + token);
                    // Success and failure share one message code. The receiver tells them apart by
                    // buildin_key_is_success, and a success carries the token as the payload.
                    Bundle data = new Bundle();
                    data.putBoolean("buildin_key_is_success", true);
                    data.putString("buildin_key_channel", "accs");
                    data.putString("buildin_key_payload", token);
                    AccsCallbackTools.sendMessage(context, 15728643, data);
                    // The token is reported to PushStatHelper only on success.
                    PushStatHelper.getInstance().onReportToken(token, "accs");
                    if (registerCallback != null) {
                        registerCallback.onSuccess(token);
                    }
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    ShellLog.i("AccsRegister", "register fail ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:" + utdid + " errCode:" + errCode + " errMsg:" + errMsg);
                    Bundle data = new Bundle();
                    data.putBoolean("buildin_key_is_success", false);
                    data.putString("buildin_key_channel", "accs");
                    // On failure the error code goes under buildin_key_error_code, but the message
                    // goes under the plain key "errMsg".
                    data.putString("buildin_key_error_code", errCode);
                    data.putString("errMsg", errMsg);
                    AccsCallbackTools.sendMessage(context, 15728643, data);
                    if (registerCallback != null) {
                        registerCallback.onFailure(errCode, errMsg);
                    }
                }
            });
        } catch (Throwable throwable) {
            // Handles synchronous failures, such as a missing "agoo" config. The exception's
            // simple class name is passed as the error code and its message as the error message.
            throwable.printStackTrace();
            if (registerCallback != null) {
                registerCallback.onFailure(throwable.getClass().getSimpleName(), throwable.getMessage());
            }
        }
    }
}
