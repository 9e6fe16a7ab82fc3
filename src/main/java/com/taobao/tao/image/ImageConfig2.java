/*
 * Supplies two image flags: automatic rotation and progressive loading.
 */
package com.taobao.tao.image;

/**
 * 扩展一些图片的配置信息
 */
public interface ImageConfig2 {

    boolean isAutoRotate();

    boolean isProgressive();

}
