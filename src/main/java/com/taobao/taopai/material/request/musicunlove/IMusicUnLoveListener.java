package com.taobao.taopai.material.request.musicunlove;

import com.taobao.taopai.material.request.base.IBaseMaterialListener;

/**
 * Result of marking a piece of music.
 */
public interface IMusicUnLoveListener extends IBaseMaterialListener {

    void onSuccess();
}
