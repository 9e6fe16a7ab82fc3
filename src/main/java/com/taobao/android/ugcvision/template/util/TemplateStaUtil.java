package com.taobao.android.ugcvision.template.util;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * Statistics of the UGC template flow's failures, sent as custom UT events.
 */
public final class TemplateStaUtil {
    private TemplateStaUtil() {
    }

    /** Where a template is entered (opened from a page or plugin). */
    public static final class EntryPage {
        private static final String PAGE = "Page_UmiTemplateEntry";

        /** The music of a template could not be fetched from the gateway. */
        public static void onMusicMTopFailed(String tid, String musicId, String error) {
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder("MusicMTopFailed")
                    .setEventPage(PAGE).setProperty("tid", tid).setProperty("musicId", musicId).setProperty("error", error).build());
        }
    }
}
