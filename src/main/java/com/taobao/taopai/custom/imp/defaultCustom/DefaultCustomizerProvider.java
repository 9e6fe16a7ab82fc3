/*
 * Supplies the customizers for the default business scene. onLoaded builds one capture customizer
 * and one video-editor customizer, onGetCustomizer hands them out by type code, and onRelease
 * drops them. The fields are set only in onLoaded, so asking for a customizer before loading or
 * after release returns null.
 */
package com.taobao.taopai.custom.imp.defaultCustom;

import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.DefaultMediaCapCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.DefaultVideoEditorCustomizer;

public class DefaultCustomizerProvider extends AbstractCustomizerProvider {

    /**
     * 当前业务场景定义
     */
    public static final String BIZE_SENCE = "default";

    private DefaultMediaCapCustomizer mDefaultMediaCapCustomizer;//录制控制器
    private DefaultVideoEditorCustomizer mDefaultVideoEditorCustomizer;//视频编辑和发布控制器

    @Override
    protected void onLoaded() {
        mDefaultMediaCapCustomizer = new DefaultMediaCapCustomizer();
        mDefaultVideoEditorCustomizer = new DefaultVideoEditorCustomizer();
    }

    @Override
    protected void onRelease() {
        mDefaultMediaCapCustomizer = null;
        mDefaultVideoEditorCustomizer = null;
    }

    @Override
    public String getBizName() {
        return BIZE_SENCE;
    }

    @Override
    public TaopaiCustomizer onGetCustomizer(int type) {
        // Type 0 maps to the capture customizer and type 4 to the video-editor customizer. Any
        // other type, such as 1, falls through to null.
        switch (type) {
            case 0:
                return mDefaultMediaCapCustomizer;
            case 4:
                return mDefaultVideoEditorCustomizer;
        }
        return null;
    }
}
