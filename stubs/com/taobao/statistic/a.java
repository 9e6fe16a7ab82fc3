// Stand-in for outside code: usage statistics API, written from its callers. Events go to the
// analytics tracker.
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public final class a {
    private a() {
    }

    /** Control clicks. */
    public static final class a_2 {
        private a_2() {
        }

        public static void a(String spm, CT type, String control, String... args) {
            UTHitBuilders.UTControlHitBuilder b = new UTHitBuilders.UTControlHitBuilder(type.name() + "-" + control);
            if (spm != null) b.setProperty("spm", spm);
            d.putArgs(b, args);
            UTAnalytics.getInstance().getDefaultTracker().send(b.build());
        }
    }
}
