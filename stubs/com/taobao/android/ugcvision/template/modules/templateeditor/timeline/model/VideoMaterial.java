// Stand-in for the template editor's timeline models: one clip (or gap) of the timeline and its pictures.
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

import android.graphics.Bitmap;

import com.taobao.ugcvision.liteeffect.layer.LayerObject;

/** Times are ms on the timeline; its range can be previewed; videoDuration counts the whole seconds the clip touches. */
public class VideoMaterial extends PreviewModel {
    public int videoIndex;
    public int videoDuration;
    public String videoPath;
    public Bitmap bitmap;
    public Bitmap thumbnail;
    public LayerObject mediaObject;
}
