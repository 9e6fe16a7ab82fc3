/*
 * JSON shape of a recognition result, parsed with fastjson: a flash_result holding a list of
 * sentences, each with text and begin and end times.
 */
package com.taobao.tixel.magicwand.common.taoaudio.ftrans;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FTransResultBean {

    public FlashResult flash_result;

    @Keep
    public static class FlashResult {
        public List<Sentence> sentences;
    }

    @Keep
    public static class Sentence {

        public String text;

        //单位是毫秒
        public long begin_time;
        public long end_time;
    }
}
