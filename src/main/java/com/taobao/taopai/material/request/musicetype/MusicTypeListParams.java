package com.taobao.taopai.material.request.musicetype;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * Music category list request: how many levels down (liveDegree) and for which scene.
 */
public class MusicTypeListParams extends BaseMaterialParams {

    private int liveDegree;

    public MusicTypeListParams() {
    }

    public MusicTypeListParams(int liveDegree) {
        this.liveDegree = liveDegree;
    }

    public MusicTypeListParams(String bizScene, int liveDegree) {
        this.bizScene = bizScene;
        this.liveDegree = liveDegree;
    }

    public int getLiveDegree() {
        return liveDegree;
    }
}
