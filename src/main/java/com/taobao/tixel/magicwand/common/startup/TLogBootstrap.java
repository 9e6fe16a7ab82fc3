/*
 * Starts TLog with app, user, device and process details, switches its RSA key, and attaches an
 * uploader, a message sender and dynamic config support. init() runs this at once when push is
 * registered. Otherwise it hands a PushCallback2 to PushHelper, so logging may start later.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.app.Application;
import android.util.Log;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.login4android.Login;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.push.PushHelper;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.utils.SystemUtils;
import com.taobao.tlog.adapter.TLogConfigSwitchReceiver;
import com.ut.device.UTDevice;

class TLogBootstrap {
    static void initTLog(Application application) {
        Log.d("TLogTask", "initTLog begin");
        String processName = SystemUtils.getProcessName();
        // The process name goes both to builder and to setProcessName, so the two match.
        // Login.getNick() is read once here, so a later login does not change the nick given to
        // this call.
        TLogInitializer.getInstance()
                .builder(application, LogLevel.E, "logs", processName, "YOUR_APP_KEY", EnvConfig.getInstance().getVersion())
                .setApplication(application)
                .setSecurityKey(String.valueOf(System.currentTimeMillis()))
               //用户唯一标识信息
                .setUserNick(Login.getNick())
               //utdid
                .setUtdid(UTDevice.getUtdid(application.getApplicationContext()))
                //AppId
                .setAppId("YOUR_APP_ID")
               //定义进程
                .setProcessName(processName)
                //包名，用于打印在log上
                .setPackageName("com.taobao.tixel.magicwand")
                .init();

        // 切换rsa公匙
        TLogInitializer.getInstance().changeRsaPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmnKSgD6+6qaQA8mtI10wLkRno22C3pR3uzp+rEwoOesr2pKwZa2YZiBYN3LV9jl9PrCY4UEEWOWFIFNueLqu62Awt3ZCNDYIw4+1rNOkfvN1jqcdtkNl5DDqppLl4urL7x2orl5GclY8m3cHfxb1KoTkZk8DSSSYX6cyRZZz2/wIDAQAB");

        // These fields, the uploader and the message sender are all set after init() and after the
        // RSA key change above, on the instance from getInstance().
        TLogInitializer.getInstance().accsServiceId = "ha-remote-debug";
        TLogInitializer.getInstance().ossBucketName = "motu-debug-log";
        TLogUploader logUploader = new TLogUploader();
       TLogInitializer.getInstance().setLogUploader(logUploader);
        TLogMessage logMessage = new TLogMessage();
        TLogInitializer.getInstance().setMessageSender(logMessage);

       // 支持动态配置
       TLogConfigSwitchReceiver.init(application);
    }

    void init() {
        // push未就绪时延后初始化TLog
        if (PushHelper.isRegistered()) {
            initTLog(MagicWandApplication.getApplication());
        } else {
            // The callback object is built with this instance, and initTLog is not called in this
            // branch.
            PushHelper.addCallback(new PushCallback2(this));
        }
    }
}
