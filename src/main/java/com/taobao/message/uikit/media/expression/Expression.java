/*
 * Describes one emoticon: its code text in value, its meaning, and where its image comes from.
 * pathType chooses the image source for EmotionUtil.decodeBitmap: 0 uses resource localResInt and
 * 1 uses the file path in source. fastjson reads id from the JSON key cid. The shorter
 * constructors fill defaults such as id "default", index 0 and type 0.
 */
package com.taobao.message.uikit.media.expression;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Expression implements Serializable {
    @Deprecated
    public int index = 0;
    public int type = 0;
    @JSONField(name = "cid")
    @NonNull public String id = "default";
    public int localResInt;
    @Nullable public String source;
    public String preview;
    /**
     * value 表示文本描述
     */
    @NonNull public String value;
    public String meaning;

    public String gif;

    /**
     * Defaults to 0, so an expression decodes from localResInt unless pathType is set otherwise.
     */
    public int pathType =0 ;


    public Expression() {

    }

    public Expression(int index, int localResInt, @NonNull String value, String meaning) {
        super();
        this.index = index;
        this.localResInt = localResInt;
        this.value = value;
        this.meaning = meaning;
    }

    public Expression(int type , String id,int index, int localResInt, String source, String preview,
                      @NonNull String value, String meaning,String gif,int pathType) {
        this.type = type;
        this.id = id;
        this.index = index;
        this.localResInt = localResInt;
        this.source = source;
        this.preview = preview;
        this.value = value;
        this.meaning = meaning;
        this.gif = gif;
        this.pathType = pathType;
    }

    public Expression(int type ,String source,String meaning){
        this.type = type;
        this.source = source;
        this.meaning = meaning;
    }

    public Expression(@NonNull String value,@NonNull String meaning,int pathType,@Nullable String source,int localResInt){
        this(0,"default",0,localResInt,source,null,value,meaning,null,pathType);
    }

    /**
     * pathType 2 falls outside decodeBitmap's cases, so an expression built here yields no bitmap.
     */
    public Expression(String source,@NonNull String value,String meaning){
        this(0,"default",0,0,source,null,value,meaning,null,2);
    }

}
