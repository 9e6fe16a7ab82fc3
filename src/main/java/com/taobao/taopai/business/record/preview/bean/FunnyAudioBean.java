package com.taobao.taopai.business.record.preview.bean;

import java.io.Serializable;

/**
 * The music of a funny material: its music id and where in the music to start, in ms.
 */
public class FunnyAudioBean implements Serializable {
    public String resourceId;
    public long startTime;
}
