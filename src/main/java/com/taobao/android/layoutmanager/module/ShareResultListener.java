/*
 * Share business listener holding the dispatch event given to its constructor in a final field.
 */
package com.taobao.android.layoutmanager.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.ut.share.business.ShareBusinessListener;

/**
 * 分享信息回调
 */
final class ShareResultListener implements ShareBusinessListener {

    final EngineHost.DispatchEvent flexInstance;
    ShareResultListener(EngineHost.DispatchEvent flexInstance) {
        this.flexInstance = flexInstance;
    }
}
