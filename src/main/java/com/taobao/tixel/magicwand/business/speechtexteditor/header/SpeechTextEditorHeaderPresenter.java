/*
 * Drives the video player shown above the speech text editor and lets the user move, scale and
 * rotate caption bubbles over it. Player events go out through OnSpeechTextEditorHeaderCallback,
 * and that same callback supplies the list of word clips. A change to a bubble is turned into
 * normalized position, scale and radian rotation and written to the editor's clips on
 * ThreadManager queue 1. Lifecycle calls are forwarded to the wrapped player presenter, and
 * destroying it deletes every "text" clip.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.header;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.base.TemplateRatio;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleContainerView;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleDrawer;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.magicwand.business.speecheditor.editor.SpeechEditorHelper;
import com.taobao.tixel.magicwand.common.view.marvelplayer.MarvelPlayerConfig;
import com.taobao.tixel.magicwand.common.view.marvelplayer.MarvelPlayerPresenter;
import com.taobao.tixel.util.thread.ThreadManager;

import java.util.List;

public class SpeechTextEditorHeaderPresenter extends BasePresenter implements BubbleContainerView.IBubbleContainerCallBack, MarvelPlayerPresenter.IMarvelPlayerPresenterCallBack {
    private final MarvelPlayerPresenter mMarvelPlayerPresenter;
    private final MarvelBox mMarvelBox;
    private final OnSpeechTextEditorHeaderCallback mCallback;
    /**
     * Stays null until getTextPosAndScaleInfo runs; onScaleChange writes into it, so that getter
     * must have been called first.
     */
    private TextPosAndScaleInfo mInfo;

    public SpeechTextEditorHeaderPresenter(Context context, MarvelBox marvelBox, OnSpeechTextEditorHeaderCallback callback) {
        super(context);
        mMarvelBox = marvelBox;
        mCallback = callback;
        // This presenter is passed twice, as the bubble-container callback and as the player
        // callback.
        mMarvelPlayerPresenter = new MarvelPlayerPresenter(context, mMarvelBox, createConfig(), this, this);
    }

    @Override
    public View getView() {
        return mMarvelPlayerPresenter.getView();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMarvelPlayerPresenter.performCreate();
        mMarvelPlayerPresenter.setControlViewDefaultBgDrawable(null);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        mMarvelPlayerPresenter.performEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        mMarvelPlayerPresenter.performExitScope();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMarvelPlayerPresenter.performDestroy();
        // Runs after the player is destroyed and removes every clip of type "text" from the
        // editor, not only the ones shown.
        deleteAllWordClip();
    }

    public int getPlayerHeight() {
        return mMarvelPlayerPresenter.getSurfaceViewHeight();
    }

    public TextPosAndScaleInfo getTextPosAndScaleInfo() {
        if (null == mInfo) {
            mInfo = new TextPosAndScaleInfo();
            // Defaults come first from the field initialisers and then from the surface size, if
            // it is known at that moment.
            setDefaultTextPosAndScaleInfo();
        }
        return mInfo;
    }

    private void setDefaultTextPosAndScaleInfo() {
        // A zero width means the surface is not laid out yet, so the default scale of 0.6 is kept
        // and no division by zero happens.
        if (mMarvelPlayerPresenter.getSurfaceViewWidth() > 0) {
            // Height times 0.4 divided by width, floored at 0.3: 720 high and 1280 wide gives
            // 0.225, which becomes 0.3; 1280 high and 720 wide gives about 0.711.
            mInfo.scale = mMarvelPlayerPresenter.getSurfaceViewHeight() * 4 * 1.0f / mMarvelPlayerPresenter.getSurfaceViewWidth() / 10;
            mInfo.scale = Math.max(mInfo.scale, 0.3f);
        }
    }

    public void playOrPausePlayer(boolean play) {
        mMarvelPlayerPresenter.playOrPausePlayer(play);
    }

    //******************  MarvelPlayerPresenter.IMarvelPlayerPresenterCallBack  ******************/

    //播放进度变化
    public void onPlayProgressChanged(long progressUS) {
        mCallback.onPlayProgressChanged(progressUS);
    }

    //播放开始
    public void onPlayStart() {
        mCallback.onPlayStart();
    }

    //播放暂停
    public void onPlayPause() {
        mCallback.onPlayPause();
    }

    //播放准备完成
    public void onPrepared() {
    }

    //播放器播放完毕
    public void onPlayComplete() {
    }

    //全屏按钮点击
    public void onFullScreenClick() {
        mCallback.onFullScreenChange(true);
        // Bubbles are cleared when entering full screen, and onContainerViewClick adds none while
        // in full screen.
        mMarvelPlayerPresenter.clearAllBubble();
    }

    public void onExitFullScreenClick() {
        mCallback.onFullScreenChange(false);
    }

    public void onEditClick(BubbleBean bean) {
    }

    //******************  BubbleContainerView.IBubbleContainerCallBack  ******************/

    //气泡缩放发生变化
    public void onScaleChange(BubbleBean bubbleBean) {
        // The bubble's own scale factor is converted to the editor's scale for its bubble type.
        float scaleValue = bubbleBean.mScaleFactor * EditorUtils.getConvertScale(bubbleBean.mBubbleType);

        mInfo.posX = bubbleBean.mPosX;
        mInfo.posY = bubbleBean.mPosY;
        mInfo.scale = scaleValue;

        List<BaseClip> baseClips = mCallback.getWordClipList();
        if (null != baseClips && !baseClips.isEmpty()) {
            for (BaseClip clip : baseClips) {
                // Only clips on screen at the current play time move with the bubble; a clip is on
                // screen from its start time up to, but not including, its end time.
                if (isNeedShow(clip.getClipId(), 0)) {
                    mMarvelBox.meEditor.setScale(clip.getClipId(), scaleValue);
                    mMarvelBox.meEditor.setPosition(clip.getClipId(), bubbleBean.mPosX, bubbleBean.mPosY);
                }
            }
        }
    }

    //是否显示气泡
    public boolean isNeedShow(String id, int catId) {
        // Reads the clip times straight from the editor without dividing by speed; catId is not
        // used.
        return mMarvelBox.meEditor.getClipStartTimeUs(id) <= mMarvelPlayerPresenter.getCurPlayTimeUs()
                && mMarvelBox.meEditor.getClipEndTimeUs(id) > mMarvelPlayerPresenter.getCurPlayTimeUs();
    }

    //撤销按钮点击
    public void onUnDoClick() {
    }

    //重做按钮点击
    public void onReDoClick() {
    }

    //气泡触摸开始
    public void onBubbleStartTouch() {
        // Pausing keeps the current clip on screen while it is dragged.
        playOrPausePlayer(false);
    }

    //气泡触摸结束.
    public void onBubbleStopTouch(BubbleDrawer bubbleDrawer) {

        //修改所有字幕气泡的属性
        ThreadManager.post(1, () -> {

            // The list is read when the posted task runs, and every word clip gets the touched
            // bubble's transform, not only the ones on screen.
            List<BaseClip> baseClips = mCallback.getWordClipList();
            if (null != baseClips && !baseClips.isEmpty()) {
                for (BaseClip clip : baseClips) {
                    updateWordTranslate(clip.getClipId(), bubbleDrawer);
                }
            }
        });
        // This runs at once, likely before the posted update has finished.
        mMarvelPlayerPresenter.removeUnSelectBubbles();
    }

    public void clearAllBubbleView() {
        mMarvelPlayerPresenter.clearAllBubble();
    }

    public void removeBubbles(List<String> clipIds) {
        for (String id : clipIds) {
            mMarvelPlayerPresenter.removeBubble(id);
        }
    }

    //气泡选中
    public void onBubbleSelected(final BubbleDrawer bubbleDrawer) {
    }

    //操作框的事件
    public void onBubbleAdd(BubbleDrawer bubbleDrawer) {

    }

    public void onBubbleRemove(BubbleDrawer bubbleDrawer) {

    }

    //气泡绘制完成. 气泡新增、选中、删除、绘制结束
    public void onBubbleDrawFinish(BubbleDrawer bubbleDrawer) {

    }

    //气泡内容点击
    public void onContainerViewClick() {
        if(mMarvelPlayerPresenter.isFullScreen()){
            return;
        }
        List<BaseClip> baseClips = mCallback.getWordClipList();
        if (baseClips != null) {
            for (BaseClip clip : baseClips) {
                // Clip times are divided by the speed value before comparing: a clip from
                // 2,000,000 to 4,000,000 µs at speed 2 matches play times from 1,000,000 up to
                // 2,000,000. Only the first match gets a bubble.
                if (mMarvelPlayerPresenter.getCurPlayTimeUs() >= clip.getStartTimeUs() / SpeechEditorHelper.getSpeedValue(mMarvelBox)
                        && mMarvelPlayerPresenter.getCurPlayTimeUs() < clip.getEndTimeUs() / SpeechEditorHelper.getSpeedValue(mMarvelBox)) {
                    addBubbleViewIfNeed(clip.getClipId());
                    playOrPausePlayer(false);
                    break;
                }
            }
        }
    }

    private void addBubbleViewIfNeed(String clipId){
        float w = mMarvelBox.meEditor.getContentWidth(clipId);
        float h = mMarvelBox.meEditor.getContentHeight(clipId);
        // Clips whose content size is not yet measured, with zero width or height, get no bubble.
        if (w > 0 && h > 0) {
            float posX = mMarvelBox.meEditor.getPositionX(clipId);
            float posY = mMarvelBox.meEditor.getPositionY(clipId);
            float scale = mMarvelBox.meEditor.getScale(clipId);
            float rotate = mMarvelBox.meEditor.getRotate(clipId);
            mMarvelPlayerPresenter.addBubbleViewIfNeed(clipId,0,w,h,posX,posY,scale,rotate);
        }
    }

    @Override
    public void onBubbleChange(BubbleDrawer bubbleDrawer) {
        // The editor update runs on ThreadManager queue 1, not on the calling thread.
        ThreadManager.post(1, () -> updateWordTranslate(bubbleDrawer.getClipId(), bubbleDrawer));
    }

    private void updateWordTranslate(String clipId, BubbleDrawer bubbleDrawer) {
        BubbleBean bubbleBean = bubbleDrawer.getBubbleBean();

        // The bubble's centre is normalized to the surface size: left 100 plus half of width 200,
        // on an 800-wide surface, gives 0.25, so posX becomes -0.25, which puts the centre at 0.
        float x = (bubbleBean.mLeft + bubbleDrawer.getContentWidth() / 2) * 1.0f / mMarvelPlayerPresenter.getSurfaceViewWidth();
        float y = (bubbleBean.mTop + bubbleDrawer.getContentHeight() / 2) * 1.0f / mMarvelPlayerPresenter.getSurfaceViewHeight();
        // A negative normalized coordinate is clamped to 0, meaning the centre, not to -0.5.
        bubbleBean.mPosX = (x >= 0 ? (x - 0.5f) : 0);
        bubbleBean.mPosY = (y >= 0 ? (y - 0.5f) : 0);
        float scaleValue = bubbleBean.mScaleFactor * EditorUtils.getConvertScale(bubbleBean.mBubbleType);
        // The bubble keeps its angle in degrees; the editor is given radians.
        float rotate = (float) (bubbleBean.mRotateDegree * Math.PI / 180);
        mMarvelBox.meEditor.setScale(clipId, scaleValue);
        mMarvelBox.meEditor.setRotate(clipId, rotate);
        mMarvelBox.meEditor.setPosition(clipId, bubbleBean.mPosX, bubbleBean.mPosY);
    }

    @Override
    public boolean performBack(int requestCode) {
        // Back presses go to the player, and its result tells whether the press was handled.
        return mMarvelPlayerPresenter.handleBack();
    }

    private void deleteAllWordClip() {
        List<String> clips = mMarvelBox.meEditor.getAllClipIds("text");
        if (clips != null) {
            for (String clip : clips) {
                mMarvelBox.meEditor.deleteClip(clip);
            }
        }
    }

    public void seek(long progress) {
        mMarvelPlayerPresenter.seek(progress);
    }

    private MarvelPlayerConfig createConfig() {
        // The player uses the default height and the template ratio closest to the display's size;
        // the seek bar, the full-screen button and bubbles are shown, and undo/redo is hidden.
        return new MarvelPlayerConfig(MarvelPlayerConfig.buildDefaultHeight(), TemplateRatio.getCloseRatio(Session.displayWidth(), Session.displayHeight()))
                .setShowSeekBar(true)
                .setShowFullScreenButton(true)
                .setShowUndoRedo(false)
                .setShowBubbleView(true);
    }

    /**
     * The host supplies the word clips to move and receives play progress, start, pause and
     * full-screen changes.
     */
    public interface OnSpeechTextEditorHeaderCallback {
        void onPlayProgressChanged(long progressUS);

        void onPlayStart();

        void onPlayPause();

        void onFullScreenChange(boolean isFull);

        List<BaseClip> getWordClipList();
    }
}
