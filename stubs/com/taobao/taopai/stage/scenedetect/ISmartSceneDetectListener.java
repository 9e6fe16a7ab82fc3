// Stand-in for the renderer's smart scene detection: told of each detection event (kind and detail).
package com.taobao.taopai.stage.scenedetect;

public interface ISmartSceneDetectListener {
    void onDetectEvent(int event, String detail);
}
