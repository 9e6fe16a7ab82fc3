/*
 * Handles taps on push notifications; subclasses supply onClickMessage. In f and onNewIntent, an
 * intent with action "uc_action_open_push" is parsed from its "key_push_msg" JSON into a
 * PushMessage, reported as a click and passed to onClickMessage. Any other intent goes to the
 * superclass. onMessage takes a separate path: it posts a ClickIntentRunnable through
 * TaskExecutor, and that runnable parses the "body" extra instead.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.log.Logger;
import com.uc.push.model.PushMessage;
import com.uc.push.report.PushStatReporter;
import com.uc.push.util.TaskExecutor;
import com.uc.push.util.json.JsonBinder;

/**
 * 通知栏消息点击的处理逻辑（调用方继承此类，实现自定义的处理逻辑）
 */
public abstract class BaseClickNotifyHandler extends com.taobao.agoo.a {

    /**
     * 当用户点击通知栏收到的消息之后，调用此处理逻辑（由调用方实现自定义处理）
     *
     * @param message 消息体实体类
     */
    public abstract void onClickMessage(PushMessage message);

    /**
     * 处理通知栏点击时发过来的消息意图
     *
     * @param intent 意图
     * @return 是否已处理
     */
    private boolean handleClickIntent(Intent intent) {
        String intentAction = intent.getAction();
        if (TextUtils.equals(intentAction, "uc_action_open_push")) {
            String msgJson = intent.getStringExtra("key_push_msg");
            // Unlike ClickIntentRunnable, this path sets no channel on the message and has no try
            // around parsing.
            PushMessage message = JsonBinder.fromJson(msgJson, PushMessage.class);
            //统计
            PushStatReporter.getInstance().reportClick(message);
            onClickMessage(message);
            // Returning true keeps the superclass handling from also running for this intent.
            return true;
        }
        return false;
    }

    /**
     * Activity onCreate
     *
     * @param context 上下文
     * @param intent  意图
     */
    @Override
    public void f(Context context, Intent intent) {
        Logger.error("BaseClickNotifyHandler", "Activity onCreate " + intent);

        if (!handleClickIntent(intent)) {
            super.f(context, intent);
        }
    }

    @Override
    public void onMessage(Intent intent) {
        // Parsing, reporting and the callback are deferred to TaskExecutor rather than run inside
        // this call.
        TaskExecutor.post(2, new ClickIntentRunnable(this, intent));
    }

    /**
     * Activity onNewIntent
     *
     * @param intent 意图
     */
    @Override
    public void onNewIntent(Intent intent) {
        Logger.error("BaseClickNotifyHandler", "Activity onNewIntent " + intent);
        if (!handleClickIntent(intent)) {
            super.onNewIntent(intent);
        }
    }
}
