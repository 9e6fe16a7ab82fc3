/*
 * Receives the parsed transcript sentences from FTransHelper, with success true only when the
 * worker reported code 0.
 */
package com.taobao.tixel.pibusiness.common.taoaudio.ftrans;

import com.taobao.tixel.magicwand.common.taoaudio.ftrans.FTransResultBean;

import java.util.List;

public interface FTransResultListener {

    void onResult(List<FTransResultBean.Sentence> sentences, boolean success);
}
