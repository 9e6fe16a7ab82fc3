/*
 * Takes the class resolved for a root's "msghandler", instantiates it and, if the instance is a
 * MessageHandler, stores it as the node's msgHandler.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

/**
 * Makes the class that a root's "msghandler" names the root's message handler.
 */
class HandlerBinder implements LayoutUtils.ClassCallback {
    final LayoutNode node;

    HandlerBinder(LayoutNode node) {
        this.node = node;
    }

    @Override
    public void onClassResolved(Class cls, String member) {
        // With no class resolved, the node keeps its current handler.
        if (cls == null) {
            return;
        }
        try {
            Object handler = cls.newInstance();
            // An instance of any other type is dropped without a log.
            if (handler instanceof MessageHandler) {
                node.msgHandler = (MessageHandler) handler;
            }
        } catch (Exception e) {
            // Instantiation failures are logged rather than passed back to the resolver.
            Logger.e("TNode", "msghandler " + cls.getName() + " failed: " + e);
        }
    }
}
