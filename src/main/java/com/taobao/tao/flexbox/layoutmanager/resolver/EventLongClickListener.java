/*
 * On long click, dispatches the named event with the resolver as its own target; unlike the click
 * listener, it records no click tracking.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class EventLongClickListener implements View.OnLongClickListener {
    final BaseViewResolver resolver;
    final String eventName;

    EventLongClickListener(BaseViewResolver resolver, String eventName) {
        this.resolver = resolver;
        this.eventName = eventName;
    }


    @Override
    public boolean onLongClick(View v) {
        resolver.handleEvent(resolver, eventName);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
