package com.uc.push.router;

import com.uc.push.export.ForegroundChecker;
import com.uc.push.export.PushEventListener;
import com.uc.push.export.PushMessageListener;
import com.uc.push.model.PushMessage;

/**
 * Forwards the push message to the {@link PushEventListener} registered for its style.
 * Unless forced to show, the message is dropped while the application is in foreground.
 *
 * forceShow即强制要求必须在任何情况下都展示这条推送。不论app的前后台状态。
 */
public class ForegroundAwarePushReceiver implements PushMessageListener {

    private boolean alwaysShow = true;
    private ForegroundChecker foregroundChecker;

    /**
     *
     * @param alwaysShow forceShow即强制要求必须在任何情况下都展示这条推送。不论app的前后台状态。
     * @param foregroundChecker 检查前后台状态的处理。
     */
    public void setForegroundPolicy(boolean alwaysShow, ForegroundChecker foregroundChecker) {
        this.alwaysShow = alwaysShow;
        this.foregroundChecker = foregroundChecker;
    }

    @Override
    public void onMessage(PushMessage msg) {
        PushEventListener listener = PushChannelRegistry.getInstance().findChannel(msg);
        if (listener != null) {
            if (!alwaysShow && foregroundChecker != null
                    && foregroundChecker.isInForeground()) {
                // 不允许强制显示，并且当前应用在前台，直接return
                return;
            }
            listener.onEvent(msg);
        }
    }

}
