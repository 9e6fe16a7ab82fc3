/*
 * Bridges the editor's header area with the MarvelBox preview engine. It wires the viewer's
 * playback, progress and frame-update callbacks onto the header view, and turns bubble gestures
 * and canvas gestures into scale, rotate and position calls on meEditor. Undo, redo, selection and
 * other actions are passed to the OnEditCallback. The isPlaying flag gates whether bubbles are
 * shown or clickable. mBubbleInfo, mActiveRequestCount and mLastWH are shared between
 * checkUpdateBubbleSize and onFrameUpdate, so the bubble for a clip is resized once the engine
 * reports its rendered size. Entering the scope attaches and prepares the viewer behind a
 * snapshot; exiting pauses playback and captures a new snapshot.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnFrameUpdateListener;
import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.base.TemplateRatio;
import com.taobao.tixel.magicwand.business.edit.EditState;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.OnEditCallback;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo;
import com.taobao.tixel.magicwand.business.edit.word.WordEditorHelper;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleInfo;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleItem;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.util.thread.task.Task;
import com.taobao.tixel.util.ui.DensityUtil;
import com.taobao.tixel.util.ui.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 编辑context，用来更新marvel，设置播放监听等操作
 */
public class EditorHeaderPresenter extends BasePresenter implements OnFrameUpdateListener, EditState, EditorHeaderView.OnEditorHeaderViewCallback {
    /**
     * Static and overwritten by every constructor through initPlayerHeight; changeRatio reads it
     * as the canvas height limit.
     */
    public static int sPlayerHeight = 0;

    private MarvelBox mMarvelBox;
    private EditorHeaderView mEditorHeaderView;
    private TrackOperatorManager mTrackOperatorManager;
    private OnEditCallback mEditCallback;

    /**
     * Starts true, but onCreate pauses the player, so the first visible state is paused; this flag
     * also decides whether bubbles may show and whether container clicks are forwarded.
     */
    private boolean isPlaying = true;

    /**
     * Holds the clip whose bubble is waiting for a size update; an empty mClipId means no bubble
     * is pending and onFrameUpdate does nothing.
     */
    private MeasureBubbleInfo mBubbleInfo = new MeasureBubbleInfo();

    /**
     * Counts pending size-measure requests; incremented in checkUpdateBubbleSize and decremented
     * in onFrameUpdate when a new width and height pair is seen.
     */
    private AtomicInteger mActiveRequestCount = new AtomicInteger(0);

    /**
     * Last width and height pair seen in onFrameUpdate, kept as a concatenated string so repeated
     * frames of the same size are not counted again.
     */
    private String mLastWH;

    /**
     * initPlayerHeight runs before the view is built because EditorHeaderView receives
     * sPlayerHeight in its constructor.
     */
    public EditorHeaderPresenter(Context context, TrackOperatorManager manager, OnEditCallback onEditCallback) {
        super(context);
        initPlayerHeight();
        mMarvelBox = MarvelBox.create(context);
        mTrackOperatorManager = manager;
        mEditCallback = onEditCallback;
        mEditorHeaderView = new EditorHeaderView(context, sPlayerHeight, this);
        // The play button toggles the local flag first and then applies it; the snapshot is hidden
        // only when playback resumes.
        mEditorHeaderView.setPlayBtnClickListener(view -> {
            isPlaying = !isPlaying;
            playOrPausePlayer(isPlaying);
            if (isPlaying) {
                mEditorHeaderView.hideScreenSnap();
            }
        });
    }

    /**
     * Pauses at once and posts the progress text so it shows 0 against the viewer's total
     * duration.
     */
    @Override
    public void onCreate() {
        playOrPausePlayer(false);
        mEditorHeaderView.post(() -> mEditorHeaderView.setPlayProgressText(0, mMarvelBox.viewer.getDurationUs()));
    }

    /**
     * The snapshot covers the surface while setViewer re-attaches and prepares; the prepare
     * listener hides it again.
     */
    @Override
    public void onEnterScope() {
        super.onEnterScope();
        mEditorHeaderView.showScreenSnap();
        setViewer();
    }

