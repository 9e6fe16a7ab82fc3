/*
 * Clip record for picture-in-picture clips. It passes type 7 to the default clip constructor and
 * keeps an original duration in microseconds, which the duration-limit interface reads back.
 */
package com.taobao.tixel.magicwand.business.edit.pip;

import com.taobao.tixel.magicwand.business.edit.IDurationLimit;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;

public class PipClipInfo extends DefaultClipInfo implements IDurationLimit {
    /**
     * Stays 0 until setOriginalDurationUs is called, so a fresh clip reports no original duration.
     */
    private long mOriginalDurationUs;

    public PipClipInfo() {
        // 7 = picture-in-picture clip type
        super(7);
    }

    @Override
    public long getOriginalDurationUs() {
        return mOriginalDurationUs;
    }

    public void setOriginalDurationUs(long durationUs) {
        mOriginalDurationUs = durationUs;
    }
}
