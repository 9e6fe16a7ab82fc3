package com.taobao.gpuviewx.view;

import com.taobao.gpuviewx.image.ImageMedia2;

/**
 * 设置图像媒体接口
 */
public interface ImageMediaSetter {
    /**
     * 设置ImageMedia
     *
     * @param image ImageMedia
     */
    public void setImageMedia(ImageMedia2 image);
}
