package com.taobao.tixel.pibusiness.common.audio;

/**
 * AacFileEncoder passes onError codes 0 (delete failed), 1 (open failed), 2 (no codec), 3
 * (encoding failed).
 */
public interface EncoderListener {

    void onEncodeStart();

    /**
     * aac文件保存完毕
     * @param filePath 文件路径
     * @param pts 音频时长：微秒
     */
    void onFileSaved(String filePath, long pts);

    /**
     * 错误回调
     * @param code 错误码
     */
    void onError(int code);
}
