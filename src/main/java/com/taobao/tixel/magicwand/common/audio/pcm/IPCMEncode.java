package com.taobao.tixel.magicwand.common.audio.pcm;

/**
 * PCMEncoder may call onEncodeFail from inside its constructor, before the caller holds the
 * instance.
 */
public interface IPCMEncode {
    /**
     * 编码成功回调
     * @param filePath aac文件路径
     * @param duration 音频时长（微秒）
     */
    void onEncodeSuccess(String filePath, long duration);

    /**
     * 编码失败
     * @param error 错误码：0 旧文件删除失败 / 1 输出流创建失败 / 2 编码器初始化失败
     */
    void onEncodeFail(int error);
}
