/*
 * Reacts to a LiteEffectPlayer finishing or failing to parse a template. On failure it reports
 * stage 1 to the load callback and starts removal of the downloaded template. On success it moves
 * on to the music lookup through the owning loader, using either the audio segments found in the
 * template or the music id and type the caller gave.
 */
package com.taobao.umipublish.extension.windvane;

import android.annotation.SuppressLint;

import com.taobao.ugcvision.liteeffect.LiteEffectPlayer;
import com.taobao.ugcvision.liteeffect.layer.SegmentData;
import com.taobao.umipublish.extension.windvane.TemplateResourceLoader.LoadCallback;
import com.taobao.umipublish.extension.windvane.TemplateResourceLoader.ResourceState;

class EffectPrepareListener implements LiteEffectPlayer.OnPrepareListener {

    final TemplateResourceLoader owner;
    final LiteEffectPlayer effectPlayer;
    final ResourceState state;
    final LoadCallback callback;
    final String musicId;
    final String musicType;

    EffectPrepareListener(TemplateResourceLoader owner, LiteEffectPlayer effectPlayer, ResourceState state, LoadCallback callback, String musicId, String musicType) {
        this.owner = owner;
        this.effectPlayer = effectPlayer;
        this.state = state;
        this.callback = callback;
        this.musicId = musicId;
        this.musicType = musicType;
    }

    @SuppressLint("StaticFieldLeak")
    @Override public void onPrepareFailed() {
        callback.onError(state, "模板解析失败", 1);
        new CleanupTask(this).execute();
    }

    @Override public void onPrepared() {
        SegmentData segmentData = effectPlayer.getSegmentData();
        if (segmentData != null && segmentData.getAudioSegments() != null && segmentData.getAudioSegments().size() > 0) {
            // Setting prepared before any lookup makes the loader drop the URL results. Audio
            // segments therefore only start requests, and success is reported here at stage 1.
            state.prepared = true;
            //音频段，获取音频资源
            for(int index = 0; index < segmentData.getAudioSegments().size(); index++) {
                SegmentData.AudioSegment audioSegment = segmentData.getAudioSegments().get(index);
                boolean downloading = owner.fetchMusicUrl(state, audioSegment.audioId, audioSegment.name, callback);
                // False means the lookup has already reported completion or an error, so the loop
                // stops without a second report.
                if (!downloading) {
                    return;
                }
            }
            callback.onComplete(state, 1);
        } else {
            // With no audio segments, prepared stays false, so a URL found for the caller's music
            // goes on to be downloaded.
            state.prepared = false;
            //无音频段
            owner.fetchMusicUrl(state, musicId, musicType, callback);
        }
    }
}
