package com.taobao.tixel.magicwand.business.select.base.album;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;

import java.util.List;

/**
 * @Description 相册页callback定义，有页面直接实现
 **/
public interface IAlbumViewCallback {
    /**
     * 相册项单击回调定义
     */
    void onAlbumItemClick(LocalMediaShowBean data);

    /**
     * 预览按钮单击回调定义
     */
    void onAlbumItemPreviewClick(LocalMediaShowBean data);

    /**
     * 获取相册选择模式
     */
    int getAlbumItemSelectMode();

    /**
     * 获取相册tab信息
     */
    List<Integer> getAlbumPageTitles();

    /**
     * 获取已经选择的媒体列表
     */
    List<LocalMediaShowBean> getSelectMedias();
}
