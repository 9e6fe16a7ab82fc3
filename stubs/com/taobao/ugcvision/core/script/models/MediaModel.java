// Stand-in for the lite effect script engine's models: a picture or video element and where its file comes from.
package com.taobao.ugcvision.core.script.models;

import com.taobao.ugcvision.core.loader.IMaterialLoader;

public class MediaModel extends VisualBaseModel {
    public enum ScaleType {
        CENTER_CROP, FIT_CENTER, FIT_XY, FIT_CENTER_WITH_BLUR_BG
    }

    public String src;
    public IMaterialLoader.SrcType srcType = IMaterialLoader.SrcType.FILE;
    public boolean isVideo;
    public boolean isAlphaVideo;
    /** The file is supplied by the caller's data, not loaded from the script's resources. */
    public boolean ignoreResLoad;
    public long seekTime;
    public float frameRate;
    public ScaleType mScaleType = ScaleType.CENTER_CROP;
}
