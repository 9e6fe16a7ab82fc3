/*
 * Declares a receiver for element callbacks, each passing a RenderManager element and a raw Map of
 * event data. The callbacks come in pairs: attached and detached, shown and hidden, focused and
 * blurred, pressed and released. There is also a change callback and a generic dispatch entry that
 * takes an EngineHost.DispatchEvent.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

import java.util.Map;

public interface ElementEventDispatcher {
    /**
     * The raw Map type gives no key or value typing, so callers and implementations must agree on
     * what the entries hold.
     */
    void dispatchEvent(EngineHost.DispatchEvent dispatchEvent, Map data);
    void onElementAttached(RenderManager element, Map eventData);
    void onElementDetached(RenderManager element, Map eventData);
    void onElementShown(RenderManager element, Map eventData);
    void onElementHidden(RenderManager element, Map eventData);
    void onElementFocused(RenderManager element, Map eventData);
    void onElementBlurred(RenderManager element, Map eventData);
    void onElementPressed(RenderManager element, Map eventData);
    void onElementReleased(RenderManager element, Map eventData);
    void onElementChanged(RenderManager element, Map eventData);
}
