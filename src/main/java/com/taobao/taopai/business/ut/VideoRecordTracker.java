/*
 * Reports each recording to one mission, created in the constructor from the session client's
 * bootstrap, so every recording of this tracker lands in that mission. startRecord opens the
 * "record" function; stopRecord closes it as succeeded and onError closes it as failed with the
 * cause, so each end needs a start before it.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.TixelMission;

/**
 * Records each recording of a session in the mission's usage record: its start, and its end with
 * the outcome.
 */
public class VideoRecordTracker implements MediaRecorderTracker {
    private static final String KEY_RECORD = "record";

    private final TaopaiParams params;
    private final TixelMission mission;

    public VideoRecordTracker(TaopaiParams params, SessionClient client) {
        this.params = params;
        this.mission = client.getBootstrap().createMission(client);
    }

    @Override
    public void startRecord() {
        mission.functionStart(KEY_RECORD);
    }

    @Override
    public void stopRecord() {
        mission.functionEnd(KEY_RECORD, true, null);
    }

    @Override
    public void onError(Throwable throwable) {
        mission.functionEnd(KEY_RECORD, false, throwable);
    }
}
