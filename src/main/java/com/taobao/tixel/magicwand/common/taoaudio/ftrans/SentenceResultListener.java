/*
 * Callback that receives recognized sentences and a success flag.
 */
package com.taobao.tixel.magicwand.common.taoaudio.ftrans;

import java.util.List;

public interface SentenceResultListener {
    //sntences 结果句子列表
    //success 是否识别成功
    void onResult(List<FTransResultBean.Sentence> sntences, boolean success);
}
