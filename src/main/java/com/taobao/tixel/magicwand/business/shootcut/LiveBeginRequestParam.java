/*
 * Request body for the live-begin call, carrying only the shoot type.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import androidx.annotation.Keep;

@kotlin.Metadata
@Keep
public final class LiveBeginRequestParam {
    private int shootType;

    public final int getShootType() {
        return this.shootType;
    }

    public final void setShootType(int i) {
        this.shootType = i;
    }
}
