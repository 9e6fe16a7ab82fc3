/*
 * Singleton that routes each push message to the handler registered for its business key. Messages
 * with no match fall back to a DefaultPushHandler, whose foreground rule PushService.init sets via
 * initShowStrategy.
 */
package com.uc.push.handler;

import android.text.TextUtils;

import com.uc.push.data.PushMsg;
import com.uc.push.export.IAppObserver;
import com.uc.push.export.IPushHandler;

import java.util.HashMap;

public class PushMsgHandlerFactory {

    private static PushMsgHandlerFactory factory = new PushMsgHandlerFactory();

    //业务注册业务处理和业务与handler的映射
    private HashMap<String, IPushHandler> hashMap = new HashMap<>();

    private IPushHandler defaultPushHandler = new DefaultPushHandler();


    private PushMsgHandlerFactory() {

    }

    /**
     * Only the built-in default handler gets the foreground rule; handlers registered per business
     * key are unaffected.
     */
    public void initShowStrategy(boolean showInForeground, IAppObserver appObserver) {
        if (defaultPushHandler != null && defaultPushHandler instanceof DefaultPushHandler) {
            ((DefaultPushHandler) defaultPushHandler).initShowStrategy(showInForeground, appObserver);
        }
    }

    public static PushMsgHandlerFactory getInstance() {
        return factory;
    }

    /**
     * A later registration under the same key replaces the earlier handler.
     */
    public void registerPushHandler(String bus, IPushHandler handler) {
        hashMap.put(bus, handler);
    }

    /**
     * Example: bus "news" with a registered handler goes to that handler. An empty or null bus, or
     * an unregistered one such as "other", goes to the default handler.
     */
    public void processPushMsg(PushMsg msg) {
        String bus = msg.bus;
        IPushHandler pushHandler = null;
        if (!TextUtils.isEmpty(bus)) {
            pushHandler = hashMap.get(bus);
        }
        if (pushHandler == null) {
            //如果未匹配到默认处理方式
            pushHandler = defaultPushHandler;
        }

        pushHandler.onPushMessage(msg);
    }

}
