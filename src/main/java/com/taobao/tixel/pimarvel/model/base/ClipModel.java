/*
 * Base data for timeline clips. It extends BaseClip with a duration, a source start offset, speed
 * (default 1), volume (default 100), a visibility flag, a mute flag and two optional attachments:
 * MaterialData and an OverlayData material. In this package, volume 0 means silent and 100 means
 * full; AudioTrackEditor's mute and insert paths write those values.
 */
package com.taobao.tixel.pimarvel.model.base;

import androidx.annotation.Nullable;

import com.taobao.tixel.pimarvel.model.audio.overlay.OverlayData;
import com.taobao.tixel.pimarvel.model.material.MaterialData;

public class ClipModel extends BaseClip {

    private long durationUs;

    /**
     * Where in the source media the clip starts, as distinct from its position on the timeline.
     */
    private long sourceStartTimeUs;

    /**
     * 素材对应的数据信息
     */
    @Nullable
    private MaterialData materialData;

    /**
     * 音量
     */
    private int volume = 100;

    private float speed = 1.f;

    private boolean muted;

    private boolean visible = true;

    @Nullable
    private OverlayData material;

    public ClipModel(int clipType) {
        super(clipType);
    }

    /**
     * 获取Clip时长
     */
    public long getDurationUs2() {
        // Reads this class's own durationUs field, the one setDurationUs writes. getDurationUs,
        // which callers also use, is inherited from BaseClip and is a separate accessor.
        return durationUs;
    }

    /**
     * 获取Clip原始开始时间
     */
    public long getSourceStartTimeUs() {
        return sourceStartTimeUs;
    }

    /**
     * 获取当前音量
     */
    public int getVolume() {
        return volume;
    }

    /**
     * 获取Clip速度
     */
    public float getSpeed() {
        return speed;
    }

    public boolean isOverlay() {
        // True only when a material is attached and its mode is exactly "overlay"; the
        // constant-first equals also tolerates a null mode.
        return material != null && "overlay".equals(material.mMode);
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 获取Clip是否可见
     */
    public boolean isVisible() {
        return visible;
    }

    @Nullable
    public OverlayData getMaterial() {
        return material;
    }

    @Nullable
    public MaterialData getMaterialData() {
        return materialData;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    public void setSourceStartTimeUs(long sourceStartTimeUs) {
        this.sourceStartTimeUs = sourceStartTimeUs;
    }

    public void setMaterialData(@Nullable MaterialData materialData) {
        this.materialData = materialData;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMaterial(@Nullable OverlayData material) {
        this.material = material;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
