/*
 * On click, dispatches the named event with the resolver as both source and target, and then
 * records click tracking.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class EventClickListener implements View.OnClickListener {
    final BaseViewResolver resolver;
    final String eventName;

    EventClickListener(BaseViewResolver resolver, String eventName) {
        this.resolver = resolver;
        this.eventName = eventName;
    }

    @Override
    public void onClick(View v) {
        resolver.handleEvent(resolver, eventName);
        resolver.trackClickEvent();
    }
}
