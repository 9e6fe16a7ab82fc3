/*
 * Holds one audio clip's data. It adds three float levels to the timing, speed and volume fields
 * it inherits from ClipModel: fade-in, fade-out and maximum volume, with defaults 0.5, 0.8 and
 * 1.0. The setters store any value without range checks.
 */
package com.taobao.tixel.pimarvel.model.audio;

import com.taobao.tixel.pimarvel.model.base.ClipModel;

public class AudioClip extends ClipModel {

    /**
     * Fade-in ratio
     */
    private float fadeInLevel = 0.5f;

    /**
     * Fade-out ratio
     */
    private float fadeOutLevel = 0.8f;

    /**
     * Max playing volume
     */
    private float maxLevel = 1.f;

    public AudioClip() {
        // Clip type 2 is also the value AudioTrack2.getType returns, which ModelManager checks to
        // find audio tracks.
        super(2);
    }

    public float getFadeInLevel() {
        return fadeInLevel;
    }

    public float getFadeOutLevel() {
        return fadeOutLevel;
    }

    public float getMaxLevel() {
        return maxLevel;
    }

    public void setFadeInLevel(float fadeInLevel) {
        this.fadeInLevel = fadeInLevel;
    }

    public void setFadeOutLevel(float fadeOutLevel) {
        this.fadeOutLevel = fadeOutLevel;
    }

    public void setMaxLevel(float maxLevel) {
        this.maxLevel = maxLevel;
    }
}
