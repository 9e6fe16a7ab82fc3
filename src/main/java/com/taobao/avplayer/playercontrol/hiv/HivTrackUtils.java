package com.taobao.avplayer.playercontrol.hiv;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.IDWUserTrackAdapter;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;

import java.util.HashMap;
import java.util.Map;

/** Tracking of the interactive video's controls: the params of an event and its commit. */
public class HivTrackUtils {

    /** The video's tracking params, with the content's ids when a content is given. */
    public static Map<String, String> buildParams(DWContext dwContext, ContentDetailData contentDetailData) {
        Map<String, String> params = buildCommonParams(dwContext, contentDetailData);
        if (dwContext != null) {
            params.putAll(dwContext.getUTParams());
        }
        return params;
    }

    /** The content's ids only (feed and author). */
    public static Map<String, String> buildCommonParams(DWContext dwContext, ContentDetailData contentDetailData) {
        Map<String, String> params = new HashMap<>();
        if (contentDetailData != null) {
            if (contentDetailData.feedId != null) {
                params.put("feed_id", contentDetailData.feedId);
            }
            if (contentDetailData.userId != null) {
                params.put("account_id", contentDetailData.userId);
            }
        }
        return params;
    }

    /** Commits a click of the video's controls through the host's tracking adapter, if any. */
    public static void commitEvent(DWContext dwContext, String eventId, Map<String, String> params) {
        if (dwContext == null) {
            return;
        }
        IDWUserTrackAdapter adapter = dwContext.mUTAdapter;
        if (adapter != null) {
            adapter.commit("DWVideo", "Button", eventId, dwContext.getUTParams(), params);
        }
    }
}
