// Stand-in for outside code: message container framework type, written from its callers.
package com.taobao.message.container.common.event;

import java.util.Map;

public class NotifyEvent {
    public final String name;
    public int intArg0;
    public int intArg1;
    public Object object;
    public Map data;

    public NotifyEvent(String name) {
        this.name = name;
    }
}
