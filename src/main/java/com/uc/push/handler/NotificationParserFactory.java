/*
 * Eagerly created singleton that maps a message's style number to the parser that displays it.
 * init registers StyleOneMsgParser under style 1 with the context, activity path and icon from the
 * config.
 */
package com.uc.push.handler;

import android.content.Context;

import com.uc.push.data.PushMsg;
import com.uc.push.export.IPushMsgParser;
import com.uc.push.parser.StyleOneMsgParser;

import java.util.HashMap;

public class NotificationParserFactory {

    private static NotificationParserFactory factory = new NotificationParserFactory();

    private HashMap<Integer, IPushMsgParser> parserMap = new HashMap<>();

    private Context mContext;

    public static NotificationParserFactory getInstance() {
        return factory;
    }

    /**
     * A second registration for the same style replaces the first.
     */
    public void registerPushParser(int style, IPushMsgParser parser) {
        parserMap.put(style, parser);
    }

    /**
     * Returns null for any style without a parser, and DefaultPushHandler then drops the message.
     */
    public IPushMsgParser getPushMsgParser(PushMsg msg) {
        return parserMap.get(msg.style);
    }

    public void init(Context context, String mainActivityPath, int notificationSmallIcon) {
        mContext = context;
        registerPushParser(1, new StyleOneMsgParser(mContext, mainActivityPath, notificationSmallIcon));
    }
}
