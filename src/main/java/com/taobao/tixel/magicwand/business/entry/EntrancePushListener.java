/*
 * Push-click handler owned by EntranceActivity. When a message is clicked, it delays work if the
 * app is not ready yet. It then resolves the message URL with EntranceRouter, records the route
 * key, starts a session, tracks the open, and runs the route with enter_op set to "push". Finally
 * it finishes the owning activity.
 */
package com.taobao.tixel.magicwand.business.entry;

import android.app.Activity;
import android.util.Pair;

import com.taobao.tixel.magicwand.business.entry.entrance.EntranceRoute;
import com.taobao.tixel.magicwand.business.push.PushOpenTracker;
import com.taobao.tixel.magicwand.common.route.PageRouter;
import com.taobao.tixel.pifoundation.arch.ActivityStack;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.util.thread.ThreadUtils;
import com.uc.push.accs.BaseClickNotifyHandler;
import com.uc.push.model.PushMessage;

/**
 * 处理入口push
 */
class EntrancePushListener extends BaseClickNotifyHandler {

    final EntranceActivity activity;

    EntrancePushListener(EntranceActivity activity) {
        this.activity = activity;
    }

    //处理push
    private void handlePush(PushMessage pushMessage) {
        EntranceRouter router = new EntranceRouter();

        //记录push打开的路由key
        Pair<String, EntranceRoute> pair = router.resolveUrl(pushMessage.url);
        // The key is the route path from resolveUrl, or "" when the URL fell back to the default
        // route.
        PageRouter.addPushKey(pair.first);

        QPSession.begin();

        //打点push打开行为
        PushOpenTracker.trackOpen(pushMessage);

        pair.second.putParam("enter_op", "push"); //向打点侧添加参数

        //跳转具体业务
        Activity top = ActivityStack.getTopActivity();

        // Prefers the current top activity as the launch context and uses the entrance activity
        // only when the stack is empty, because the entrance activity is about to finish.
        pair.second.execute(top != null ? top : activity);

        activity.finishSafely();
    }

    @Override
    public void onClickMessage(PushMessage pushMessage) {
        // Null messages are ignored, and no delayed task is posted for them.
        if (pushMessage != null) {
            //应用未就绪时延迟处理
            ThreadUtils.postDelayed(2,
                () -> handlePush(pushMessage), activity.isAppReady ? 0L : 1000L);
        }
    }
}
