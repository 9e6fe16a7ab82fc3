/*
 * Serializable parameters with a media id and an int type. The only constructor sets both fields,
 * so the 0 default on type is always replaced.
 */
package com.taobao.taopai.business.music2.request.url;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MusicUrlParams implements Serializable {

    /**
     * 媒体id
     */
    public String mid;


    /**
     * 类型
     */
    public int type=0;

    public MusicUrlParams(String mid,int type){
        this.mid=mid;
        this.type=type;
    }
}
