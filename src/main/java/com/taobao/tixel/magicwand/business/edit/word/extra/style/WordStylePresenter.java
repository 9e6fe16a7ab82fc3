/*
 * Drives the word style page. It reads the selected clip's style through the callback to fill the
 * view, and turns view events into updateTextStyle calls with numeric type codes. The current
 * target in mCurType decides which alpha the shared slider shows and which codes the color, alpha
 * and clear events send. Every update passes -1 as the id and the view's apply-all-subtitles state
 * as the flag.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.word.extra.OnWordStyleCallback;

public class WordStylePresenter extends BasePresenter implements WordStyleView.IViewListener {


    // 1：文字，2：描边，3：阴影
    private int mCurType=1;
    private final WordStyleView mWordStyleView;

    private OnWordStyleCallback mCallback;
    /**
     * Holds a snapshot from the callback that is refreshed on entry and on each target switch. The
     * bold and italic handlers read fresh values instead.
     */
    private WordStyleInfo mWordStyleInfo;

    public WordStylePresenter(Context context,OnWordStyleCallback callback) {
        super(context);
        mCallback=callback;
        // The view is built once with this presenter as its listener, and getView returns this
        // same instance every time.
        mWordStyleView=new WordStyleView(context,this);
    }

    @Override
    public void onEnterScope() {
        init();
    }

    private void init(){
        // The apply-all row appears only when auto word tracking is on.
        mWordStyleView.setApplyAllViewVisibility(mCallback.isAutoWordTrack() ? View.VISIBLE : View.GONE);
        mWordStyleView.setApplyAllSubtitles(EditorUtils.isApplyAllSubtitles());
        mWordStyleInfo = mCallback.getSelectClipWordStyleInfo();
        //字号
        mWordStyleView.setFontSize(mWordStyleInfo.mTextSize);
        mWordStyleView.setBoldFontSelected(mWordStyleInfo.mBold==1);
        mWordStyleView.setItalicFontSelected(mWordStyleInfo.mItalics==1);
        //透明度
        switch (mCurType){
            // For the text target only the alpha value is restored, and the seek bars' enabled
            // state is left as it was.
            case 1:

                mWordStyleView.setAlphaValue(mWordStyleInfo.mTextColorAlpha);
                break;

            case 2:
                // The outline size and alpha sliders are usable only when the outline flag equals
                // 1. Any other value disables them.
                mWordStyleView.setOutlineSizeSeekViewEnable(mWordStyleInfo.mOutlineEnable==1);
                mWordStyleView.setAlphaSeekViewEnable(mWordStyleInfo.mOutlineEnable==1);
                mWordStyleView.setAlphaValue(mWordStyleInfo.mTextOutlineAlpha);
                mWordStyleView.setOutlineSize(EditorUtils.floatToPercent(mWordStyleInfo.mOutlineSize));
                break;

            case 3:
                // Shadow has no size slider, so only alpha follows the shadow flag.
                mWordStyleView.setAlphaSeekViewEnable(mWordStyleInfo.mShadowEnable == 1);
                mWordStyleView.setAlphaValue(mWordStyleInfo.mTextShadowAlpha);
                break;
        }
    }


    @Override
    public View getView() {
        return mWordStyleView;
    }

    /**
     * 点击文字支持
     */
    @Override
    public void onWordSelected() {
        // Text alpha is always editable, unlike outline and shadow, which depend on their enable
        // flags.
        mCurType = 1;
        mWordStyleInfo = mCallback.getSelectClipWordStyleInfo();
        //设置SeekBar是否可用
        mWordStyleView.setAlphaSeekViewEnable(true);
        //设置透明度
        mWordStyleView.setAlphaValue(mCallback.getSelectClipWordStyleInfo().mTextColorAlpha);
    }

    /**
     * 点击描边支持
     */
    @Override
    public void onOutlineSelected() {
        // The enabled state follows the stored outline flag, so switching to an outline that is
        // off leaves both sliders disabled until a color is picked.
        mCurType = 2;
        mWordStyleInfo = mCallback.getSelectClipWordStyleInfo();
        //设置SeekBar是否可用
        mWordStyleView.setOutlineSizeSeekViewEnable(mWordStyleInfo.mOutlineEnable==1);
        mWordStyleView.setAlphaSeekViewEnable(mWordStyleInfo.mOutlineEnable==1);
        mWordStyleView.setAlphaValue(mWordStyleInfo.mTextOutlineAlpha);
        mWordStyleView.setOutlineSize(EditorUtils.floatToPercent(mWordStyleInfo.mOutlineSize));
    }

    /**
     * 阴影
     */
    @Override
    public void onShadowSelected() {
        mCurType = 3;
        mWordStyleInfo = mCallback.getSelectClipWordStyleInfo();
        //设置SeekBar是否可用
        mWordStyleView.setAlphaSeekViewEnable(mWordStyleInfo.mShadowEnable == 1);
        mWordStyleView.setAlphaValue(mWordStyleInfo.mTextShadowAlpha);
    }

    /**
     * Toggles bold with code 2, sending 0 if the clip is bold (1) and 1 otherwise. It then
     * re-reads the style so the button shows what the editor stored.
     */
    @Override
    public void onBoldChange() {
        //变换粗体效果
        mCallback.updateTextStyle(-1,2,mCallback.getSelectClipWordStyleInfo().mBold==1 ? 0 : 1,mWordStyleView.isApplyAllSubtitles());
        mWordStyleView.setBoldFontSelected(mCallback.getSelectClipWordStyleInfo().mBold==1);
    }

    /**
     * Works like onBoldChange, but toggles italic with code 3.
     */
    @Override
    public void onItalicChange() {
        //变换斜体效果
        mCallback.updateTextStyle(-1,3,mCallback.getSelectClipWordStyleInfo().mItalics==1 ? 0 : 1,mWordStyleView.isApplyAllSubtitles());
        mWordStyleView.setItalicFontSelected(mCallback.getSelectClipWordStyleInfo().mItalics==1);
    }

    /**
     * Font size bypasses updateTextStyle and goes through its own callback.
     */
    @Override
    public void onFontSizeChange(float percent) {
        mCallback.onFontSizeChange(percent);
    }

    @Override
    public void onAlphaChange(float percent) {
        // The fraction becomes an int percent by truncation (0.37 gives 37, 0.999 gives 99). Codes
        // 6, 103 and 204 carry alpha for text, outline and shadow.
        switch (mCurType){
            case 1:
                mCallback.updateTextStyle(-1,6,(int) (percent*100),mWordStyleView.isApplyAllSubtitles());
                break;
            case 2:
                mCallback.updateTextStyle(-1,103,(int) (percent*100),mWordStyleView.isApplyAllSubtitles());
                break;
            case 3:
                mCallback.updateTextStyle(-1,204,(int) (percent*100),mWordStyleView.isApplyAllSubtitles());
                break;
        }
    }

    @Override
    public void onOutlineSizeChange(float percent) {
        mCallback.onOutlineSizeChange(percent);
    }

    @Override
    public void onApplyWholeClick() {
        mCallback.applyStyleWhole();
    }

    @Override
    public void onColorClick(int color) {
        // A text color goes out directly as code 1, while an outline or shadow color also switches
        // that effect on.
        switch (mCurType){
            case 1:
                mCallback.updateTextStyle(-1,1,color,mWordStyleView.isApplyAllSubtitles());
                break;
            case 2:
                //设置描边
                setTextOutSize(color);
                break;
            case 3:
                //设置阴影
                setTextShadow(color);
                break;
        }
    }

    /**
     * 设置描边
     */
    private void setTextOutSize(int color){
        // Picking an outline color turns the outline on. It enables both sliders, then sends code
        // 102 with a fixed 4, the enable code 100 with 1, and the color as code 101, in that
        // order.
        mWordStyleView.setAlphaSeekViewEnable(true);
        mWordStyleView.setOutlineSizeSeekViewEnable(true);
        mCallback.updateTextStyle(-1,102,4,mWordStyleView.isApplyAllSubtitles());
        //开启描边
        mCallback.updateTextStyle(-1,100,1,mWordStyleView.isApplyAllSubtitles());
        //描边颜色
        mCallback.updateTextStyle(-1,101,color,mWordStyleView.isApplyAllSubtitles());
    }

    /**
     * 设置阴影
     */
    private void setTextShadow(int color){
        // Picking a shadow color works like the outline case. It sends enable code 200, a fixed 3
        // for codes 202 and 203, and then the color as code 201.
        mWordStyleView.setAlphaSeekViewEnable(true);
        //开启阴影
        mCallback.updateTextStyle(-1,200,1,mWordStyleView.isApplyAllSubtitles());
        mCallback.updateTextStyle(-1,202,3,mWordStyleView.isApplyAllSubtitles());
        mCallback.updateTextStyle(-1,203,3,mWordStyleView.isApplyAllSubtitles());
        //阴影颜色
        mCallback.updateTextStyle(-1,201,color,mWordStyleView.isApplyAllSubtitles());
    }

    @Override
    public void onClearColorClick() {
        //去除字符颜色不考虑
        switch (mCurType){
            // Sending 0 with code 100 turns the outline off, and both outline sliders are disabled
            // to match the rule in init that they follow the enable flag. The text target has no
            // case here, so clearing it does nothing.
            case 2:
                //关闭描边
                mCallback.updateTextStyle(-1,100,0,mWordStyleView.isApplyAllSubtitles());
                mWordStyleView.setAlphaSeekViewEnable(false);
                mWordStyleView.setOutlineSizeSeekViewEnable(false);
                break;
            // Sending 0 with code 200 turns the shadow off, and only the alpha slider is disabled
            // because shadow has no size slider.
            case 3:
                //去除阴影
                mCallback.updateTextStyle(-1,200,0,mWordStyleView.isApplyAllSubtitles());
                //不可编辑
                mWordStyleView.setAlphaSeekViewEnable(false);
                break;
        }
    }



}
