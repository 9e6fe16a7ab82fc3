package com.taobao.taopai.business.template.mlt.impl;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;

/**
 * Orders clips by ascending defaultInPoint.
 */
public class ParameterizedItemFinder$1 implements Comparator<VideoClip> {
    public static transient volatile IpChange $ipChange;
    public final ParameterizedItemFinder this$0;

    public ParameterizedItemFinder$1(ParameterizedItemFinder parameterizedItemFinder) {
        this.this$0 = parameterizedItemFinder;
    }

    @Override
    public int compare(VideoClip videoClip, VideoClip videoClip2) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("d85dc439", new Object[]{this, videoClip, videoClip2})).intValue();
        }
        // Returns the sign of the difference instead of casting it to int. A cast would turn a gap
        // such as 0.4 into 0 and treat the clips as equal.
        float f = videoClip.defaultInPoint - videoClip2.defaultInPoint;
        if (0.0f == f) {
            return 0;
        }
        if (f < 0.0f) {
            return -1;
        }
        return 1;
    }
}
