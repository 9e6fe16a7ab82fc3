/*
 * Serializable pair of an id and a time value, with an empty constructor and one that sets both.
 */
package com.taobao.taopai.business.cloudrender.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CloudRenderSei implements Serializable {

    public String id;
    public long time;

    public CloudRenderSei() {}

    public CloudRenderSei(String id, long time) {
        this.id = id;
        this.time = time;
    }
}
