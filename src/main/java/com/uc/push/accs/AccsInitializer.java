/*
 * Sets up the ACCS client and Agoo registration for push delivery. init configures the "agoo"
 * client with the app key and auth code, and points it at test hosts outside production. It also
 * names AccsPushIntentService as the Agoo message receiver and binds the app with the device
 * utdid. register reads the app key from the config that init creates under the "agoo" tag, then
 * registers the device with Agoo and reports the outcome through the optional callback. Both
 * methods catch every Throwable instead of letting it reach the caller.
 */
package com.uc.push.accs;

import android.content.Context;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.uc.log.Logger;
import com.uc.push.export.PushSdk;
import com.ut.device.UTDevice;

import java.util.Map;

/**
 * ACCS初始化与agoo注册
 */
public class AccsInitializer {
    public static void register(Context context, PushSdk.StringResultCallback cb) {
        try {
            // The utdid is both the device id in the Agoo registration and the id shown in every
            // log line of this method.
            String deviceId = UTDevice.getUtdid(context);
            String serviceId = AccsClientConfig.getConfigByTag("agoo").getAppKey();

            Logger.info("AccsRegister", "register begin ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:" + deviceId);
            TaobaoRegister.register(context, "agoo", serviceId, "", deviceId, new IRegister() {

                @Override
                public void onSuccess(String response) {
                    Logger.info("AccsRegister", "register success ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:" + deviceId);
                    // cb may be null; every result path checks it before calling it.
                    if (null != cb) {
                        cb.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Logger.error("AccsRegister", "register failure ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:" + deviceId + " failure code:" + errorCode + " msg:" + errorMessage);
                    if (null != cb) {
                        cb.onFailure(errorCode, errorMessage);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            // A synchronous failure reaches the callback with the exception's simple class name as
            // the code and its message, e.g. ("NullPointerException", null).
            if (null != cb) {
                cb.onFailure(t.getClass().getSimpleName(), t.getMessage());
            }
        }
    }

    public static void init(final Context context, boolean logEnabled, final String appKey, String authCode, boolean envIsProduct, final int env) {
        try {
            // Allows ACCS sessions to be created while the app is in the background.
            anet.channel.AwcnConfig.setAccsSessionCreateForbiddenInBg(false);
            ACCSManager.setAppkey(context, appKey, env);

            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setTag("agoo")
                    .setAppKey(appKey)
                    .setAutoCode(authCode);
            // Non-production setups override both hosts and both public-key values; production
            // keeps the builder's own values.
            if (!envIsProduct) {
                builder.setChannelHost("openjmacs4uc.m.taobao.com")
                        .setInappHost("openacs4uc.m.taobao.com")
                        .setChannelPubKey(10)
                        .setInappPubKey(10);
            }
            // The client is initialized under tag "agoo" before getAccsClient("agoo") below looks
            // it up by that same tag.
            ACCSClient.init(context, builder.build());
            // Agoo messages are delivered to AccsPushIntentService, which forwards them to
            // PushHandlerService.
            TaobaoRegister.setAgooMsgReceiveService(AccsPushIntentService.class.getName());

            ACCSClient accsClient = ACCSClient.getAccsClient("agoo");
            final String deviceId = UTDevice.getUtdid(context);
            Logger.info("AccsRegister", "init push utdid:" + deviceId);

            // Every receiver callback is a no-op and both service lookups return null, so bind
            // results are not observed here.
            accsClient.bindApp(deviceId, new IAppReceiver() {

                @Override
                public void onBindUser(String userId, int errorCode) {
                }

                @Override
                public void onBindApp(int errorCode) {
                }

                @Override
                public void onUnbindApp(int errorCode) {
                }

                @Override
                public void onUnbindUser(int errorCode) {
                }

                @Override
                public String getService(String serviceId) {
                    return null;
                }

                @Override
                public Map<String, String> getAllServices() {
                    return null;
                }

                @Override
                public void onSendData(String dataId, int errorCode) {

                }

                @Override
                public void onData(String userId, String dataId, byte[] data) {

                }

            });

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Stops routing ACCS and network-layer logs to tlog. Because this sits outside the try, it
        // runs even if setup above threw.
        if (logEnabled) {
            ALog.setUseTlog(false);
            anet.channel.util.ALog.setUseTlog(false);
        }
    }

}
