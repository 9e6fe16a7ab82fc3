/*
 * Receives waveform data during recording and passes it to the audio clip whose id was captured at
 * construction, looking the clip up again through the exporter on each callback.
 */
package com.taobao.tixel.pibusiness.edit;

import com.taobao.tixel.pibusiness.edit.music.record.MusicRecorder;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;

import java.nio.FloatBuffer;

final class WaveDataListener implements MusicRecorder.RecordListener {
    final String $clipId;
    final EditPage presenter;

    WaveDataListener(EditPage editPage, String str) {
        this.presenter = editPage;
        this.$clipId = str;
    }

    @Override
    public final void onWaveData(FloatBuffer floatBuffer) {
        BaseClip clip = EditPage.getBaseEnv(this.presenter).getExporter().findClip(this.$clipId);
        // The lookup may find no clip or a clip that is not audio; in either case the data is
        // dropped.
        if (clip instanceof AudioClip) {
            ((AudioClip) clip).setWaveformBuffer(floatBuffer);
        }
    }
}
