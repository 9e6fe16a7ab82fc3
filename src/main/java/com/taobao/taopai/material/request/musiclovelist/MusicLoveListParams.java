package com.taobao.taopai.material.request.musiclovelist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * One page of the music the user liked.
 */
public class MusicLoveListParams extends BaseMaterialParams {

    private final int page;

    public MusicLoveListParams(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
