/*
 * Clip record for the filter track, passing type 5 to BaseClip, the same value FilterTrackInfo
 * reports.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;

public class FilterClipInfo extends BaseClip
{
    public FilterClipInfo() {
        super(5);
    }
}
