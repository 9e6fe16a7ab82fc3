// Stand-in for the lite effect script engine's models: a sound element (background music).
package com.taobao.ugcvision.core.script.models;

public class AudioModel extends BaseModel {
    public String src;
    public long seekTime;
    public long fadeOutTimeBeforeEnd;
}
