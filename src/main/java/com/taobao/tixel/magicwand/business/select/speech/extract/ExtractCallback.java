package com.taobao.tixel.magicwand.business.select.speech.extract;

import java.io.File;
import java.util.List;

/**
 * Callers accept size() >= getSegCount(), so onComplete can receive more files than that count.
 */
public interface ExtractCallback {
    /**
     * 提取完成
     * @param param      分割参数
     * @param outputFile 分割后的音频文件（分割数量由{@link AudioExtractParam#getSegCount()}决定）
     */
    void onComplete(AudioExtractParam param, List<File> outputFile);

    /**
     * 提取失败
     */
    void onFail();
}
