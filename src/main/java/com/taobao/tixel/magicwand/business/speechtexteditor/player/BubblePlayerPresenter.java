/*
 * Runs the preview player for the caption editor and keeps the Marvel editor's text clips in step
 * with a draggable bubble drawn over it. A moved bubble updates its own clip, and a released
 * bubble updates every host clip; both writes are posted through ThreadUtils. onBubbleChanged
 * writes straight to the clips visible at the current play position. The host supplies the clips
 * and receives progress, play, pause and full-screen events. The shared BubblePose is created
 * lazily by getTransform, which must run before onBubbleChanged writes into it.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.player;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleActions;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleItem;
import com.taobao.tixel.magicwand.business.speecheditor.editor.SentenceUtils;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;
import com.taobao.tixel.magicwand.common.view.marvelplayer.MarvelPlayerPresenter;
import com.taobao.tixel.magicwand.common.view.marvelplayer.SurfaceSize;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.List;

/**
 * 播放器逻辑层，控制播放器渲染。
 */
public class BubblePlayerPresenter extends BasePresenter2 implements BubbleActions, MarvelPlayerPresenter.PlaybackListener {

    private final MarvelBox marvel;
    private final BubbleHost host;
    private final MarvelPlayerPresenter player;

    /**
     * Null until getTransform. It then holds the scale taken from the player's size, and later the
     * position and scale from onBubbleChanged.
     */
    private BubblePose transform;

    public BubblePlayerPresenter(Context context, MarvelBox marvelBox, BubbleHost host) {
        super(context);

        this.marvel = marvelBox;
        this.host = host;
        // This presenter is passed as both the bubble-action and the playback listener.
        player = new MarvelPlayerPresenter(context, marvel, createPlayerConfig(), this, this);
    }

    /**
     * 创建播放器配置。
     *
     * @return 播放器尺寸配置。
     */
    private SurfaceSize createPlayerConfig() {
        // Uses the maximum player height and the project's oriented aspect ratio; the controls bar
        // is hidden while the play button and progress stay visible.
        return new SurfaceSize(SurfaceSize.getMaxPlayerHeight(),
                AspectRatioHelper.getRatio(ProjectParams.getOrientedWidth(), ProjectParams.getOrientedHeight()))
                .setPlayButtonVisible(true)
                .setProgressVisible(true)
                .setControlsVisible(false)
                .setFullScreenAllowed(true);
    }

    public void onPlayerResumed() {
        setPaused(false);
    }

    /**
     * 非全屏时，将当前播放位置所在的文字素材布局同步给播放器。
     */
    public void onPlayerPaused() {
        if (player.isFullScreen()) {
            return;
        }

        List<Clip> clips = host.getClips();
        if (clips != null) {
            for (Clip clip : clips) {
                // Clip times are sentence times, so they are divided by speed first. At speed 2, a
                // clip from 2,000,000 to 4,000,000 matches play positions from 1,000,000 up to but
                // not including 2,000,000. Only the first match is sent.
                if (player.getPlayPositionUs() >= clip.getStartTimeUs() / SentenceUtils.getSpeed(marvel)
                        && player.getPlayPositionUs() < clip.getEndTimeUs() / SentenceUtils.getSpeed(marvel)) {
                    updateClipLayout(clip.getClipId());
                    setPaused(false);
                    break;
                }
            }
        }
    }

    /**
     * 将文字素材的尺寸、位置、缩放和旋转同步给播放器。
     *
     * @param clipId 目标素材。
     */
    private void updateClipLayout(String clipId) {
        float width = marvel.editor.getContentWidth(clipId);
        float height = marvel.editor.getContentHeight(clipId);
        // A clip without measured content is not handed to the player.
        if (width > 0 && height > 0) {
            float x = marvel.editor.getPositionX(clipId);
            float y = marvel.editor.getPositionY(clipId);
            float scale = marvel.editor.getScale(clipId);
            float rotate = marvel.editor.getRotate(clipId);
            player.addText(clipId, 0, width, height, x, y, scale, rotate);
        }
    }

    public boolean isPlayerInteractive() {
        return true;
    }

    public void onBubbleAdded(BubbleBean bubble) {
        // nop
    }

