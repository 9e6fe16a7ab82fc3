/*
 * Receives one stat event: its string parameters plus an event name.
 */
package com.uc.push.stat;

import java.util.HashMap;

public interface StatSink {
    void send2(HashMap<String, String> info, String eventName);
}
