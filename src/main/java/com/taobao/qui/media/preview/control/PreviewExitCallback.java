package com.taobao.qui.media.preview.control;

import com.taobao.qui.media.preview.model.MediaInfo;

import java.util.List;

/**
 * 预览退出回调
 */
public interface PreviewExitCallback {
    /**
     * 预览关闭调用
     */
    void onPreviewExit(List<MediaInfo> medias);
}