    public void onBubbleChanged(BubbleBean bubble) {
        float scale = bubble.mScaleFactor;
        // Values are copied as given. Only clips active at the current play position move now; the
        // others change only when the bubble is released.
        transform.posX = bubble.mPosX;
        transform.posY = bubble.mPosY;
        transform.scale = scale;

        // 将缩放和位置同步给当前时间可见的文字素材。
        List<Clip> clips = host.getClips();
        if (clips != null && !clips.isEmpty()) {
            for (Clip clip : clips) {
                if (isClipActive(clip.getClipId(), 0)) {
                    marvel.editor.setScale(clip.getClipId(), scale);
                    marvel.editor.setPosition(clip.getClipId(), bubble.mPosX, bubble.mPosY);
                }
            }
        }
    }

    public void onBubbleReleased(BubbleItem bubble) {
        // 将当前气泡的位移等布局参数同步给所有气泡。
        ThreadUtils.post(1, () -> applyBubbleToAllClips(bubble));

        // The player view is cleared at once, while the clip updates run later through
        // ThreadUtils.
        player.clearPlayerView();
    }

    /**
     * 将气泡的布局参数应用到所有文字素材。
     */
    private void applyBubbleToAllClips(BubbleItem bubble) {
        List<Clip> clips = host.getClips();
        if (clips != null && !clips.isEmpty()) {
            for (Clip clip : clips) {
                applyBubbleTransform(clip.getClipId(), bubble);
            }
        }
    }

    /**
     * 将气泡的布局参数应用到气泡自身的素材。
     */
    private void applyBubbleToClip(BubbleItem bubble) {
        applyBubbleTransform(bubble.getClipId(), bubble);
    }

    /**
     * 将给定气泡的布局参数（缩放、旋转和位移）同步至素材。
     *
     * @param clipId 目标素材 id。
     * @param item   给定气泡。
     */
    private void applyBubbleTransform(String clipId, BubbleItem item) {
        BubbleBean bubbleBean = item.getBean();

        // Gets the bubble center as a fraction of the surface, then shifts it so 0 is the surface
        // center. Left 300 plus half of width 200, over a surface 1000 wide, gives 0.4, so mPosX
        // becomes -0.1. A negative fraction is stored as 0, and the result is written back into
        // the bean.
        float posX = (bubbleBean.mLeft + item.getContentWidth() / 2) * 1f / player.getSurfaceViewWidth();
        float posY = (bubbleBean.mTop + item.getContentHeight() / 2) * 1f / player.getSurfaceViewHeight();

        bubbleBean.mPosX = posX >= 0 ? (posX - 0.5f) : 0;
        bubbleBean.mPosY = posY >= 0 ? (posY - 0.5f) : 0;

        float scale = bubbleBean.mScaleFactor;
        // The bubble's rotation is in degrees and is converted to radians before setRotate.
        float rotate = (float) Math.toRadians(bubbleBean.mRotateDegree);

        marvel.editor.setScale(clipId, scale);
        marvel.editor.setRotate(clipId, rotate);
        marvel.editor.setPosition(clipId, bubbleBean.mPosX, bubbleBean.mPosY);
    }

    /**
     * 根据播放器的尺寸，计算气泡的缩放倍数，最小为 0.3。
     */
    private void updateBubbleScale() {
        if (player.getSurfaceViewWidth() > 0) {
            // Example: a surface 900 high and 1600 wide gives 900*4/1600/10 = 0.225, raised to the
            // 0.3 floor; 1600 high and 900 wide gives about 0.71. With zero width the default
            // scale stays.
            transform.scale = player.getSurfaceViewHeight() * 4f
                    / player.getSurfaceViewWidth() * 1f / 10.0f;
            transform.scale = Math.max(transform.scale, 0.3f);
        }
    }

    /**
     * 删除所有文字素材。
     */
    private void clearTextClips() {
        // Deletes every clip of type text in the editor, not only the host's clips.
        List<String> clipIds = marvel.editor.getClipIdsByType("text");
        if (clipIds != null) {
            for (String clipId : clipIds) {
                marvel.editor.deleteClip(clipId);
            }
        }
    }

    @Override
    public View getView() {
        return player.getView();
    }

    public void onBubbleDragged(float dx, float dy) {
        // nop
    }

    @Override
    public boolean canStart(BubbleItem item) {
        return false;
    }

    /**
     * 判断给定素材在当前播放位置是否处于其时间区间内。
     *
     * @param clipId 给定气泡 id。
     * @param trackId 给定气泡所在轨道。
     * @return 是否处于时间区间内。
     */
    public boolean isClipActive(String clipId, int trackId) {
        // The interval is half-open: a clip is active from its start time up to, but not
        // including, its end time.
        return marvel.editor.getClipStartTimeUs(clipId) <= player.getPlayPositionUs()
                && marvel.editor.getClipEndTimeUs(clipId) > player.getPlayPositionUs();
    }