    /**
     * The pause comes before the capture, so the snapshot shows the frame playback stopped on.
     */
    @Override
    public void onExitScope() {
        playOrPausePlayer(false);
        screenCapture();
    }

    @Override
    public View getView() {
        return mEditorHeaderView;
    }

    /**
     * Attaches the viewer to the header's surface and installs all playback listeners before
     * prepare() is called at the end.
     */
    private void setViewer() {
        mMarvelBox.viewer.attachTo(mEditorHeaderView.getSurfaceView());
        // -1 is the value getCanvasScaleType returns when no mode has been set; syncMarvelCanvas
        // applies the same check before copying it to Session.
        if (mMarvelBox.meEditor.getCanvasScaleType() == -1) {
            //当当前缩放模式未设置，默认是裁剪模式，需要设置
            mMarvelBox.viewer.setScaleType(ScaleType.kCenterCrop);
            mMarvelBox.meEditor.setCanvasScaleType(ScaleType.kCenterCrop);
        }
        // The snapshot is hidden 600 ms after prepare, through the view's message queue.
        mMarvelBox.viewer.setOnPrepareListener(() -> mEditorHeaderView.postDelayed(() -> mEditorHeaderView.hideScreenSnap(), 600));
        // On completion the viewer seeks back to 0 and starts again, so playback loops until
        // paused.
        mMarvelBox.viewer.setOnCompleteListener(() -> {
            mMarvelBox.viewer.seekTo(0, Const.SeekFlag.SeekEnd);
            // 循环播放
            mMarvelBox.viewer.start();
        });

        // progress is multiplied by the duration to get microseconds, so it is treated as a
        // fraction; 0.25 of a 8,000,000 us clip shows 2,000,000 us. Posting moves both updates
        // onto the view's thread.
        mMarvelBox.viewer.setOnProgressListener(progress -> mEditorHeaderView.post(() -> {
            mEditCallback.onPlayProgress(progress);
            mEditorHeaderView.setPlayProgressText((long) (progress * mMarvelBox.viewer.getDurationUs()), mMarvelBox.viewer.getDurationUs());
        }));

        mMarvelBox.viewer.setOnSeekListener(position -> {
        });

        // onFrameUpdate is where pending bubble sizes get resolved.
        mMarvelBox.viewer.setOnFrameUpdateListener(this);

        mMarvelBox.viewer.prepare();
    }

    //*************************************header操作*************************************

    @Override
    public void onUnDoClick() {
        mEditCallback.undo();
    }

    @Override
    public void onReDoClick() {
        mEditCallback.redo();
    }

    /**
     * Opens the full-screen page with this box's id and the current cursor time in microseconds.
     */
    @Override
    public void onFullScreenClick() {
        NavigateHelper.toFullScreenActivity(mContext, mMarvelBox.getId(), mTrackOperatorManager.getCursorTimeUs());
    }

    @Override
    public void onBubbleAdd(BubbleItem bubble) {
    }

    /**
     * Clears the pending measure clip so onFrameUpdate stops resizing the removed bubble.
     */
    @Override
    public void onBubbleRemove(BubbleItem bubble) {
        mEditCallback.deleteBubbleView(bubble.getClipId());
        mBubbleInfo.mClipId = "";
    }

    @Override
    public void onBubbleDrawFinish(BubbleItem action) {
    }

    /**
     * Turns the bubble's on-screen box into engine coordinates: the box center divided by the
     * surface size, shifted so the surface center is 0. Example: mLeft 100, content width 200 and
     * surface width 1000 give (100 + 100) / 1000 = 0.2, stored as -0.3.
     */
    @Override
    public void onBubbleChange(BubbleItem action) {
        if (action == null || action.getBubbleBean() == null) {
            return;
        }
        BubbleBean bubbleBean = action.getBubbleBean();
        float posX = ((bubbleBean.mLeft + action.getContentWidth() / 2) * 1.0f / mEditorHeaderView.getSurfaceViewWidth());
        float posY = ((bubbleBean.mTop + action.getContentHeight() / 2) * 1.0f / mEditorHeaderView.getSurfaceViewHeight());
        //控件中心点和sdk返回的中心点偏移0.5f
        bubbleBean.mPosX = posX >= 0 ? posX - 0.5f : 0f;
        // A negative fraction is stored as 0, not as the shifted value; the same rule applies to X
        // on the line above.
        bubbleBean.mPosY = posY >= 0 ? posY - 0.5f : 0f;
        final float newScale = bubbleBean.mScaleFactor * EditorUtils.getConvertScale(bubbleBean.mBubbleType);
        // Degrees become radians for the engine, so 90 becomes about 1.5708, and the scale is
        // multiplied by a per-bubble-type factor from EditorUtils.
        transformTrack(action.getClipId(), bubbleBean.mPosX, bubbleBean.mPosY, (float) (bubbleBean.mRotateDegree * Math.PI / 180), newScale);
    }

