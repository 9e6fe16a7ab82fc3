// Stand-in for the renderer's face skeleton helpers; with no landmark model here, the points keep their order when a face is mirrored.
package com.taobao.taopai.stage.content;

public class SkeletonInterop {

    public static void mirrorFace(float[] keyPoints) {
    }
}
