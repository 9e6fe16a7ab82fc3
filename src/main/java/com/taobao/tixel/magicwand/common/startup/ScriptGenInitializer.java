/*
 * Hooks three handlers from this package into ScriptGenStore, for download, draft editing and
 * publishing, each built with this initializer as its owner.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.pibusiness.scriptgen.ScriptGenStore;

class ScriptGenInitializer {

    // 为ScriptGen模块注册外部处理能力
    void init() {
        ScriptGenStore.Companion.setZipHandler(new ScriptGenDownloadHandler(this));
        ScriptGenStore.Companion.setEditHandler(new ScriptGenOpenHandler(this));
        ScriptGenStore.Companion.setPublishHandler(new ScriptGenCoverHandler(this));
    }
}