    @Override
    public void onBubbleSelected(BubbleItem action) {
        mTrackOperatorManager.selectClip(action.getClipId());
        mEditCallback.onEditDataChange();
    }

    @Override
    public void onEditClick(BubbleBean action) {
        mEditCallback.editBubbleView(action.mClipId);
    }

    @Override
    public void onScaleChange(BubbleBean action) {
        final float newScale = action.mScaleFactor * EditorUtils.getConvertScale(action.mBubbleType);
        transformTrack(action.mClipId, action.mPosX, action.mPosY, (float) (action.mRotateDegree * Math.PI / 180), newScale);
    }

    /**
     * Bubbles are shown only while paused and only when the callback also accepts this clip and
     * bubble type.
     */
    @Override
    public boolean isNeedShow(String clipId, int bubbleType) {
        return !isPlaying && mEditCallback.isNeedShowBubble(clipId, bubbleType);
    }

    @Override
    public void onBubbleStartTouch() {
        mEditCallback.onBubbleStartTouch();
    }

    /**
     * The callback is notified first; then the bubble's transform may be copied to other auto-word
     * clips.
     */
    @Override
    public void onBubbleStopTouch(BubbleItem bubble) {
        mEditCallback.onBubbleStopTouch(bubble);
        applyAllAutoWordTrack(bubble);
    }

    /**
     * Ignored while playing, so a tap on the container during playback does nothing.
     */
    @Override
    public void onContainerViewClick() {
        if (isPlaying) {
            return;
        }
        mEditCallback.onBubbleContainerClick();
    }

    /**
     * Does nothing once the box is destroyed; otherwise seeks with SeekGoing and updates the
     * progress text right away instead of waiting for the progress listener.
     */
    public void seekTo(long timeUs) {
        if (mMarvelBox.isDestroy()) {
            return;
        }
        mMarvelBox.viewer.seekTo(timeUs, Const.SeekFlag.SeekGoing);
        mEditorHeaderView.setPlayProgressText(timeUs, mMarvelBox.viewer.getDurationUs());
    }

    /**
     * Starting playback also deselects all bubbles, which clears mBubbleInfo.mClipId.
     */
    public void playOrPausePlayer(boolean isPlayer) {
        if (isPlayer) {
            mMarvelBox.viewer.start();
            unSelectAllBubble();
        } else {
            mMarvelBox.viewer.pause();
        }
        // The flag and the button icon are set on both paths, so they always match the last call.
        isPlaying = isPlayer;
        mEditorHeaderView.setPlayBtnRes(isPlaying ? R.drawable.ic_editor_stop : R.drawable.ic_editor_play);
    }

    /**
     * 调整比例
     *
     * @param ratio 16/9f
     */
    public void changeRatio(float ratio) {
        // The canvas is bounded by the screen width and sPlayerHeight; the same pixel size is
        // given to the surface view and the engine canvas so bubble fractions line up with the
        // video.
        int canvasWidth = DisplayUtil.getScreenWidth();
        int canvasHeight = sPlayerHeight;
        Pair<Integer, Integer> pair = EditorHeaderHelper.getRatioSize(ratio, canvasWidth, canvasHeight);
        mEditorHeaderView.setSurfaceViewWH(pair.first, pair.second);
        mMarvelBox.meEditor.setCanvasSize(pair.first, pair.second);
    }

