/*
 * Callback that receives recognized sentences, with a flag marking whether the result is final.
 */
package com.taobao.tixel.magicwand.common.taoaudio.ftrans;

import java.util.List;

public interface ITaoAudioFtransCallback {

    void onResult(List<FTransResultBean.Sentence> sentences, boolean isFinal);
}
