/*
 * Contract for a script debugger: attach to an engine host, exchange channel messages, invoke,
 * destroy.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import android.content.Context;

public interface ScriptDebugger {
    void attach(Context context, EngineHost host);

    void sendMessage(String channel, String message);

    void invoke(String method, String args);

    void destroy();
}
