/*
 * Serializable request parameters with a music id and an int operation type. The constructor sets
 * both fields.
 */
package com.taobao.taopai.business.music2.request.like;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MusicLikeParams implements Serializable {
    /**
     * 媒体id
     */
    public String musicId;


    /**
     * 操作类型
     */
    public int type=0;


    /**
     * Both values are always assigned here, so the 0 default on type is always overwritten.
     */
    public MusicLikeParams(String mid,int type){
        this.musicId =mid;
        this.type=type;
    }
}
