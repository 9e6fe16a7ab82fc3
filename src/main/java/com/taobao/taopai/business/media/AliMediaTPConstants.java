/*
 * Holds the page names, tracking-name prefixes and default event id for media tracking;
 * AliMediaTrackUtils prepends the click and exposure prefixes to the names it sends.
 */
package com.taobao.taopai.business.media;

import com.android.alibaba.ip.runtime.IpChange;

public class AliMediaTPConstants {

    public static transient volatile IpChange $ipChange;

    public static final String FACE_DANCE_PAGE_NAME = "Page_facedance";
    public static final String ALIMEDIA_ALBUM_PAGE_NAME = "Page_TaoAlbumEdit";
    public static final String TRACK_CLICK_PREFIX = "Page_";
    public static final String TRACK_EXPOSURE_PREFIX = "Page_facedance_Show";

    public static final int BIZ_DEF_EVENT_ID = 19999;

}
