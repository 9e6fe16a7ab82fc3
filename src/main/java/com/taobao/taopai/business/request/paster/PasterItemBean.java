/*
 * Describes one sticker asset, with its timing, resource URLs and catalogue fields. Two items are
 * equal when they have the same tid and the same url, and hashCode is built from the same pair.
 * getUniqueID parses the tid as a long, caching the result in a transient field.
 */
package com.taobao.taopai.business.request.paster;

import com.taobao.taopai.api.assets.AssetDescriptor;
import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

public class PasterItemBean extends AssetDescriptor implements DownloadTrackerImpl.GetTidListener {

    public static final String NORMAL_TYPE = "normal_paster";
    public static final String TEMPLATE_TYPE = "template_paster";

    public String itemId;
    public String type;
    public String channelCode;
    public String style;
    public int action;
    public float start;//贴纸出现时间
    public float end;//贴纸消失时间
    public String itemMainUrl;
    public String coverUrl;
    public String zipUrl; // 贴纸包资源的url地址
    public String pasterMusicPath;
    public String url;
    public float videoSliceStart;
    public float videoSliceEnd;
    public String itemName;
    public String materialVersion;
    public float musicStart;
    public float musicEnd;

    @Deprecated
    public int status;
    /**
     * Long.MAX_VALUE marks the value as not yet parsed; being transient, it resets to 0 on
     * deserialization, and a 0 is then returned as it is without parsing.
     */
    private transient long uid = Long.MAX_VALUE;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        PasterItemBean item = (PasterItemBean)o;

        // tid must be non-null here and in hashCode, since it is dereferenced without a check.
        if (!tid.equals(item.tid)) {
            return false;
        }

        //tid和url唯一决定一个paster
        return url != null ? url.equals(item.url) : item.url == null;
    }

    @Override
    public String getTid() {
        return tid;
    }

    public long getUniqueID() {
        // A numeric tid such as "123" is parsed once and cached as 123; a tid that is not numeric
        // leaves Long.MAX_VALUE in place, so parsing is tried again on each call.
        if (Long.MAX_VALUE == uid) {
            try {
                uid = Long.parseLong(tid);
            } catch (Exception ignored) {
            }
        }
        return uid;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, with a null url contributing 0, so
        // equal items always produce the same hash.
        return 31 * tid.hashCode() + (url != null ? url.hashCode() : 0);
    }
}
