/*
 * Serializable model of one music track as used by the music list, combining display fields,
 * playback and selection state, refrain timing and download tracking. getTid exposes musicId as
 * the identifier for DownloadTrackerImpl's tracking.
 */
package com.taobao.taopai.business.music2.request.list;

import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class MusicInfo  implements DownloadTrackerImpl.GetTidListener, Serializable {
    public static final int VENDOR_TYPE_MYSELF = 7;
    public static final int VENDOR_TYPE_XIAMI = 10;
    public static final int VENDOR_TYPE_XIAMI_NEW = 11;

    public static final int STATE_INIT = 0;
    public static final int STATE_DOWNLOAD = 1;
    public static final int STATE_PLAY = 2;
    /**
     * Starts at 0, which equals STATE_INIT, unless set otherwise.
     */
    public int state;
    public boolean selected;

    /**
     * song name
     */
    public String name;

    public String logo;
    public String url;
    public String audioId;
    public long duration;
    public boolean hasLike;
    public String filePath;
    public boolean directUseRefrain;
    public String musicId;
    /**
     * Defaults to VENDOR_TYPE_XIAMI (10) unless a caller assigns another vendor.
     */
    public int vendorType = VENDOR_TYPE_XIAMI;


    public int type;

    public int catId = 0;
    public String dataFrom;

    public long refrainStartTime;
    public long refrainEndTime;
    public boolean useRefrain;

    public String refrainSource;

    public String wavePath;
    public MusicAttr musicAttr;
    public String author;
    public List<String> iconList;
    public String selLabel;

    public boolean isHadTopIcon() {
        // True only when iconList is non-null and has at least one entry; null and empty both give
        // false.
        return iconList != null && !iconList.isEmpty();
    }

    public static class MusicAttr implements Serializable {
        public long in;

        public long out;

        public long scroll;
    }

    @Override
    public String getTid() {
        return musicId;
    }

}
