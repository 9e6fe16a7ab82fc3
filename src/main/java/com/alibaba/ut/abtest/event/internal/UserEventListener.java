/*
 * On a user event, resets the bucketer with reason "user". Only when the current API method is
 * Push is storage also reset; if config is not yet ready, storage is then flagged as requiring an
 * update.
 */
package com.alibaba.ut.abtest.event.internal;

import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.event.EventHolder;
import com.alibaba.ut.abtest.event.EventListener;
import com.alibaba.ut.abtest.event.UserEvent;
import com.alibaba.ut.abtest.internal.ABContext;

public class UserEventListener implements EventListener<UserEvent> {
    @Override
    public void onEvent(EventHolder<UserEvent> holder) {
        ABContext.getInstance().getBucketer().reset(true, "user");

        if (ABContext.getInstance().getCurrentApiMethod() == UTABMethod.Push) {
            ABContext.getInstance().getStorage().reset(true, "user");

            if (!ABContext.getInstance().getConfigStore().isConfigReady()) {
                ABContext.getInstance().getStorage().setUpdateRequired(true);
            }
        }
    }
}
