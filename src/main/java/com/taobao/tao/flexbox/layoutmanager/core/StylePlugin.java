package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.util.Map;

/**
 * Handles "setattrs": the message's args become attributes of the sending node, and the page is
 * laid out and rendered again.
 */
class StylePlugin implements MessageHandler {
    @Override
    public boolean onHandleTNodeMessage(LayoutNode sender, LayoutNode receiver, String name, String tips, Map args,
                                        PlaybackCallback callback) {
        if (!"setattrs".equals(name) || args == null || sender != receiver) {
            return false;
        }
        boolean changed = false;
        for (Object e : args.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            changed |= receiver.setExtra(String.valueOf(entry.getKey()), entry.getValue());
        }
        if (changed) {
            TreeBuilder.layoutAndRender(receiver.getRoot());
        }
        return true;
    }
}