    /**
     * 调整画面展现模式
     */
    public void changeScaleType(int type) {
        // Only kCenterInside and kCenterCrop values are mapped; any other value leaves the viewer,
        // canvas and frames unchanged.
        ScaleType scaleType = null;
        if (type == ScaleType.kCenterInside.value()) {
            scaleType = ScaleType.kCenterInside;
        } else if (type == ScaleType.kCenterCrop.value()) {
            scaleType = ScaleType.kCenterCrop;
        }
        if (scaleType != null) {
            mMarvelBox.viewer.setScaleType(scaleType);
            mMarvelBox.meEditor.setCanvasScaleType(scaleType);
            resetFrame();
        }
    }

    /**
     * Resets scale to 1, position to 0,0 and rotation to 0 on every main-track clip, so transforms
     * made under the old scale mode are dropped.
     */
    private void resetFrame() {
        List<DefaultClipInfo> mainTrackClips = mTrackOperatorManager.getClipEditor().getAllClipInfo();
        for (DefaultClipInfo clipInfo : mainTrackClips) {
            mMarvelBox.meEditor.setScale(clipInfo.getClipId(), 1f);
            mMarvelBox.meEditor.setPosition(clipInfo.getClipId(), 0, 0);
            mMarvelBox.meEditor.setRotate(clipInfo.getClipId(), 0);
        }
    }

    /**
     * 调整画布背景色
     *
     * @param color
     */
    public void setCanvasBgColor(int color) {
        mMarvelBox.meEditor.setCanvasBackground(color);
    }

    /**
     * 同步设置的marvel设置
     */
    public void syncMarvelCanvas() {
        // Skips the unset value -1, so Session keeps its earlier scale type.
        int scaleType = mMarvelBox.meEditor.getCanvasScaleType();
        if (scaleType != -1) {
            Session.setScaleType(scaleType);
        }
        // The ratio is derived only when both canvas sides are positive; TemplateRatio picks the
        // closest ratio type, which is handed back through the callback.
        if (mMarvelBox.meEditor.getCanvasWidth() > 0 && mMarvelBox.meEditor.getCanvasHeight() > 0) {
            int ratio = TemplateRatio.getCloseRatioType(mMarvelBox.meEditor.getCanvasWidth(), mMarvelBox.meEditor.getCanvasHeight());
            mEditCallback.changeRatio(ratio);
        }
    }

    public void refreshAllBubble(List<BaseClip> clipList) {
        mEditorHeaderView.refreshAllBubble(clipList);
    }

    /**
     * Returns false without adding while the engine reports no content size yet, so callers can
     * try again later.
     */
    public boolean addBubbleIfNeed(String clipId, int bubbleType) {
        float width = mMarvelBox.meEditor.getContentWidth(clipId);
        float height = mMarvelBox.meEditor.getContentHeight(clipId);
        if (width <= 0f || height <= 0f) { // 获取不到值的话，先不添加
            return false;
        }

        float posX = mMarvelBox.meEditor.getPositionX(clipId);
        float posY = mMarvelBox.meEditor.getPositionY(clipId);
        float scale = mMarvelBox.meEditor.getScale(clipId);
        float rotate = mMarvelBox.meEditor.getRotate(clipId);
        // When the view adds a bubble, a size-measure request is queued so the next frames can
        // correct it to the rendered size.
        if (mEditorHeaderView.addBubbleIfNeed(clipId, bubbleType, width, height, posX, posY, scale, rotate)) {
            checkUpdateBubbleSize(clipId, bubbleType);
            return true;
        }
        return false;
    }

    public void removeActionFrame(String clipId) {
        mEditorHeaderView.removeActionFrame(clipId);
        mBubbleInfo.mClipId = "";
    }

    public void unSelectAllBubble() {
        mEditorHeaderView.unSelectAllBubble();
        mBubbleInfo.mClipId = "";
    }

    public void selectBubble(String clipId) {
        mEditorHeaderView.selectBubble(clipId);
        mBubbleInfo.mClipId = clipId;
    }

