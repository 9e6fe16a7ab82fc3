/*
 * Lets an album item report select and preview taps for a media bean, and ask which selection mode
 * applies.
 */
package com.taobao.tixel.magicwand.business.select.base;

import com.taobao.tixel.magicwand.business.select.data.LocalMediaShowBean;

public interface IAlbumViewCallback {

    /**
     * 点击选择按钮
     */
    void onAlbumItemClick(LocalMediaShowBean bean);

    /**
     * 点击预览按钮
     */
    void onAlbumItemPreviewClick(LocalMediaShowBean bean);


    /**
     * 相册选择模式
     */
    int getAlbumItemSelectMode();

}
