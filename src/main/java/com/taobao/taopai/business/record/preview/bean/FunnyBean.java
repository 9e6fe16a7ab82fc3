package com.taobao.taopai.business.record.preview.bean;

import java.io.Serializable;
import java.util.List;

/**
 * template.json of a "funny" material (type 101): a stage of music, filter and stickers, each
 * given by resource id and a path inside the material folder.
 */
public class FunnyBean implements Serializable {
    public Stage stage;

    public static class Stage implements Serializable {
        public FunnyAudioBean audio;
        public FunnyFilterBean filter;
        public List<FunnyDecorationBean> decorators;
    }
}
