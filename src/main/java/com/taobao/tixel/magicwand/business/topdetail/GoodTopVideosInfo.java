/*
 * Serializable group of videos: an id, a title, an icon and the list of VideoInfo entries in the
 * group.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class GoodTopVideosInfo implements Serializable {
    public String id;
    public String title;
    public String icon;
    public List<VideoInfo> videoInfoList;
}
