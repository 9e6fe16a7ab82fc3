package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.request.base.IBaseMaterialListener;

/**
 * Result of marking a piece of music.
 */
public interface IMusicLoveListener extends IBaseMaterialListener {

    void onSuccess();
}
