/*
 * Timeline block for a filter, tagged with its own type code.
 */
package com.taobao.tixel.magicwand.business.edit.track;

public class FilterTrackInfo extends BaseTrack {
    public FilterTrackInfo() {
        // 滤镜轨道类型
        super(4);
    }
}
