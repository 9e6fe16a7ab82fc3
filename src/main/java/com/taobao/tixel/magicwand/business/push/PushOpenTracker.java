/*
 * Sends a push "open" exposure event whose parameters merge the session id, the message id, the
 * URL path with all slashes removed, the full URL, a fixed set of keys defaulting to empty, and
 * every query parameter of the message URL.
 */
package com.taobao.tixel.magicwand.business.push;

import android.net.Uri;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.uc.push.model.PushMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushOpenTracker {

    private static final String[] paramKeys = {"template_group_id", "category_id", "tab", "tid", "url", "extern",
        "from_type"};

    public static void trackOpen(PushMessage message) {
        Map<String, String> params = new HashMap<>();
        params.put("session_id", QPSession.getId());
        params.put("msg_id", message.msgId);

        Uri uri = Uri.parse(message.url);
        // Example: path "/a/b" becomes "ab".
        params.put("path", uri.getPath().replace("/", ""));
        params.put("url", message.url);

        // Every listed key is present in the event, empty unless already set or the query sets it.
        // Example: "?tab=2" gives tab "2" and the other keys "".
        for (String key : paramKeys) {
            if (!params.containsKey(key)) params.put(key, "");
        }

        Set<String> keys = uri.getQueryParameterNames();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                if (value == null) value = "";
                // Query values are put last, so they override earlier entries with the same name,
                // including url, path and session_id; a missing value becomes "".
                params.put(key, value);
            }
        }

        TrackUtils.sendPageExposureSimple("push", "open", params);
    }
}
