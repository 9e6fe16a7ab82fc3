/*
 * The confirm button handler on the developer screen. It shows a restart toast, then ends the
 * process with System.exit(0).
 */
package com.taobao.tixel.magicwand.business.settings;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taobao.tixel.util.ToastUtils;

class RestartClickListener implements View.OnClickListener {

    RestartClickListener(DevelopConfigActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        ToastUtils.toastLongShow(activity, "切换成功，3秒后自动重新启动");

        // The 3000 ms delay matches the three seconds promised in the toast. The exit runs on the
        // main looper.
        new Handler(Looper.getMainLooper()).postDelayed(RestartClickListener::restartApp, 3000);

    }

    private static void restartApp() {

        System.exit(0);
    }

    final DevelopConfigActivity activity;

}
