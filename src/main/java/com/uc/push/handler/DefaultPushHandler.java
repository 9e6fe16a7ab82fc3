/*
 * Fallback handler that shows a message through the parser for its style, subject to the
 * foreground rule set by initShowStrategy.
 */
package com.uc.push.handler;

import com.uc.push.data.PushMsg;
import com.uc.push.export.IAppObserver;
import com.uc.push.export.IPushHandler;
import com.uc.push.export.IPushMsgParser;

public class DefaultPushHandler implements IPushHandler {

    private boolean mShowInForeground = true;

    private IAppObserver mAppObserver;

    @Override
    public void onPushMessage(PushMsg msg) {
        IPushMsgParser pushMsgParser = NotificationParserFactory.getInstance().getPushMsgParser(msg);
        if (pushMsgParser != null) {
            // A message with no parser for its style is dropped; without an observer the message
            // is always shown, since foreground state cannot be checked.
            if (!mShowInForeground && mAppObserver != null && mAppObserver.isInForeground()) {
                return;
            }
            pushMsgParser.showPushMsg(msg);
        }
    }

    public void initShowStrategy(boolean showInForeground, IAppObserver appObserver) {
        mShowInForeground = showInForeground;
        mAppObserver = appObserver;
    }
}