    public void onBubbleVisibilityChanged(String clipId, boolean show) {
        // nop
    }

    /**
     * 当气泡位置等参数变化时，更新素材。
     */
    @Override
    public void onBubbleMoved(BubbleItem item) {
        // The clip update is posted through ThreadUtils instead of running on the calling thread.
        ThreadUtils.post(1, () -> applyBubbleToClip(item));
    }

    /**
     * The bubble container reports the end of a touch on the selected bubble here: the bubble is
     * released, so its layout goes to every text clip.
     */
    @Override
    public void onBubbleScaled(BubbleItem item) {
        onBubbleReleased(item);
    }

    // -- the rest of the bubble container's callbacks: the player only moves and places the bubble, the
    // text itself is edited in the caption list.

    @Override
    public boolean isEditing() {
        // This always returns true, because isPlayerInteractive does.
        return isPlayerInteractive();
    }

    @Override
    public void onSnap(boolean isHCenter, boolean snap) {
        onGuideLinesChanged(isHCenter, snap);
    }

    @Override
    public void onBubbleTap(BubbleBean bubble) {
        // nop
    }

    @Override
    public void onBubbleSelect(BubbleItem bean) {
        // nop
    }

    @Override
    public void onEditStart() {
        // nop
    }

    @Override
    public void onEditEnd() {
        // nop
    }

    @Override
    public boolean onTextChanged(String text, int limit) {
        return false;
    }

    @Override
    public void onTextTap(float xPercentage, float yPercentage) {
        // nop
    }

    @Override
    public void onTextCommit(String content, boolean isBgStyleBubble) {
        // nop
    }

    @Override
    public void onBubbleDelete(BubbleBean bean) {
        // nop
    }

    /**
     * 进度变化时通知宿主。
     *
     * @param progressUs 进度值。
     */
    @Override
    public void onProgressChanged(long progressUs) {
        host.seekTo(progressUs);
    }

    @Override
    public void onPlayStarted() {
        host.onShow();
    }

    @Override
    public void onPlayPaused() {
        host.onHide();
    }

    @Override
    public void onSeekStarted() {

    }

    @Override
    public void onSeekEnded() {

    }

    @Override
    public void onPlayCompleted() {

    }

    public void onGuideLinesChanged(boolean showTopLine, boolean showBottomLine) {
        if (showTopLine || showBottomLine) {
            // Each snap on either guide line gives one haptic on the player view.
            HapticUtils.Companion.performHaptic(getView());
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onFullScreenEntered() {
        // The host is told playback is on when full screen starts and off when it ends; the
        // controls are reset on entry.
        host.setPlaying(true);
        player.resetControls();
    }

    @Override
    public void onFullScreenExited() {
        host.setPlaying(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player.performCreate();
        player.setControlViewDefaultBgDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.performDestroy();
        // The player is destroyed before the text clips are removed from the editor.
        clearTextClips();
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        player.performEnterScope();
        // The canvas size update is posted after the player has entered scope.
        ThreadUtils.post(1, this::refreshPlayer);
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        player.performExitScope();
    }

    @Override
    public boolean handleBack(int keyCode) {
        // Back is consumed only when it took the player out of full screen.
        return player.exitFullScreenIfNeeded();
    }

    private void refreshPlayer() {
        player.updateCanvasSize();
    }

    public int getPlayerHeight() {
        return player.getSurfaceViewHeight();
    }

    public void setPaused(boolean paused) {
        player.setPlaying(paused);
    }

    public BubblePose getTransform() {
        // Created once. The scale is taken from the player size only if the surface already has a
        // width.
        if (transform == null) {
            transform = new BubblePose();
            updateBubbleScale();
        }
        return transform;
    }

    public void seek(long positionUs) {
        player.seek(positionUs);
    }

    public void removeClips(List<String> removedClips) {
        for (String clipId : removedClips) {
            player.setTitleText(clipId);
        }
    }

    public void reloadPlayer() {
        player.resetControls();
    }

    /**
     * Supplied by the owner. getClips may return null, and each caller here checks for that.
     */
    public interface BubbleHost {
        void onShow();

        void onHide();

        List<Clip> getClips();

        void seekTo(long positionUs);

        void setPlaying(boolean playing);
    }
}
