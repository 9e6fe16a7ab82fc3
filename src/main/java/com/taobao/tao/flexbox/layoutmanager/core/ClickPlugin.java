/*
 * Handles the "onclick" message of a node that has a "link" attribute. It returns false for any
 * other message, and for a link that is missing or empty, so other handlers still get those.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.util.Map;

/**
 * Opens the "link" of a clicked node: the app's own link handling gets it as a VIEW intent.
 */
class ClickPlugin implements MessageHandler {
    @Override
    public boolean onHandleTNodeMessage(LayoutNode sender, LayoutNode receiver, String name, String tips, Map args,
                                        PlaybackCallback callback) {
        // Only a click that the node sends to itself counts here, not one that reaches it from
        // another node.
        if (!"onclick".equals(name) || sender != receiver) {
            return false;
        }
        Object link = receiver.getAttr("link");
        if (link == null || TextUtils.isEmpty(link.toString())) {
            return false;
        }
        Context context = receiver.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString()));
        // Setting the package means only this app's own activities can receive the link.
        intent.setPackage(context.getPackageName());
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.e("TNode", "cannot open " + link + ": " + e);
        }
        return true;
    }
}
