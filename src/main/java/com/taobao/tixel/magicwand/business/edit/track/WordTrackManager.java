/*
 * Creates text clips in the native editor and applies text styles to them by clip id. Before a
 * text is added, the bundled font file is copied from assets into the external cache if it is not
 * already there. That file is then set as the editor's default font before the clip is created.
 * Styles arrive either one property at a time through updateTextStyle, keyed by an integer code,
 * or all at once from a JSON style file. setWordEffect reads that file in a task posted to
 * ThreadManager and applies the values in a second posted task. An empty style path resets the
 * style instead.
 */
package com.taobao.tixel.magicwand.business.edit.track;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.param.BaseParam;
import com.alibaba.marvel.param.SourceTimeParam;
import com.alibaba.marvel.param.TextConfig;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordStyleBean;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.util.io.AssetsUtils;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WordTrackManager extends BaseTrackManager<WordTrackInfo> {

    public WordTrackManager(MarvelBox marvelBox) {
        super(marvelBox);
    }

    /**
     * Each new text clip starts with empty text and a fixed span of 3000000 microseconds from
     * startTimeUs, so a start of 2000000 ends at 5000000. The font copy must finish before
     * setDefaultFontFile points at its path. No path or title is set on the returned info.
     */
    public WordTrackInfo addWord(Context context, long startTimeUs) {
        prepareFontTTF(context);
        BaseParam param = new TextConfig();
        SourceTimeParam sourceTimeParam = new SourceTimeParam();
        sourceTimeParam.sourceStartTimeUs = 0;
        sourceTimeParam.sourceStopTimeUs = 3000000L;
        param.addExtra(sourceTimeParam);

        // 新增文字前先设置默认字体文件
        mMarvelBox.meEditor.getCoreEditor().setDefaultFontFile(getDefaultFontPath(context));
        String wordClipId = mMarvelBox.meEditor.addTextClip("", "", startTimeUs, 3000000L);
        WordTrackInfo trackInfo = new WordTrackInfo();
        trackInfo.setNativeId(wordClipId);
        trackInfo.setStartTimeUs(startTimeUs);
        trackInfo.setEndTimeUs(startTimeUs + 3000000L);
        return trackInfo;
    }

    /**
     * An empty or null id makes this a no-op.
     */
    public void updateText(String id, String text) {
        if (!TextUtils.isEmpty(id)) {
            mMarvelBox.meEditor.setText(id, text);
        }
    }

    /**
     * 默认字体文件路径
     */
    public final String getDefaultFontPath(Context context) {
        // This path must match the destination prepareFontTTF copies to, or the default font would
        // point at a file that does not exist.
        return context.getExternalCacheDir().getAbsolutePath() + "/font/pingfang.ttf";
    }

    /**
     * editExtra selects one style property. A null value, or a value of the wrong type for that
     * code, has no effect. Flags arrive as an Integer where 1 means on and any other number means
     * off; for example, code 2 with 1 turns bold on. Unknown codes do nothing.
     */
    public void updateTextStyle(String id, int editExtra, Object value) {
        if (value == null) {
            return;
        }
        switch (editExtra) {
            case 1:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextColor(id, (int) value);
                }
                break;
            case 2:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextBold(id, (int) value == 1);
                }
                break;
            case 3:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextItalics(id, (int) value == 1);
                }
                break;
            case 4:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextUnderline(id, (int) value == 1);
                }
                break;
            case 100:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextOutlineEnable(id, (int) value == 1);
                }
                break;
            case 101:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextOutlineColor(id, (int) value);
                }
                break;
            // Outline size accepts a Float or an Integer and truncates it to int, so 2.7f becomes
            // 2.
            case 102:
                if (value instanceof Float || value instanceof Integer) {
                    mMarvelBox.meEditor.setTextOutlineSize(id, ((Number) value).intValue());
                }
                break;
            case 200:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextShadowEnable(id, (int) value == 1);
                }
                break;
            case 201:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextShadowColor(id, (int) value);
                }
                break;
            case 202:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextShadowOffsetX(id, (int) value);
                }
                break;
            case 203:
                if (value instanceof Integer) {
                    mMarvelBox.meEditor.setTextShadowOffsetY(id, (int) value);
                }
                break;
            // An empty font path falls back to the bundled default font, resolved through the
            // application context.
            case 5:
                if (value instanceof String) {
                    String fontPath = (String) value;
                    if(TextUtils.isEmpty(fontPath)){
                        fontPath = getDefaultFontPath(MagicWandApplication.getContext());
                    }
                    mMarvelBox.meEditor.setTextFont(id, fontPath);
                }
                break;
            // The value is taken as a style file path, and an empty one clears the effect.
            case 800:
                setWordEffect(id, (String) value);
                break;
            default:
                break;
        }
    }

    /**
     * The bundled font is copied only when it is missing at the target path, so later calls cost
     * just one file check.
     */
    public final void prepareFontTTF(Context context) {
        String fontFilePath = context.getExternalCacheDir().getAbsolutePath() + "/font/";
        String pingFangPath = fontFilePath + "pingfang.ttf";
        if (FileUtil.isFileExist(pingFangPath)) {
            return;
        }
        AssetsUtils.copyAssets(context, "font/pingfang.ttf", pingFangPath);
    }

    /**
     * Reads the style file, parses its "info" field as a WordStyleBean, and applies color, bold,
     * italics, underline, shadow and outline to the clip. An empty path clears the style instead.
     * An empty file returns quietly, and malformed JSON only prints a stack trace, leaving the
     * style unchanged.
     */
    public final void setWordEffect(String id, String fileDirPath) {
        if (TextUtils.isEmpty(fileDirPath)) {
            clearWordEffect(id);
        }else {
            ThreadManager.post(2, ()->{
                String contentData = FileUtil.readFromFile(fileDirPath);
                if(TextUtils.isEmpty(contentData)){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(contentData);
                    WordStyleBean bean = JSON.parseObject(jsonObject.getString("info"), WordStyleBean.class);

                    // The editor calls run in a second posted task after parsing has finished.
                    // Shadow and outline details are sent only when their enable flag equals 1;
                    // otherwise only the flag is turned off.
                    ThreadManager.post(2, ()->{
                        mMarvelBox.meEditor.setTextColor(id, (int) bean.mTextColor);
                        mMarvelBox.meEditor.setTextBold(id, bean.mBold==1);
                        mMarvelBox.meEditor.setTextItalics(id, bean.mItalics==1);
                        mMarvelBox.meEditor.setTextUnderline(id, bean.mUnderline==1);
                        if(bean.mShadowEnable==1){
                            mMarvelBox.meEditor.setTextShadowEnable(id, true);
                            mMarvelBox.meEditor.setTextShadowColor(id, (int) bean.mShadowColor);
                            mMarvelBox.meEditor.setTextShadowOffsetX(id, bean.mShadowOffsetX);
                            mMarvelBox.meEditor.setTextShadowOffsetY(id, bean.mShadowOffsetY);
                        }else {
                            mMarvelBox.meEditor.setTextShadowEnable(id, false);
                        }

                        if(bean.mOutlineEnable == 1){
                            mMarvelBox.meEditor.setTextOutlineEnable(id, true);
                            mMarvelBox.meEditor.setTextOutlineColor(id, (int) bean.mOutlineColor);
                            mMarvelBox.meEditor.setTextOutlineSize(id, bean.mOutlineSize);
                        }else {
                            mMarvelBox.meEditor.setTextOutlineEnable(id, false);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Sets the color to -1 and turns off italics, underline, outline, shadow and bold. The font
     * and the outline and shadow colors, sizes and offsets are left as they were.
     */
    public final void clearWordEffect(String id) {
        mMarvelBox.meEditor.setTextColor(id,-1);
        mMarvelBox.meEditor.setTextItalics(id,false);
        mMarvelBox.meEditor.setTextUnderline(id,false);
        mMarvelBox.meEditor.setTextOutlineEnable(id,false);
        mMarvelBox.meEditor.setTextShadowEnable(id,false);
        mMarvelBox.meEditor.setTextBold(id,false);
    }
}
