/*
 * Handles only a node's message to itself. The search starts at the receiver and climbs through
 * getParent, so a node inside a scrolling container scrolls that container. Returning false leaves
 * the message for other handlers.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.util.Map;

/**
 * Handles "scrollto": the nearest scrolling ancestor of the sending node scrolls to the x and y of
 * the message's args.
 */
class ScrollPlugin implements MessageHandler {
    @Override
    public boolean onHandleTNodeMessage(LayoutNode sender, LayoutNode receiver, String name, String tips, Map args,
                                        PlaybackCallback callback) {
        if (!"scrollto".equals(name) || sender != receiver) {
            return false;
        }
        for (LayoutNode n = receiver; n != null; n = n.getParent()) {
            if (n.getComponent() instanceof Scrollable) {
                // With no args, the target is 0, 0 and the scroll is not animated.
                int x = args != null ? LayoutUtils.getInt(args.get("x"), 0) : 0;
                int y = args != null ? LayoutUtils.getInt(args.get("y"), 0) : 0;
                boolean animate = args != null && LayoutUtils.getBoolean(args.get("animated"), false);
                ((Scrollable) n.getComponent()).scrollTo(x, y, animate);
                return true;
            }
        }
        // No ancestor scrolls, so the message counts as unhandled.
        return false;
    }
}
