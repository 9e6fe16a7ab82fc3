/*
 * Contract for objects that display a push message; NotificationParserFactory keeps one per
 * message style.
 */
package com.uc.push.export;

import com.uc.push.data.PushMsg;

public interface IPushMsgParser {
    void showPushMsg(PushMsg msg);
}
