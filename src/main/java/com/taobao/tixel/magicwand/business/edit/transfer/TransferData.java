/*
 * A per-material transition entry that adds a duration, defaulting to 500000 µs (0.5 s), and a
 * mode, defaulting to "overlay", to the shared BaseData fields.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public class TransferData extends BaseData {
    public long mDurationUs = 500000;
    public String mMode = "overlay";

    /**
     * Only the BaseData fields are taken, so mDurationUs and mMode keep their own values.
     */
    public void copy(BaseData data) {
        mMaterialDetail = data.mMaterialDetail;
        mClipId = data.mClipId;
        mIsCurValue = data.mIsCurValue;
        mIsLoading = data.mIsLoading;
        mMaterialPath = data.mMaterialPath;
    }
}
