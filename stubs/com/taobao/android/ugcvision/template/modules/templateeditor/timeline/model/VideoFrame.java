// Stand-in for the template editor's timeline models: one extracted frame of the timeline's filmstrip.
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

import android.graphics.Bitmap;

public class VideoFrame {
    public int frameIndex;
    /** The clip it belongs to, and its place among that clip's frames. */
    public int videoMaterialIndex;
    public int innerIndex;
    public Bitmap thumbnail;
    public Bitmap frameBitmap;
}
