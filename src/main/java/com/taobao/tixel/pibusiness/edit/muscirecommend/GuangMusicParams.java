/*
 * Plain data holder of public fields, annotated @Keep: three string arrays, five strings, a title
 * and a fastjson JSONArray of images.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;

@Keep
class GuangMusicParams {
    public String[] selectItems;
    public String[] recommendKeys;
    public String bizLine;
    public String ugcScene;
    public String bizScene;
    public String publishParams;
    public String[] labels;
    public String title;
    public JSONArray images;
}
