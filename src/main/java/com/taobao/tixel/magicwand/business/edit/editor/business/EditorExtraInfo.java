/*
 * Extra editor state stored as JSON with fastjson. Each public field maps to the key in its
 * JSONField annotation, and Keep protects the class from shrinking so those fields survive.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;

import java.util.List;

@Keep
public class EditorExtraInfo {

    /**
     * Deprecated, but still read and written under its key, so older saved data keeps loading.
     */
    @JSONField(name = "editor_speech_word_clipid")
    public @Deprecated List<String> mSpeechWordClipIdList;

    @JSONField(name = "editor_auto_word_clipid")
    public List<String> mAutoWordClipIdList;

    @JSONField(name = "editor_speech_sentences")
    public List<Sentences> mSentenceList;

    //视频比例选择
    @JSONField(name = "editor_video_ratio_type")
    public String mRatioType;

    //参考视频path
    @JSONField(name = "editor_reference_video_path")
    public String mReferencePath;

    /**
     * Holds BaseData entries, so they round-trip through the same JSON as the other fields.
     */
    @JSONField(name = "editor_material_detail")
    public List<BaseData> mMaterialDetailList;

}
