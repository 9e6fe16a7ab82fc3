package com.taobao.taopai.business.template;

import com.taobao.tixel.dom.v1.TrackGroup;

/**
 * A video slot of a template that the user fills with a video of their own: what it shows while
 * empty, what it holds, and the animations that play over it.
 */
public interface ParameterizedVideo {
    AnimationTemplateModel[] getAnimationList();

    TrackGroup getAnimationParameterSetList();

    String getDescription();

    /** The slot's length, in seconds. */
    float getDuration();

    String getGuideImage();

    int getHeight();

    /** The user's video in the slot; null while the slot is empty. */
    String getPath();

    String getSamplePath();

    String getTag();

    String getThumbnailURL();

    String getTitle();

    int getWidth();
}
