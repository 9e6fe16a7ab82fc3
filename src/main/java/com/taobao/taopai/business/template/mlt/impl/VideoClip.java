/*
 * Holds one video slot found in an MLT template and exposes it through ParameterizedVideo.
 * ParameterizedItemFinder fills the default timing in seconds, the resolved sample path, the
 * owning producer and playlist, the tag, and the animation templates with their parameter tracks.
 * It does not set video, duration, thumbnailURL or the dimensions. getDuration and getThumbnailURL
 * switch on whether video is non-null and otherwise fall back to template values. The description,
 * guide image and fallback cover are read from the owning playlist.
 */
package com.taobao.taopai.business.template.mlt.impl;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.ParameterizedVideo;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.tixel.dom.v1.TrackGroup;

public class VideoClip implements ParameterizedVideo {
    public static transient volatile IpChange $ipChange;
    /**
     * Loaded templates, in the same order as the tracks in animationParameterSetList; templates
     * that failed to load are left out of both.
     */
    public AnimationTemplateModel[] animationList;
    /**
     * Null when no animation filter list applied to the clip's producer. Otherwise it holds one
     * AnimationTrack per loaded template, timed in seconds from the clip's start.
     */
    @Nullable
    public TrackGroup animationParameterSetList;
    /**
     * Template length of the slot in seconds: the producer's frame duration divided by the
     * document frame rate.
     */
    public float defaultDuration;
    /**
     * Seconds from the start of the walked root. It is used to sort clips and to make animation
     * times clip-relative.
     */
    public float defaultInPoint;
    /**
     * Read by getDuration only while video is non-null.
     */
    public float duration;
    /**
     * Sample clip path resolved against the MLT document. getSamplePath returns it, whereas
     * getPath returns video.
     */
    public String resourceVideo;
    /**
     * Copied from the owning playlist; getTag and getTitle both return it.
     */
    public String tag;
    /**
     * Set only when the clip's producer sits directly in a playlist. getDescription, getGuideImage
     * and the no-video branch of getThumbnailURL read through it, so they need such a clip.
     */
    public MLTPlaylistElement targetPlaylist;
    public MLTBasicProducerElement targetProducer;
    public String thumbnailURL;
    /**
     * A non-null value switches getDuration and getThumbnailURL from the template values to
     * duration and thumbnailURL.
     */
    public String video;
    public int videoHeight;
    public int videoWidth;

    @Override // com.taobao.taopai.business.template.ParameterizedVideo
    public AnimationTemplateModel[] getAnimationList() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.animationList;
        }
        return (AnimationTemplateModel[]) ipChange.ipc$dispatch("2dbaf610", new Object[]{this});
    }

    @Override
    public TrackGroup getAnimationParameterSetList() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.animationParameterSetList;
        }
        return (TrackGroup) ipChange.ipc$dispatch("e42b49f6", new Object[]{this});
    }

    @Override // com.taobao.taopai.business.template.ParameterizedVideo
    public String getDescription() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Comes from the playlist, not from the clip itself.
            return this.targetPlaylist.getDescription();
        }
        return (String) ipChange.ipc$dispatch("b9cffbf3", new Object[]{this});
    }

    @Override // com.taobao.taopai.business.template.ParameterizedVideo
    public float getDuration() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.video != null) {
                return this.duration;
            }
            // Without video, the defaultDuration set by the finder, in seconds, is used.
            return this.defaultDuration;
        }
        return ((Number) ipChange.ipc$dispatch("ed837a81", new Object[]{this})).floatValue();
    }

    @Override // com.taobao.taopai.business.template.ParameterizedVideo
    public String getGuideImage() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Also comes from the owning playlist, so every clip in one playlist shares the same
            // guide image.
            return this.targetPlaylist.getGuideImage();
        }
        return (String) ipChange.ipc$dispatch("9fc64e64", new Object[]{this});
    }

    @Override
    public int getHeight() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.videoHeight;
        }
        return ((Number) ipChange.ipc$dispatch("4703e217", new Object[]{this})).intValue();
    }

    @Override
    public String getPath() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.video;
        }
        return (String) ipChange.ipc$dispatch("1f56e13e", new Object[]{this});
    }

    @Override
    public String getSamplePath() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.resourceVideo;
        }
        return (String) ipChange.ipc$dispatch("9fd7ff34", new Object[]{this});
    }

    @Override // com.taobao.taopai.business.template.ParameterizedVideo
    public String getTag() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.tag;
        }
        return (String) ipChange.ipc$dispatch("54a5a515", new Object[]{this});
    }

    @Override // com.taobao.taopai.business.template.ParameterizedVideo
    public String getThumbnailURL() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Returns the playlist cover until video is set, then the clip's own thumbnailURL,
            // even if that is still null.
            return this.video != null ? this.thumbnailURL : this.targetPlaylist.getCover();
        }
        return (String) ipChange.ipc$dispatch("21ac1d40", new Object[]{this});
    }

    @Override // com.taobao.taopai.business.template.ParameterizedVideo
    public String getTitle() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Title and tag are the same value.
            return this.tag;
        }
        return (String) ipChange.ipc$dispatch("b5267f97", new Object[]{this});
    }

    @Override
    public int getWidth() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.videoWidth;
        }
        return ((Number) ipChange.ipc$dispatch("fc48d08a", new Object[]{this})).intValue();
    }
}
