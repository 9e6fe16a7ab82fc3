/*
 * Builds audio clips for the audio track editor. The inherited createClip hook forwards every
 * argument unchanged to createAudioClip, so callers that need the concrete AudioClip type can call
 * that method directly.
 */
package com.taobao.tixel.pimarvel.model.audio2;

import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;
import com.taobao.tixel.pimarvel.track.ClipEditor;

public class AudioClipCreator extends ClipEditor {

    public AudioClipCreator(EditorModelHolder modelHolder, AudioClipList videoClipList, ClipEditStrategy clipEditStrategy) {
        super(modelHolder, videoClipList, clipEditStrategy);
    }

    @Override
    public ClipModel createClip(String clipId, String resourcePath, long sourceEndTimeUs, long sourceStartTimeUs, long startTimeUs, long clipDuration, float speed, int volume) {
        return createAudioClip(clipId, resourcePath, sourceEndTimeUs, sourceStartTimeUs, startTimeUs, clipDuration, speed, volume);
    }

    /**
     * Starts from a new AudioClip, so type code 128 and an empty Transform come from its
     * constructor. Each argument is then applied through exactly one setter, and speed and volume
     * are stored as given.
     */
    public AudioClip createAudioClip(String clipId, String resourcePath, long sourceEndTimeUs, long sourceStartTimeUs, long startTimeUs, long clipDuration, float speed, int volume) {
        AudioClip audioClip = new AudioClip();
        audioClip.setClipId(clipId);
        audioClip.setPath(resourcePath);
        audioClip.setDurationUs(sourceEndTimeUs);
        audioClip.setStartTimeUs(startTimeUs);
        audioClip.setEndTimeUs(clipDuration);
        audioClip.setSourceStartTimeUs(sourceStartTimeUs);
        audioClip.setSpeed(speed);
        audioClip.setVolume(volume);
        return audioClip;
    }
}
