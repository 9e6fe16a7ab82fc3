/*
 * Trampoline activity for external links and push clicks. On creation it records whether the app
 * is ready, initialises the push handler, sends a pull-up event when the app was not in the
 * foreground, and resolves the intent through EntranceRouter. It then runs the resulting route and
 * finishes. A new intent goes only to the push handler before the activity finishes again.
 */
package com.taobao.tixel.magicwand.business.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.entry.entrance.EntranceRoute;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.ActivityStack;
import com.taobao.tixel.pifoundation.arch.BaseActivity;
import com.uc.push.accs.BaseClickNotifyHandler;

import java.util.HashMap;

/**
 * 入口activity，跳转到各个业务
 */
public class EntranceActivity extends BaseActivity {

    /**
     * Read by EntrancePushListener to pick the delay for handling a push click: 0 ms when true,
     * 1000 ms when false.
     */
    boolean isAppReady;
    private final BaseClickNotifyHandler pushListener;

    public EntranceActivity() {
        this.isAppReady = false;
        this.pushListener = new EntrancePushListener(this);
    }

    /**
     * 未处于finishing状态时才finish
     */
    final void finishSafely() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Sends the "pullup" exposure event, but only for cold launches, when no app activity is in
     * the foreground.
     */
    private void reportPullUp() {

        if (ActivityStack.isForeground()) {
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String dataString = intent.getDataString();

        String ch = "";
        // A parse failure is swallowed and leaves ch as ""; a missing "ch" parameter makes ch
        // null, which extractChannel turns into "".
        try {
            ch = Uri.parse(dataString).getQueryParameter("ch");
        } catch (Exception e) {

        }

        // For example, ch "sc_abc" gives "canmou", which is logged as both source_app and
        // enter_op.
        String channel = EntranceUrlUtils.extractChannel(ch);
        HashMap<String, String> log = new HashMap<>();

        log.put("url", dataString);
        log.put("ch", ch);
        log.put("source_app", channel);
        log.put("enter_op", channel);
        TrackUtils.sendPageExposureSimple("pullup", "pullupsuccess", log);
    }

	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the push handler is initialised, so push clicks it processes see the current
        // readiness.
        isAppReady = MagicWandApplication.isAppReady();
        pushListener.init(this, getIntent());

        reportPullUp();

        EntranceRouter router = new EntranceRouter();
        //路由解析
        Pair<String, EntranceRoute> pair = router.resolveIntent(getIntent());

        //跳转各自业务
        pair.second.execute(this);

        // Called after the route runs, so this activity never stays on the stack; finishSafely
        // skips the call when finishing has already started.
        finishSafely();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the push handler looks at a new intent; the router is not run again here.
        pushListener.onNewIntent(intent);

        finishSafely();
    }
}
