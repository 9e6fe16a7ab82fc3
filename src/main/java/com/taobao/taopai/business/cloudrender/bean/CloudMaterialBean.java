/*
 * Serializable request body listing material functions, each naming a material id, URL and action,
 * together with a token.
 */
package com.taobao.taopai.business.cloudrender.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class CloudMaterialBean implements Serializable {

    public List<ContentBean> funcList = new ArrayList<>();
    public String token;

    @Keep
    public static class ContentBean implements Serializable {
        /**
         * Every entry starts as GAME_LIVE, and the constructor leaves this default in place.
         */
        public String funcType = "GAME_LIVE";
        public String materialId;
        public String materialUrl;
        public String action;

        public ContentBean(String materialId, String materialUrl, String action) {
            this.materialId = materialId;
            this.materialUrl = materialUrl;
            this.action = action;
        }
    }
}
