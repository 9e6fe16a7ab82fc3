/*
 * Carries the request body for fetching AR content by id, with the material version defaulting to
 * 1.
 */
package com.taobao.taopai.business.request.areffects;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ArContentRequestParams implements Serializable {
    public String  id; //id(模板id), 分类id
    public int materialVersion = 1;//素材版本

    public ArContentRequestParams(String id) {
        this.id = id;
    }
}
