// Stand-in for the lite effect script engine's models: a video element, whose sound joins the mix unless muted.
package com.taobao.ugcvision.core.script.models;

public class VideoModel extends MediaModel {
    public boolean muted;
    public long fadeOutTimeBeforeEnd;

    public VideoModel() {
        isVideo = true;
    }
}