    public void updateBubblePosition(String clipId) {
        float posX = mMarvelBox.meEditor.getPositionX(clipId);
        float posY = mMarvelBox.meEditor.getPositionY(clipId);
        mEditorHeaderView.updatePosition(clipId, posX, posY);
    }

    /**
     * Does nothing unless the selected clip is of type 3, which is the type cast to WordClipInfo.
     */
    public void updateTextStyle(int textStyle, Object value, boolean isAutoWordApplyAll) {
        BaseClip baseClip = mTrackOperatorManager.getSelectedClip();
        if (baseClip == null || baseClip.getClipType() != 3) {
            return;
        }

        // The apply-all path is taken only when the flag is set and the selected clip is itself an
        // auto word; the selected clip's position is read once, before any style change.
        if (isAutoWordApplyAll && ((WordClipInfo) baseClip).isAutoWord()) {
            // 应用字幕风格到所有字幕
            List<String> clipIdList = getAllAutoWordTrackClipIdList();
            float srcX = mMarvelBox.meEditor.getPositionX(baseClip.getClipId());
            float srcY = mMarvelBox.meEditor.getPositionY(baseClip.getClipId());
            for (String clipId : clipIdList) {
                WordEditorHelper.setWordStyle(mMarvelBox, clipId, textStyle, value);
                // 字幕中心点再次设置，避免由于字符个数导致字幕中心点的位置变化
                mMarvelBox.meEditor.setPosition(clipId, srcX, srcY);
            }
        } else {
            WordEditorHelper.setWordStyle(mMarvelBox, baseClip.getClipId(), textStyle, value);
        }
    }

