/*
 * Supplies a fixed ShareContent to the action bar's share flow, returning the instance given to
 * the constructor on every call.
 */
package com.taobao.android.layoutmanager.module;

import com.taobao.uikit.actionbar.ShareContentCallBack;
import com.ut.share.business.ShareContent;

/**
 * 提供分享内容
 */
final class ShareContentCallback implements ShareContentCallBack {
    final ShareContent shareContent;
    ShareContentCallback(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public ShareContent getShareContent() {
        return shareContent;
    }
}
