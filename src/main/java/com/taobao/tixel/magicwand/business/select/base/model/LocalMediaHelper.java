/*
 * Filters media lists down to the video items whose longer side exceeds 1920 pixels. There are two
 * public filters, one for LocalMediaShowBean and one for SubVideoBean. Each builds a new list in
 * input order and keeps an item only when the matching isNeedTranscoder overload returns true; the
 * input list itself is not modified.
 */
package com.taobao.tixel.magicwand.business.select.base.model;

import android.media.MediaMetadataRetriever;

import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaHelper {

    /**
     * 获取需要转码的列表
     */
    public static List<LocalMediaShowBean> retrieveNeedTranscoderList(List<LocalMediaShowBean> showList) {
        List<LocalMediaShowBean> outShowList = new ArrayList<>();
        for (LocalMediaShowBean item: showList) {
            if (isNeedTranscoder(item)) {
                outShowList.add(item);
            }
        }
        return outShowList;
    }

    public static List<SubVideoBean> retrieveNeedTranscoderListForPopular(List<SubVideoBean> showList) {
        List<SubVideoBean> outShowList = new ArrayList<>();
        for (SubVideoBean item: showList) {
            if (isNeedTranscoder(item)) {
                outShowList.add(item);
            }
        }
        return outShowList;
    }

    /**
     * Items with mMediaType 1 and fixed items are never transcoded. Otherwise the size is read
     * from the file's metadata, and any failure gives false. Example: 3840x2160 gives max 3840 >
     * 1920, so true; 1920x1080 gives exactly 1920, so false.
     */
    private static boolean isNeedTranscoder(SubVideoBean item) {
        if  (item.mMediaType == 1 || item.isFixItem()) {
            return false;
        }
        boolean needTransCode = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.mSelectPath);
            int width = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int height = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            needTransCode = Math.max(width, height) > 1920;
        } catch (Exception e) {
            needTransCode = false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return needTransCode;
    }

    /**
     * Only LocalVideoBean items qualify. The stored width and height are used when both are set.
     * Width is re-read from the file if either side is 0, and height only if it is 0. A failed
     * read keeps 0, so a video with both sides unknown gives max 0 and false.
     */
    private static boolean isNeedTranscoder(LocalMediaShowBean item) {
        if (!(item.localMediaBean instanceof LocalVideoBean)) {
            return false;
        }
        boolean isNeedTransCoder = false;
        LocalVideoBean localVideoBean = (LocalVideoBean) item.localMediaBean;
        int width = item.localMediaBean.width;
        int height = item.localMediaBean.height;
        if (width == 0 || height == 0) {
            try {
                width = MediaMetadataSupport.getWidth(item.localMediaBean.mediaPath);
            } catch (Exception e) {
            }
        }
        if (height == 0) {
            try {
                height = MediaMetadataSupport.getHeight(item.localMediaBean.mediaPath);
            } catch (Exception e) {
            }
        }
        isNeedTransCoder = Math.max(width, height) > 1920;
        return isNeedTransCoder;
    }
}
