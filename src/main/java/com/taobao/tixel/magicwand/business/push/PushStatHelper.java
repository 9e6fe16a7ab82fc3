/*
 * Turns a push message's open URL into a flat map of statistics fields and reports it as a push
 * "open" control click through the shared UT helper.
 */
package com.taobao.tixel.magicwand.business.push;

import android.net.Uri;

import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.uc.push.data.PushMsg;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushStatHelper {

    /**
     * Every key here is always present in the reported map, blank unless the open URL's query
     * supplies a value for it.
     */
    private static final String[] PUSH_KEY_ARRAY =
        new String[]{"template_group_id", "category_id", "tab", "tid", "url", "extern"};

    public static void statPushTrig(PushMsg pushMsg) {
        Map<String, String> map = new HashMap<>();

        map.put("session_id", Session.getId());
        map.put("msg_id", pushMsg.msgId);

        Uri uri = Uri.parse(pushMsg.openUrl);
        // All slashes are removed, so a path of "/a/b" is reported as "ab".
        map.put("path", uri.getPath().replace("/", ""));

        for (String key : PUSH_KEY_ARRAY) {
            map.put(key, "");
        }

        Set<String> keySet = uri.getQueryParameterNames();
        if (keySet != null && !keySet.isEmpty()) {
            for (String key : keySet) {
                String value = uri.getQueryParameter(key);
                if (value == null) {
                    value = "";
                }
                map.put(key, value);
            }
        }
        UTHelper.statControlClick("push", "open", map);
    }

}
