/*
 * Holds a parsed AE composition's timing (frame rate, start and end frame) and its layers. The
 * layers are kept both as a list for printing and as a map by id for lookup, and keyframes and
 * layers call back into it to turn frames into progress, milliseconds or parent layers.
 */
package com.taobao.ugcvision.liteeffect.script.ae;

import androidx.annotation.RestrictTo;
import androidx.collection.LongSparseArray;

import com.taobao.ugcvision.liteeffect.script.ae.layer.Layer;

import java.util.List;

/**
 * AeComposition reprsents AE composition
 */
public class AeComposition {

    //AE项目的帧率，单位：帧/秒
    private float frameRate;
    //开始帧数
    private float startFrame;
    //截止帧数
    private float endFrame;
    //图层集合
    private List<Layer> layers;
    //图层表
    private LongSparseArray<Layer> layerMap;


    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public float getStartFrame() {
        return startFrame;
    }

    /**
     * 获得整个AE项目的播放时长
     */
    public long getDurationMs() {
        // The cast truncates toward zero: frames 10 to 70 at 30 fps give 60 / 30 * 1000 = 2000 ms.
        return (long) (getDurationFrames() / frameRate * 1000);
    }

    /**
     * 获取整个AE项目播放的总帧数
     */
    public float getDurationFrames() {
        return endFrame - startFrame;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Layer getLayer(long id) {
        // Returns null when no layer has this id; Layer.toString relies on that null to end its
        // walk up the parent chain.
        return layerMap.get(id);
    }


    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("AeComposition:\n");
        for (Layer layer : layers) {
            str.append(layer.toString("\t"));
        }
        return str.toString();
    }

}
