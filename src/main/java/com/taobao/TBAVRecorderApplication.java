/*
 * Application startup for the recorder. On create it installs the logger, gives the application
 * context to the uploader environment, then registers a Weex module and an upload-progress
 * component under the names Weex pages refer to.
 */
package com.taobao;

import android.app.Application;

import com.taobao.taopai.business.weex.TaopaiWeexModule;
import com.taobao.taopai.business.weex.TaopaiWeexUploadProgressView;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.logging.TLogLogger;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.brinoro.env.UploaderEnvironment;

public class TBAVRecorderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The logger is set before any other step, so later log calls, including the one at the
        // end, go to it.
        Log.setLogger(new TLogLogger());
        UploaderEnvironment.setContext(this);
        // If the module registration throws, the component registration is skipped too; the
        // exception is only printed and startup goes on.
        try {
            WXSDKEngine.registerModule("taopaiModule", TaopaiWeexModule.class);
            WXSDKEngine.registerComponent("tpProgressComponent", TaopaiWeexUploadProgressView.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        TPLogUtils.e("TBAVRecorderApplication onCreate");
    }
}
