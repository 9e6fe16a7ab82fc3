/*
 * Owns the routing table and the handler instances behind MessageDispatcher. Policies map each
 * message code to an ordered list of handler class names. getHandlers runs on the dispatcher
 * thread for every message and turns those names into instances, creating each class once by
 * reflection and reusing it from the cache. So one instance serves every code its class is
 * registered for, and any state it keeps lasts across messages.
 */
package com.uc.push.dispatcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.uc.log.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

class HandlerManager {
    private final MessageDispatcher dispatcher;
    // 处理器缓存
    private HashMap<String, AbstractMessageHandler> handlerCache = new HashMap<String, AbstractMessageHandler>();
    // MessageId -> MessageHandlerName, value为handler全类名，用于消息的分发
    private SparseArray<ArrayList<String>> policyMap = new SparseArray<ArrayList<String>>();

    private final Context mContext;

    HandlerManager(Context context) {
        mContext = context;
        // Passing this lets the dispatcher look up handlers through getHandlers. The map fields
        // are already initialised before this line, so messages that arrive before addPolicies
        // simply find no policy.
        dispatcher = new MessageDispatcher(this);
    }

    /*
     * 根据处理器类的全路径字符串，创建处理器实体
     */
    private AbstractMessageHandler createHandler(String name) {

        // Any failure (missing class, missing constructor, throwing constructor) is logged and
        // yields null. An instance that is not an AbstractMessageHandler also yields null.
        try {
            Class<?> cls = Class.forName(name);
            Constructor<?> constructor = cls.getConstructor(new Class[]{Context.class, HandlerManager.class});
            Object instance = constructor.newInstance(mContext, this);
            if (instance instanceof AbstractMessageHandler) {
                return (AbstractMessageHandler) instance;
            }
        } catch (Throwable e) {
            Logger.error("PushHandlerManager", "createHandlerByClassName error " + name + "\n" + Log.getStackTraceString(e));
        }
        return null;
    }

    @Deprecated
    void addPolicy(PolicyEntry policy) {
        // Entries with no class name or no codes are ignored without a log.
        if (policy == null || TextUtils.isEmpty(policy.className) || policy.whats == null || policy.whats.length == 0) {
            return;
        }

        for (int what : policy.whats) {
            ArrayList<String> handlers = policyMap.get(what);

            if (handlers == null) {
                handlers = new ArrayList<String>();
                policyMap.put(what, handlers);
            }

            // A class already listed for a code is not added again, so running a factory twice is
            // harmless and each handler runs once per message.
            if (!handlers.contains(policy.className)) {
                handlers.add(policy.className);
                Logger.info("PushHandlerManager", "addPolicy " + Integer.toHexString(what) + policy.className);
            }
        }
    }

    @Deprecated
    void addPolicies(PolicyFactory factory) {
        if (factory == null) {
            return;
        }

        ArrayList<PolicyEntry> policies = factory.getPolicies();
        if (policies == null) {
            return;
        }

        for (PolicyEntry policy : policies) {
            addPolicy(policy);
        }
    }

    public MessageDispatcher getDispatcher() {
        return dispatcher;
    }

    ArrayList<AbstractMessageHandler> getHandlers(int what) {
        ArrayList<AbstractMessageHandler> handlers = new ArrayList<AbstractMessageHandler>();
        // An unknown code gives an empty list, so the dispatcher silently drops the message.
        ArrayList<String> classes = policyMap.get(what);
        if (classes == null) {
            return handlers;
        }

        for (String cls : classes) {
            AbstractMessageHandler h = handlerCache.get(cls);
            // Null results are not cached, so a class that failed to load is tried again on every
            // later message with that code.
            if (h == null) {
                // 缓存没有消息处理器，进行对象创建
                h = createHandler(cls);
            }

            if (h != null) {
                handlerCache.put(cls, h);
                handlers.add(h);
            }
        }
        return handlers;
    }
}
