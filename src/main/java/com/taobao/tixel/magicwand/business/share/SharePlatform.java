/*
 * Lists the share targets. Each has a display name, an optional target app package and activity
 * class name, and an icon drawable that a share row can show.
 */
package com.taobao.tixel.magicwand.business.share;

import com.taobao.tixel.magicwand.R;

public enum SharePlatform {

    WEIXIN("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", R.drawable.share_weixin),

    /**
     * Only the package is given here; the activity class name is left empty.
     */
    DINGDING("钉钉", "com.alibaba.android.rimet", "", R.drawable.share_dingding),

    /**
     * This entry and the ones after it have empty package and class strings, so they name no app
     * to hand off to.
     */
    COPY_LINK("复制链接", "", "", R.drawable.share_copylink),

    SHARE_IMAGE("分享海报", "", "", R.drawable.share_longpic),

    SAVE_PIC("保存相册", "", "", R.drawable.share_savepic);

    private final String shareName;
    private final String pkgName;
    private final String className;
    private final int iconRes;

    SharePlatform(String shareName, String pkgName, String className, int iconRes) {
        this.shareName = shareName;
        this.pkgName = pkgName;
        this.className = className;
        this.iconRes = iconRes;
    }


    public final String getClassName() {
        return className;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final String getShareName() {
        return shareName;
    }
}
