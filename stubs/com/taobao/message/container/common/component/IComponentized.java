// Stand-in for outside code: message container framework type, written from its callers.
package com.taobao.message.container.common.component;

import com.taobao.message.container.common.event.NotifyEvent;

public interface IComponentized {
    void onReceive(NotifyEvent event);
}