    /**
     * An empty or null clip id is ignored. Scale and rotation are set before position; posX and
     * posY are the centered fractions and rotate is in radians.
     */
    private void transformTrack(final String clipId, float posX, float posY, float rotate, float scale) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        mMarvelBox.meEditor.setScale(clipId, scale);
        mMarvelBox.meEditor.setRotate(clipId, rotate);
        mMarvelBox.meEditor.setPosition(clipId, posX, posY);
    }

    /**
     * 当字幕编辑开关打开时，编辑字幕需要将当前字幕的位置及角度同步到所有的字幕上
     */
    private void applyAllAutoWordTrack(final BubbleItem action) {
        // Copies the released bubble's transform to the other auto-word clips, but only when the
        // touched clip is one of them and the apply-all-subtitles setting is on.
        if (action == null) {
            return;
        }
        String clipId = action.getClipId();
        List<String> clipIdList = getAllAutoWordTrackClipIdList();
        // The list is built before the checks because the membership test needs it.
        if (!clipIdList.contains(clipId) || !EditorUtils.isApplyAllSubtitles()) {
            return;
        }

        // The touched clip is skipped since its transform was already sent while dragging.
        for (String id : clipIdList) {
            if (clipId.equals(id)) {
                continue;
            }
            updateWordTranslate(id, action);
        }
        // Removes the bubbles that are not selected from the view after the other clips have
        // moved.
        mEditorHeaderView.removeUnSelectBubbles();
    }

    /**
     * Uses the same center-to-fraction mapping as onBubbleChange and writes mPosX and mPosY back
     * into the touched bubble's bean, then applies scale, radians and position to the target clip.
     */
    private void updateWordTranslate(final String clipId, final BubbleItem action) {
        BubbleBean bubbleBean = action.getBubbleBean();
        float posX = ((bubbleBean.mLeft + action.getContentWidth() / 2) * 1.0f / mEditorHeaderView.getSurfaceViewWidth());
        float posY = ((bubbleBean.mTop + action.getContentHeight() / 2) * 1.0f / mEditorHeaderView.getSurfaceViewHeight());
        //控件中心点和sdk返回的中心点偏移0.5f
        bubbleBean.mPosX = posX >= 0 ? posX - 0.5f : 0f;
        bubbleBean.mPosY = posY >= 0 ? posY - 0.5f : 0f;
        final float newScale = bubbleBean.mScaleFactor * EditorUtils.getConvertScale(bubbleBean.mBubbleType);
        float rotate = (float) (bubbleBean.mRotateDegree * Math.PI / 180);
        mMarvelBox.meEditor.setScale(clipId, newScale);
        mMarvelBox.meEditor.setRotate(clipId, rotate);
        mMarvelBox.meEditor.setPosition(clipId, bubbleBean.mPosX, bubbleBean.mPosY);
    }


    /**
     * Walks every clip of every track and keeps the ids of type-3 auto-word clips in track order;
     * the result may be empty.
     */
    private List<String> getAllAutoWordTrackClipIdList() {
        List<String> clipIdList = new ArrayList<>();
        List<BaseTrackInfo> trackInfoList = mTrackOperatorManager.getTrackData().getTrackInfoList();
        for (BaseTrackInfo trackInfo : trackInfoList) {
            List<BaseClip> baseClipList = trackInfo.getClipList();
            for (BaseClip clip : baseClipList) {
                if (clip.getClipType() == 3 && ((WordClipInfo) clip).isAutoWord()) {
                    clipIdList.add(clip.getClipId());
                }
            }
        }
        return clipIdList;
    }

    /**
     * Example: screen height 2340 px with 350 dp at density 3 (1050 px) gives 1290, which is then
     * clamped to a 1080 px screen width.
     */
    private void initPlayerHeight() {
        // 播放器高度为屏幕高度减去350dp，且不超过屏幕宽度
        sPlayerHeight = UIConst.SCREEN_HEIGHT - DensityUtil.dip2px(MagicWandApplication.getContext(), 350);
        // The clamp keeps the header no taller than the screen is wide.
        if (sPlayerHeight > UIConst.SCREEN_WIDTH) {
            sPlayerHeight = UIConst.SCREEN_WIDTH;
        }
    }

    //流程状态机***************************************START****************************
    @Override
    public void notifyStateChange(int state) {
        // Only the listed state values act; any other value falls through to the scaling toggle
        // below.
        switch (state) {
            case 1:
                unSelectAllBubble();
                break;
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
                playOrPausePlayer(false);
                break;
            case 128:
                playOrPausePlayer(false);
                break;
            case 64:
                initGestureInfo();
                break;
        }
        // Canvas gestures are enabled only in state 64 and turned off for every other state.
        mEditorHeaderView.setCanvasCanScale(state == 64);
    }

    /**
     * 初始化圈和九宫格位置信息
     */
    private void initGestureInfo() {
        // Seeds the gesture overlay from the engine's stored transform so a canvas drag starts
        // from where the clip already is.
        List<DefaultClipInfo> defaultClipInfoList = mTrackOperatorManager.getClipEditor().getAllClipInfo();
        if (defaultClipInfoList == null || defaultClipInfoList.isEmpty()) {
            return;
        }
        // Gesture info comes from the selected main-track clip, or the first one when none is
        // selected. The onCanvas* handlers apply to the selected main clip.
        DefaultClipInfo selectClipInfo = mTrackOperatorManager.getClipEditor().getSelectClipInfo();
        if (selectClipInfo == null) {
            selectClipInfo = defaultClipInfoList.get(0);
        }
        final String clipId = selectClipInfo.getClipId();

        float x = mMarvelBox.meEditor.getPositionX(clipId);
        float y = mMarvelBox.meEditor.getPositionY(clipId);
        mEditorHeaderView.setGesturePosition(x, y);
        float scale = mMarvelBox.meEditor.getScale(clipId);
        mEditorHeaderView.setGestureScale(scale);
        float rotate = mMarvelBox.meEditor.getRotate(clipId);
        // The engine returns radians; the overlay takes degrees, so pi becomes 180.
        mEditorHeaderView.setGestureRotate((float) (rotate * 180f / Math.PI));
    }

    /**
     * The callback's buffer is copied into an ARGB_8888 bitmap, which is posted to the view's
     * thread before being shown as the snapshot.
     */
    private void screenCapture() {
        mMarvelBox.viewer.screenCapture(mEditorHeaderView.getSurfaceViewWidth(), mEditorHeaderView.getSurfaceViewHeight(), (width, height, data) -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(data);
            mEditorHeaderView.post(() -> mEditorHeaderView.setScreenSnapBitmap(bitmap));
        });
    }

    @Override
    public int getCurrentState() {
        return mEditCallback.getCurrentState();
    }

    @Override
    public void onFrameUpdate() {
        // Returns early while no size request is pending, so ordinary frames do no work.
        if (mActiveRequestCount.get() <= 0) {
            return;
        }

        if (!TextUtils.isEmpty(mBubbleInfo.mClipId)) {
            float width = mMarvelBox.meEditor.getContentWidth(mBubbleInfo.mClipId);
            float height = mMarvelBox.meEditor.getContentHeight(mBubbleInfo.mClipId);
            if (width > 0 && height > 0) {
                // The key is the two floats joined as text, so 120.0 and 40.0 give "120.040.0".
                String key = "" + width + height;
                // The counter goes down only when the size differs from the last one seen; an
                // unchanged size keeps the request pending.
                if (!key.equals(mLastWH)) {
                    mActiveRequestCount.decrementAndGet();
                    mLastWH = key;
                }
                // The view update runs on the UI thread on every frame that has a positive size,
                // whether or not the size changed.
                Task.createBuilder(() -> mEditorHeaderView.updateOrAdd(mBubbleInfo.mClipId, mBubbleInfo.mBubbleType, width, height, true)).runUIThread(true).build().start();
            }
        }
    }

    /**
     * Each canvas gesture pauses playback first; it changes only the selected main-track clip and
     * does nothing when none is selected.
     */
    @Override
    public void onCanvasScale(float scale) {
        playOrPausePlayer(false);
        DefaultClipInfo selectClipInfo = mTrackOperatorManager.getClipEditor().getSelectClipInfo();
        if (selectClipInfo != null) {
            mMarvelBox.meEditor.setScale(selectClipInfo.getClipId(), scale);
        }
    }

    /**
     * The overlay reports degrees; they are turned into radians for the engine.
     */
    @Override
    public void onCanvasRotate(float rotate) {
        playOrPausePlayer(false);
        DefaultClipInfo selectClipInfo = mTrackOperatorManager.getClipEditor().getSelectClipInfo();
        if (selectClipInfo != null) {
            mMarvelBox.meEditor.setRotate(selectClipInfo.getClipId(), (float) (rotate * Math.PI / 180));
        }
    }

    @Override
    public void onCanvasPositionMoved(float x, float y) {
        playOrPausePlayer(false);
        DefaultClipInfo selectClipInfo = mTrackOperatorManager.getClipEditor().getSelectClipInfo();
        if (selectClipInfo != null) {
            mMarvelBox.meEditor.setPosition(selectClipInfo.getClipId(), x, y);
        }
    }

    public void setFullScreenBtnShow(boolean show) {
        mEditorHeaderView.setFullScreenBtnShow(show);
    }

    /**
     * 设置字号
     */
    public void setSelectClipFontSize(float fontSize) {
        // Font size is turned into a bubble scale: the value times 100 is cut to an int before
        // EditorUtils.intToFloat, so 0.456 becomes 45.
        BaseClip selectClipInfo = mTrackOperatorManager.getSelectedClip();
        if (selectClipInfo == null || selectClipInfo.getClipType() != 3) {
            return;
        }
        float scale = EditorUtils.intToFloat((int) (fontSize * 100));
        mEditorHeaderView.updateScale(selectClipInfo.getClipId(), scale);
    }

    /**
     * 设置字体外描边
     */
    public void setSelectClipOutlineSize(float outlineSize) {
        BaseClip selectClipInfo = mTrackOperatorManager.getSelectedClip();
        if (selectClipInfo == null || selectClipInfo.getClipType() != 3) {
            return;
        }
        // The outline width sent to the engine is the slider value times 16, so 0.5 becomes 8.
        mMarvelBox.meEditor.setTextOutlineSize(selectClipInfo.getClipId(), outlineSize * 16);
    }

    /**
     * Always returns an object; for no selection or a non-text clip it is a fresh default
     * WordStyleInfo.
     */
    public WordStyleInfo getSelectClipWordStyleInfo() {
        BaseClip selectClipInfo = mTrackOperatorManager.getSelectedClip();
        WordStyleInfo wordStyleInfo = new WordStyleInfo();
        if (selectClipInfo == null || selectClipInfo.getClipType() != 3) {
            return wordStyleInfo;
        }
        BubbleBean bubbleBean = mEditorHeaderView.findBubbleBean(selectClipInfo.getClipId());
        // Text size comes from the view's bubble scale; 15 is used when the view has no bubble for
        // the clip.
        wordStyleInfo.mTextSize = (bubbleBean != null) ? EditorUtils.progressFromFloat(bubbleBean.mScaleFactor) : 15;

        wordStyleInfo.mTextColor = mMarvelBox.meEditor.getTextColor(selectClipInfo.getClipId());
        wordStyleInfo.mTextColorAlpha = EditorUtils.alphaFromColor(wordStyleInfo.mTextColor);

        wordStyleInfo.mOutlineEnable = mMarvelBox.meEditor.getTextOutlineEnable(selectClipInfo.getClipId());
        // Outline size and color are read only when the engine reports outline as 1; otherwise
        // size 4 and alpha 1 are set and the color keeps its default.
        if (wordStyleInfo.mOutlineEnable == 1) {
            wordStyleInfo.mOutlineSize = mMarvelBox.meEditor.getTextOutlineSize(selectClipInfo.getClipId());
            wordStyleInfo.mOutlineColor = mMarvelBox.meEditor.getTextOutlineColor(selectClipInfo.getClipId());
            wordStyleInfo.mTextOutlineAlpha = EditorUtils.alphaFromColor(wordStyleInfo.mOutlineColor);
        } else {
            wordStyleInfo.mOutlineSize = 4;
            wordStyleInfo.mTextOutlineAlpha = 1f;
        }

        wordStyleInfo.mShadowEnable = mMarvelBox.meEditor.getTextShadowEnable(selectClipInfo.getClipId());
        if (wordStyleInfo.mShadowEnable == 1) {
            wordStyleInfo.mShadowColor = mMarvelBox.meEditor.getTextShadowColor(selectClipInfo.getClipId());
            wordStyleInfo.mTextShadowAlpha = EditorUtils.alphaFromColor(wordStyleInfo.mShadowColor);
        } else {
            wordStyleInfo.mTextShadowAlpha = 1f;
        }

        wordStyleInfo.mBold = mMarvelBox.meEditor.isTextBold(selectClipInfo.getClipId()) ? 1 : 0;
        wordStyleInfo.mItalics = mMarvelBox.meEditor.isTextItalics(selectClipInfo.getClipId()) ? 1 : 0;
        return wordStyleInfo;
    }

    /**
     * Copies the selected clip's style to every other type-3 clip that is not selected and not an
     * auto word.
     */
    public void appStyleToAllWord() {
        WordStyleInfo wordStyleInfo = getSelectClipWordStyleInfo();
        List<BaseClip> baseClipList = mTrackOperatorManager.getAllClips();
        for (BaseClip baseClip : baseClipList) {
            // Auto-word clips are excluded here; updateTextStyle is where they get styles applied
            // together.
            if (baseClip.isSelected() || baseClip.getClipType() != 3 || ((WordClipInfo) baseClip).isAutoWord()) {
                continue;
            }
            WordEditorHelper.setWordStyle(mMarvelBox, baseClip.getClipId(), wordStyleInfo);
        }
    }

    @Override
    public void exitState(int state) {

    }

    @Override
    public void enterState(int state) {

    }
    //流程状态机***************************************END******************************

    @Override
    public void onDestroy() {
    }

    /**
     * Queues one measure request for this clip; a later call replaces the clip and type but raises
     * the counter again.
     */
    public void checkUpdateBubbleSize(String clipId, int bubbleType) {
        mActiveRequestCount.incrementAndGet();
        mBubbleInfo.mClipId = clipId;
        mBubbleInfo.mBubbleType = bubbleType;
    }

    /**
     * One shared instance, written by selection and measure calls and read in onFrameUpdate.
     */
    private class MeasureBubbleInfo {
        public String mClipId;
        public int mBubbleType;
    }
}
