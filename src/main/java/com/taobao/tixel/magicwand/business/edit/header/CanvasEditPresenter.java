/*
 * Connects the edit screen's preview area to the Marvel engine. A MarvelBox player draws into an
 * EditPreviewLayout, and its editor holds each clip's position, scale, rotation, text style and
 * string extras. Preview callbacks such as bubble drags, canvas gestures, text taps and the play
 * button become engine calls and model updates through TrackOperatorManager. Touch edits sit
 * inside editor-model transactions: the begin callback opens one and the end callback commits or
 * cancels it, so the two must arrive in that order. After bubble changes, saveClipState copies the
 * engine's transform back into the clip model, and isPlaying tracks playback so that editing
 * callbacks can pause it first.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.BackgroundBlurType;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnFrameUpdateListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnSeekListener;
import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.edit.EditContract;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.TransformProvider;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.guide.CropGuideView;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.Timeline2;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerDataHelper;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.edit.word.WordStyleManager;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectData;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleData;
import com.taobao.tixel.magicwand.business.edit.word.font.FontData;
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempHelper;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleItem;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the PreviewListener for its own EditPreviewLayout. Every callback runs against the clip
 * that trackOperator reports as selected, or against the clip id the callback carries.
 */
public class CanvasEditPresenter extends BasePresenter2 implements EditPreviewLayout.PreviewListener {
    /**
     * Owns the player that renders into the preview surface and the editor that stores per-clip
     * transforms, styles and extras. It is built in the constructor from the presenter's context.
     */
    MarvelBox marvelHost;
    EditPreviewLayout previewView;
    EditorView2 editorHost;
    /**
     * Static, so every instance writes the same value in initPreviewHeight. Later layout math in
     * updateSurfaceSize, setCanvasWidth and updateBoundsOverlay reads whatever the latest
     * construction stored.
     */
    public static int previewHeight;
    TrackOperatorManager trackOperator;
    /**
     * When set, the next setPlaying(true) seeks to 0 and resets the model's play progress before
     * starting, then clears the flag.
     */
    boolean wasSeekToStart;
    /**
     * Starts as true so that the setPlaying(false) in onCreate takes the pause branch, which
     * pauses the player and hides the clip menu.
     */
    boolean isPlaying = true;
    String pendingText;
    /**
     * Set by setFullScreenMode. While it is true, canStart refuses bubble touches and isEditing
     * reports false.
     */
    private boolean bubbleLocked = false;
    /**
     * Reset to false in onGestureBegin and set by the move, scale and rotate gestures.
     * onGestureEnd then knows whether to commit the CanvasTouch transaction or cancel it.
     */
    private boolean canvasTouched;
    /**
     * Each listener gets this presenter and is registered with the engine in registerListeners,
     * which runs from onCreate.
     */
    private OnProgressListener progressListener = new PlaybackProgressListener(this);
    private OnSeekListener seekListener = new HeaderSeekListener(this);
    private OnCompleteListener completeListener = new HeaderCompleteListener(this);
    private OnFrameUpdateListener frameUpdateListener = new HeaderFrameListener(this);
    /**
     * The preview height must be computed before the EditPreviewLayout is built, because the
     * layout receives it as a constructor argument.
     */
    public CanvasEditPresenter(Context context, TrackOperatorManager trackOperator, EditorView2 editorHost) {
        super(context);


        initPreviewHeight();
        marvelHost = MarvelBox.factory.build(context);
        this.trackOperator = trackOperator;
        this.editorHost = editorHost;

        previewView = new EditPreviewLayout(context, previewHeight, this);
        previewView.setPlayBtnClickListener(this::onPlayButtonClick);
    }

    /**
     * Example: a screen height of 2340 px and 350 dp at density 3 (1050 px) gives 1290. That is
     * more than a 1080 px screen width, so it is clamped to 1080, which keeps the preview no
     * taller than it is wide.
     */
    private void initPreviewHeight() {
        // preview height is the screen height minus the bottom panel, at most the screen width
        previewHeight = ThemeConstants.screenHeight
                - ScreenUtils.dip2px(MagicWandApplication.getContext(), 350.0f);
        if (previewHeight > ThemeConstants.screenWidth) {
            previewHeight = ThemeConstants.screenWidth;
        }
    }

    /**
     * Records which material a text clip uses as string extras on the engine clip, so the choice
     * stays with the project. Style id 5 writes a font and style id 800 writes a word effect. Any
     * other id writes nothing.
     */
    private void applyClipExtra(int id, Object value, String clipId) {
        // If the value is not a FontData (null included), both font extras are cleared to empty
        // strings instead of being left stale.
        if (id == 5) {
            if (value instanceof FontData) {
                marvelHost.editor.setClipExtra(clipId,
                        "qinpai_font_id",
                        String.valueOf(((FontData) value).mMaterialDetail.getTid()));

                marvelHost.editor.setClipExtra(clipId,
                        "qinpai_font_name",
                        String.valueOf(((FontData) value).mMaterialDetail.getName()));
            } else {
                marvelHost.editor.setClipExtra(clipId, "qinpai_font_id", "");
                marvelHost.editor.setClipExtra(clipId, "qinpai_font_name", "");
            }

        }

        // Works like the font branch: a WordEffectData stores its tid and name, and any other
        // value clears both word-effect extras.
        if (id == 800) {
            if (value instanceof WordEffectData) {
                marvelHost.editor.setClipExtra(clipId,
                        "qinpai_word_effect_id",
                        String.valueOf(((WordEffectData) value).mMaterialDetail.getTid()));

                marvelHost.editor.setClipExtra(clipId,
                        "qinpai_word_effect_name",
                        String.valueOf(((WordEffectData) value).mMaterialDetail.getName()));
            } else {
                marvelHost.editor.setClipExtra(clipId, "qinpai_word_effect_id", "");
                marvelHost.editor.setClipExtra(clipId, "qinpai_word_effect_name", "");
            }
        }
    }

    /**
     * The engine may attach an audio clip to a text clip, and getTextAudio returns its id. on=true
     * keeps that audio but marks it hidden and sets the text clip's volume to 100. on=false
     * deletes the audio clip and stores volume -1.
     */
    private void updateClipVisibility(WordItem clip, boolean on) {
        String clipId = marvelHost.editor.getTextAudio(clip.getClipId());

        // If the text has no audio clip, volume -1 is written to both the model and the extra,
        // whatever the value of on.
        if (!TextUtils.isEmpty(clipId)) {
            if (on) {
                marvelHost.editor.setClipExtra(clipId, "qinpai_clip_hide", "1");

                marvelHost.editor.setClipExtra(clip.getClipId(), "qinpai_clip_volume", String.valueOf(100));
                clip.setVolume(100);
            } else {
                // Deleting the audio clip cannot be undone from here. Turning a sound effect back
                // on later depends on getTextAudio returning a new audio clip.
                marvelHost.editor.deleteClip(clipId);

                marvelHost.editor.setClipExtra(clip.getClipId(), "qinpai_clip_volume", String.valueOf(-1));
                clip.setVolume(-1);
            }
        } else {
            clip.setVolume(-1);
            marvelHost.editor.setClipExtra(clip.getClipId(), "qinpai_clip_volume", String.valueOf(-1));
        }

    }

    /**
     * Pushes a bubble's position, rotation and scale to the engine. Word clips (type 8) go through
     * WordStyleManager style ids 7, 8 and 9; all other clips use the editor's direct setters. An
     * empty clipId returns without doing anything.
     */
    private void applyTransform(String clipId, float xPos, float yPos, float rotate, float scale) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }

        Clip clip = trackOperator.findClipById(clipId);
        // uid stays -1 for clips that are not words. The rotation style value is then skipped,
        // because only word clips have a style layer.
        int uid = -1;

        // Style layer 2 applies to speakable (subtitle) word clips and layer 1 to the others, the
        // same choice made in setTextSpacing and applyWordStyle.
        if (clip.getType() == 8) {
            if (((WordItem) clip).isSpeakable()) {
                uid = 2;
            } else {
                uid = 1;
            }

            // Scale is converted to the progress form that style id 7 expects, while x and y are
            // passed through as centre-relative floats.
            WordStyleManager.applyStyleValue(marvelHost, clipId, uid, 7,  EditorUtils.progressFromFloat(scale));
            WordStyleManager.applyStyleValue(marvelHost, clipId, uid, 8, xPos);
            WordStyleManager.applyStyleValue(marvelHost, clipId, uid, 9, yPos);
        } else {
            marvelHost.editor.setPosition(clipId, xPos, yPos);
            marvelHost.editor.setScale(clipId, scale);
        }

        // Rotation is written only when it differs from the engine's current value, compared
        // exactly with Float.compare. A pure move therefore issues no rotate call.
        if (Float.compare(marvelHost.editor.getRotate(clipId), rotate) != 0) {
            marvelHost.editor.setRotate(clipId, rotate);

            if (clip.getType() == 8) {
                if (uid != -1) {
                    WordStyleManager.applyStyleValue(marvelHost, clipId, uid, 10, rotate);
                }
            }
        }
    }

    /**
     * Keeps the model's transform scale in step with the engine when the text size style (id 7)
     * changes. Other ids, or values that are not Integers, leave the model untouched.
     */
    private void applyWordProperty(String clipId, int id, Object value) {
        if (id == 7 && value instanceof Integer) {
            float scale = EditorUtils.intToFloat((Integer)value);

            Clip clip = trackOperator.findClipById(clipId);

            if (clip instanceof WordItem) {
                ((WordItem) clip).getTransform().mScale = scale;
            }
        }
    }

    /**
     * Enables the undo and redo buttons. The progress text refresh is posted so it runs after the
     * button changes are laid out.
     */
    public void onUndoRedoStateChanged(boolean canUndo, boolean canRedo) {
        previewView.setCanUnDo(canUndo);
        previewView.setCanReDo(canRedo);
        previewView.post(this::updatePlayProgressText);
    }

    /**
     * Attaches the player to the surface and makes sure the canvas has a scale type before
     * prepare. Called from onEnterScope after the listeners are bound.
     */
    private void initSurface() {
        marvelHost.player.attachTo(previewView.getSurfaceView());

        // A canvas already set to CenterInside or CenterCrop is kept. Any other value is replaced,
        // either from the project parameter or with the default.
        if (!(marvelHost.editor.getCanvasScaleType() == ScaleType.kCenterInside.value()
                || marvelHost.editor.getCanvasScaleType() == ScaleType.kCenterCrop.value())) {
            // A nonzero saved value is matched against every ScaleType. If nothing matches, the
            // player and canvas are left as they are.
            int scaleValue = ProjectParams.getScaleType();

            if (scaleValue != 0) {
                // The same ScaleType goes to the player, for the preview, and to the editor, for
                // the rendered canvas, so that both agree.
                for (ScaleType ty : ScaleType.values()) {
                    if (ty.value() == scaleValue) {
                        // preview
                        marvelHost.player.setScaleType(ty);
                        // marvel
                        marvelHost.editor.setCanvasScaleType(ty);
                        break;
                    }
                }

            } else {
                // 默认填充
                marvelHost.player.setScaleType(ScaleType.kCenterInside);

                // The default is CenterInside for both the preview and the canvas.
                marvelHost.editor.setCanvasScaleType(ScaleType.kCenterInside);
            }
        }

        // Stores the value the editor now reports, so ProjectParams matches the canvas even when
        // no branch above changed it.
        ProjectParams.setScaleType(marvelHost.editor.getCanvasScaleType());

        marvelHost.player.prepare();
    }

    /**
     * Applies one style value to the selected word clip, or to every subtitle clip when isSetAll
     * is true and the selected clip is speakable. Does nothing unless a type 8 clip is selected.
     */
    public void applyWordStyle(int id, final Object value, boolean isSetAll) {
        Clip clip = trackOperator.getSelectedClip();
        if (clip != null && clip.getType() == 8) {
            if (isSetAll && ((WordItem) clip).isSpeakable()) {

                List<String> clipIds = collectSubtitleClipIds();
                // The position is read once from the selected clip. Every subtitle then gets the
                // same offset, so applying to all also lines their positions up.
                float offsetX = marvelHost.editor.getPositionX(clip.getClipId());
                float offsetY = marvelHost.editor.getPositionY(clip.getClipId());
                for (String clipId : clipIds) {
                    WordStyleManager.applyStyleValue(marvelHost, clipId, 2, id, value);
                    marvelHost.editor.setPosition(clipId, offsetX, offsetY);

                    applyWordProperty(clipId, id, value);
                    applyClipExtra(id, value, clipId);
                }

            } else {
                // Non-subtitle text, or a single-clip change, uses style layer 1 and touches only
                // the selected clip.
                WordStyleManager.applyStyleValue(marvelHost, clip.getClipId(), 1, id, value);

                applyWordProperty(clip.getClipId(), id, value);
                applyClipExtra(id, value, clip.getClipId());

            }

            // Visibility is updated only for the word effect id 800. Unless the value is a
            // WordEffectData that contains sound, the audio clip from getTextAudio is deleted and
            // the volume is set to -1.
            if (id == 800) {
                // For a WordEffectData, the presence of sound decides the visibility. Any other
                // value counts as no sound.
                boolean visible = value instanceof WordEffectData && ((WordEffectData) value).isContainSound();
                updateClipVisibility((WordItem) clip, visible);
            }
        }
    }

    /**
     * Sets the same blur type as the background of every video clip, and stores its numeric value
     * as an extra so it can be read back later.
     */
    public void setCanvasBlurBackground(BackgroundBlurType type) {
        List<VideoClip> videoClips = trackOperator.getClipEditor().getClips();
        for (VideoClip videoClip : videoClips) {
            marvelHost.editor.setCanvasBackground(videoClip.getClipId(), type);
            marvelHost.editor.setClipExtra(videoClip.getClipId(), "qinpai_canvas_background_blur_level", String.valueOf(type.value()));
        }
    }

    @Override
    public void onBubbleTap(BubbleBean bean) {
        editorHost.onColorChanged(bean.mClipId);
    }

    /**
     * Completes the BubbleTouch transaction opened in onEditStart. The pending action gets a copy
     * of the clip after the edit and a readable name, then it is committed.
     */
    @Override
    public void onBubbleScaled(BubbleItem bubbleItem) {
        // The touched bubble's engine transform is copied into its model first, so the copy taken
        // below includes the new scale.
        if (bubbleItem != null) {
            saveClipState(bubbleItem.getClipId());
        }

        Clip clip = trackOperator.getSelectedClip();
        if (clip != null) {
            // getPendingTransaction is expected to return the action created by
            // createTransactionOperation in onEditStart. This depends on that callback having run
            // first.
            ClipModifyAction action = editorHost.getEditorModel().getPendingTransaction();
            action.setNewClip(clip.copy());
            action.setActionName(getUpdateActionName(clip));
            editorHost.getEditorModel().addOperation(action);
            editorHost.getEditorModel().commit("BubbleTouch");
        }

        // Snap guide lines shown during the drag are hidden once the gesture finishes.
        previewView.setVerticalLineShow(false);
        previewView.setHorizontalLineShow(false);

        // Runs after the commit, so the state that was committed comes from the touched bubble
        // alone.
        propagateBubbleToSelection(bubbleItem);
    }

    /**
     * Turns a bubble's on-screen box into the centre-relative canvas coordinates the engine uses.
     * Example: mLeft 300, content width 200 and surface width 1000 give px 0.4 and mPosX -0.1. A
     * negative px is clamped to 0 and not shifted.
     */
    private void syncBubbleToCanvas(String clipId, BubbleItem bubbleItem) {
        final BubbleBean bean = bubbleItem.getBean();
        float px = (bean.mLeft + bubbleItem.getContentWidth() / 2) * 1.0f / previewView.getSurfaceViewWidth();
        float py =(bean.mTop + bubbleItem.getContentHeight() / 2) * 1.0f / previewView.getSurfaceViewHeight();

        bean.mPosX = (px >= 0) ? (px - 0.5f) : 0;
        bean.mPosY = (py >= 0) ? (py - 0.5f) : 0;

        final float scale = bean.mScaleFactor;
        // The bubble stores its rotation in degrees, but the engine setters take radians.
        final float rotate = (float) Math.toRadians(bean.mRotateDegree);

        // 更新
        marvelHost.editor.setScale(clipId, scale);
        marvelHost.editor.setRotate(clipId, rotate);
        marvelHost.editor.setPosition(clipId, bean.mPosX, bean.mPosY);
    }

    /**
     * When the apply-to-all-subtitles setting is on and the touched bubble is a subtitle, copies
     * its transform to every other subtitle and saves each model. Text that is not a subtitle is
     * not propagated.
     */
    private void propagateBubbleToSelection(BubbleItem bubbleItem) {
        if (bubbleItem == null) return;
        String clipId = bubbleItem.getClipId();
        List<String> wordClipIds = collectSubtitleClipIds();

        if (wordClipIds.contains(clipId)) {
            if (EditorUtils.isApplyAllSubtitles()) {
                for (String id : wordClipIds) {
                    // The touched clip is skipped because onBubbleScaled has already saved it.
                    if (!clipId.equals(id)) {
                        syncBubbleToCanvas(id, bubbleItem);
                        saveClipState(id);
                    }
                }
            }
        }
    }

    /**
     * Called when a bubble edit starts. It pauses playback and opens a BubbleTouch transaction
     * holding a copy of the clip from before the edit, which onBubbleScaled later commits.
     */
    @Override
    public void onEditStart() {
        if (isPlaying) {
            setPlaying(false);
        }

        Clip clip = trackOperator.getSelectedClip();

        if (clip != null) {
            editorHost.getEditorModel().transact("BubbleTouch");
            editorHost.getEditorModel().createTransactionOperation(clip.copy());

            // The engine is switched back to the main project for template word clips.
            // saveClipState and onTextTap switch to that clip's own project.
            if (WordTempHelper.Companion.isSpecialWordClip(clip)) {
                marvelHost.editor.selectMainProject();
            }
        }
    }

    /**
     * If playback is paused, the editor host is told with onPlaybackStarted. If playback is still
     * running, the method returns without notifying.
     */
    @Override
    public void onEditEnd() {
        if (isPlaying) {
            return;
        }

        editorHost.onPlaybackStarted();
    }

    /**
     * Returns false only while full-screen mode has locked bubbles.
     */
    @Override
    public boolean isEditing() {
        return !bubbleLocked;
    }

    /**
     * Listeners are bound before initSurface prepares the player. onExitScope clears them and
     * pauses.
     */
    @Override
    public void onEnterScope() {
        super.onEnterScope();
        marvelHost.bindListeners();
        initSurface();
    }

    @Override
    public void onExitScope() {
        marvelHost.clearListeners();
        setPlaying(false);
    }

    /**
     * Reads the selected word clip's text style back from the engine. If no word clip is selected,
     * it returns a WordStyleData with default values.
     */
    public WordStyleData getCurrentTextStyle() {
        Clip clip = trackOperator.getSelectedClip();
        WordStyleData data = new WordStyleData();

        if (clip != null && clip.getType() == 8) {
            data.mTextSize = EditorUtils.progressFromFloat(marvelHost.editor.getScale(clip.getClipId()));
            data.mTextColor = marvelHost.editor.getTextColor(clip.getClipId());
            data.wordOpacity = EditorUtils.alphaFromColor(data.mTextColor);
            data.mOutlineEnable = marvelHost.editor.getTextOutlineEnable(clip.getClipId());

            // An enable flag of 1 means the outline is on. When it is off, the outline size
            // defaults to 4 and its opacity to 1, so turning the outline on starts from visible
            // values.
            if (data.mOutlineEnable == 1) {
                data.mOutlineSize = marvelHost.editor.getTextOutlineSize(clip.getClipId());

                data.mOutlineColor = marvelHost.editor.getTextOutlineColor(clip.getClipId());
                data.outlineOpacity = EditorUtils.alphaFromColor(data.mOutlineColor);
            } else {
                data.mOutlineSize = 4f;
                data.outlineOpacity = 1f;
            }

            data.mShadowEnable = marvelHost.editor.getTextShadowEnable(clip.getClipId());
            // When the shadow is off, only the opacity gets a default of 1; the shadow colour is
            // left as it is.
            if (data.mShadowEnable == 1) {
                data.mShadowColor = marvelHost.editor.getTextShadowColor(clip.getClipId());

                data.shadowOpacity = EditorUtils.alphaFromColor(data.mShadowColor);
            } else {
                data.shadowOpacity = 1f;
            }

            // The engine's booleans become the 1/0 ints that WordStyleData uses.
            data.mBold = marvelHost.editor.isTextBold(clip.getClipId()) ? 1 : 0;
            data.mItalics = marvelHost.editor.isTextItalics(clip.getClipId()) ? 1 : 0;

            data.textColor = marvelHost.editor.getClipExtra(clip.getClipId(), "qinpai_word_effect_id");
            data.outlineColor = marvelHost.editor.getClipExtra(clip.getClipId(), "qinpai_font_id");

        }

        return data;
    }

    /**
     * Resizes the preview surface to suit the engine's canvas. The canvas size is snapped to the
     * nearest supported aspect ratio, which is then fitted into the screen width and
     * previewHeight.
     */
    public void updateSurfaceSize() {
        int canvasScaleType = marvelHost.editor.getCanvasScaleType();
        // -1 from the editor is not saved into ProjectParams, so any earlier saved value stays.
        if (canvasScaleType != -1) {
            ProjectParams.setScaleType(canvasScaleType);
        }

        // A canvas of zero size has no aspect ratio, so the surface is left unchanged until the
        // editor reports real dimensions.
        if (marvelHost.editor.getCanvasWidth() > 0
                && marvelHost.editor.getCanvasHeight() > 0) {
            Pair<Integer, Integer> result = SizeCalculator.computeFitSize(
                    AspectRatioHelper.indexToRatio(AspectRatioHelper.findNearestIndex(marvelHost.editor.getCanvasWidth(), marvelHost.editor.getCanvasHeight())),
                    ScreenUtils.getScreenWidth(), previewHeight);
            previewView.setSurfaceViewWH(result.first, result.second);
        }
    }

    @Override
    public void onUndoClick() {
        // do undo
        editorHost.undo();
    }

    @Override
    public void onRedoClick() {
        editorHost.showTrackMenu();
    }

    /**
     * Opens full screen at the current cursor time. The engine box is passed by id, so the
     * full-screen page presumably reuses the same MarvelBox rather than copying the project.
     */
    @Override
    public void onFullScreenClick() {
        Navigator.openFullScreen(mContext, marvelHost.getId(), trackOperator.getCursorTimeUs());

        EditTracker.reportFullScreenClick();
    }

    /**
     * Copies the engine transform of the selected clip, if there is one, back into its model.
     */
    public void refreshSelectedBubble() {
        if (trackOperator.getSelectedClip() != null) {
            saveClipState(trackOperator.getSelectedClip().getClipId());
        }
    }

    /**
     * Selects the topmost word, sticker or PIP clip under the playhead that the current editor
     * state allows, and returns its id. Returns null if no clip qualifies.
     */
    public String selectClipAtPlayhead() {
        List<Clip> clips = findClipsAtPlayhead();

        if (clips != null && !clips.isEmpty()) {
            // select front
            for (int count = clips.size() - 1; count >= 0; count--) {
                // The list is scanned from its end, so a later clip wins ties. Taking it as the
                // one in front is what the "select front" note relies on.
                Clip clip = clips.get(count);

                // A second filter that uses the model's inclusive start and end times, in addition
                // to the engine's half-open range used in findClipsAtPlayhead.
                if (trackOperator.getCursorTimeUs() < clip.getStartTimeUs()
                        || trackOperator.getCursorTimeUs() > clip.getEndTimeUs()){
                    continue;
                }

                // Each clip type is selectable only when the current state carries the matching
                // field: 3 for type 8, 5 for type 16 and 7 for type 128.
                if (clip.getType() == 8 && !EditContract.WireTag.isField(editorHost.getCurrentState(), 3)) {
                    continue;
                }

                if (clip.getType() == 16 && !EditContract.WireTag.isField(editorHost.getCurrentState(), 5)) {
                    continue;
                }

                if (clip.getType() == 128 && !EditContract.WireTag.isField(editorHost.getCurrentState(), 7)) {
                    continue;
                }

                // After selecting, the engine transform is saved into the model and the timeline
                // strip is redrawn.
                trackOperator.selectClip(clip.getClipId());
                saveClipState(clip.getClipId());
                refreshTimeline(trackOperator.getDataModel());

                return clip.getClipId();
            }
        }

        return null;
    }

    /**
     * Collects word, sticker and PIP clips whose engine time range [start, end) contains the
     * cursor. Returns null if the current state carries none of fields 3, 5 and 7.
     */
    private List<Clip> findClipsAtPlayhead() {
        if (!EditContract.WireTag.isField(editorHost.getCurrentState(), 3)
                && !EditContract.WireTag.isField(editorHost.getCurrentState(), 5) &&
        !EditContract.WireTag.isField(editorHost.getCurrentState(), 7)) {
            return null;
        }

        // match ui
        List<Clip> clips = trackOperator.getAllClips();
        List<Clip> matchList = new ArrayList<>();
        for (Clip clip : clips) {
            if (clip.getType() != 8
                    && clip.getType() != 16
                    && clip.getType() != 128) {
                continue;
            }

            // The end time is exclusive here. A clip ending exactly at the cursor does not match,
            // so it cannot be picked at its last instant.
            if (trackOperator.getCursorTimeUs() >= marvelHost.editor.getClipStartTimeUs(clip.getClipId())
                    && trackOperator.getCursorTimeUs() < marvelHost.editor.getClipEndTimeUs(clip.getClipId())) {
                matchList.add(clip);
            }
        }

        return matchList;
    }

    /**
     * Reacts to editor state codes. The listed codes pause playback, while 49 and 9 allow canvas
     * editing and refresh the overlay. The timeline strip is redrawn for every state.
     */
    public void onStateChanged(int state) {
        // preview
        if (state != 0) {
            if (state == 9
                    || state == 17
                    || state == 25
                    || state == 33
                    || state == 41
                    || state == 57) {
                setPlaying(false);
            }
        }

        // canvas edit
        boolean canCanvasEdit = (state == 49 || state == 9);
        // Also sets whether the canvas can be scaled. States other than 49 and 9 switch scaling
        // off.
        previewView.setCanvasCanScale(canCanvasEdit);
        if (canCanvasEdit) {
            showCropGuideOnce();
            updateBoundsOverlay();
        }

        refreshTimeline(trackOperator.getDataModel());
    }

    /**
     * Shows the crop guide once per install. The flag is written before the view is added, so a
     * failure while adding still stops it from showing again.
     */
    private void showCropGuideOnce() {
        if (PrefsHelper.getBoolean(mContext, "has_show_crop_guide", Boolean.valueOf(false))) {
            return;
        }

        PrefsHelper.putBoolean(mContext, "has_show_crop_guide", true);
        // Assumes mContext is an Activity whose decor view is a FrameLayout. Any other context
        // fails the cast.
        CropGuideView view = new CropGuideView(mContext);
        ((FrameLayout) ((Activity) mContext).getWindow().getDecorView()).addView(view);
    }

    /**
     * Both delayed callbacks only redraw the bounds overlay once the engine has applied the new
     * canvas settings.
     */
    private void onScaleTypeApplied() {
        updateBoundsOverlay();
    }

    private void onCanvasSizeApplied() {
        updateBoundsOverlay();
    }

    /**
     * Copies the selected word clip's style to every other unselected word clip that is not a
     * subtitle. Subtitles are styled through applyWordStyle with isSetAll instead.
     */
    public void applyStyleToUnselectedWords() {
        WordStyleData data = getCurrentTextStyle();
        List<Clip> clips = trackOperator.getAllClips();

        for (Clip clip : clips) {
            if (!clip.isSelected()
                    && clip.getType() == 8
                    && !((WordItem) clip).isSpeakable()) {

                WordStyleManager.applyStyleBean(marvelHost, clip.getClipId(), data);
            }
        }
    }

    /**
     * Draws the selection mask over the selected video clip in screen pixels. Example: surface
     * width 800 on a 1080 px screen with offsetX 0.1 gives pivotX 800*0.6 + 140 = 620. The clip
     * width fraction times 800 gives the mask width.
     */
    public void updateBoundsOverlay() {
        // The mask is drawn only in the canvas-editing states 49 and 9, the same pair that
        // onStateChanged uses.
        if (editorHost.getCurrentState() != 49 && editorHost.getCurrentState() != 9) {
            return;
        }

        VolumeClip clip = (VolumeClip) trackOperator.getClipEditor().getSelectedClip();
        if (clip == null) return;
        // 更新背景尺寸
        float width = marvelHost.editor.getContentWidth(clip.getClipId());
        float height = marvelHost.editor.getContentHeight(clip.getClipId());

        // A content width or height of exactly 0 means the engine has no measured content yet, so
        // the mask is not moved.
        if (Float.compare(width, 0) != 0 && Float.compare(height, 0) != 0) {
            float offsetX = marvelHost.editor.getPositionX(clip.getClipId());
            float offsetY = marvelHost.editor.getPositionY(clip.getClipId());

            float rotation = marvelHost.editor.getRotate(clip.getClipId());

            // calc middle of canvas
            int pivotX = (int) (previewView.getSurfaceViewWidth() * (offsetX + 0.5)) + (ThemeConstants.screenWidth - previewView.getSurfaceViewWidth()) / 2;
            // The surface is centred horizontally in the screen width and vertically in
            // previewHeight, so half of each margin is added to the pivot.
            int pivotY = (int) (previewView.getSurfaceViewHeight() * (offsetY + 0.5)) + (previewHeight - previewView.getSurfaceViewHeight()) / 2;

            int targetWidth = (int)(width * previewView.getSurfaceViewWidth());
            int targetHeight = (int)(height * previewView.getSurfaceViewHeight());
            previewView.updateMask(pivotX, pivotY, targetWidth, targetHeight, rotation);
        }
    }

    /**
     * Applies the transform stored in the bubble's bean to the engine, converting its degrees to
     * radians.
     */
    @Override
    public void onBubbleDelete(BubbleBean bean) {
        final float scale = bean.mScaleFactor;
        applyTransform(bean.mClipId, bean.mPosX, bean.mPosY, (float) Math.toRadians(bean.mRotateDegree), scale);
    }

    /**
     * Denies bubble touches while full-screen mode has locked bubbles. Otherwise it notifies the
     * host and clears the remembered clip id before allowing the touch.
     */
    @Override
    public boolean canStart(BubbleItem bubbleItem) {
        if (bubbleLocked) {
            return false;
        }

        editorHost.onFontChanged(bubbleItem.getClipId());

        bubbleTouchState.mClipId = "";
        return true;
    }

    /**
     * will update surface and canvas
     */
    public void setCanvasWidth(float ratio) {
        // The surface and the engine canvas receive the same pixel size. That keeps their
        // coordinates at 1:1, which the mask and bubble math depends on.
        Pair<Integer, Integer> result = SizeCalculator.computeFitSize(ratio, ScreenUtils.getScreenWidth(), previewHeight);

        previewView.setSurfaceViewWH(result.first, result.second);
        marvelHost.editor.setCanvasSize(result.first, result.second);

        // The overlay is refreshed 100 ms later, after the engine has applied the new size,
        // instead of right away.
        ThreadUtils.postDelayed(2, this::onCanvasSizeApplied, 100);
    }

    /**
     * Text edits are forwarded only while playback is paused. During playback the change is
     * rejected with false.
     */
    @Override
    public boolean onTextChanged(String text, int type) {
        if (!isPlaying) {
            return editorHost.onTextChanged(text, type);
        }

        return false;
    }

    /**
     * Applies letter spacing to the selected word clip through style id 102, scaling the input by
     * 16. For example, a spacing of 0.5 is sent as 8. Does nothing unless a word clip is selected.
     */
    public void setTextSpacing(float spacing) {
        Clip clip = trackOperator.getSelectedClip();

        if (clip != null && clip.getType() == 8) {
            float value = spacing * 16.f;

            int uid = 1;
            if (((WordItem) clip).isSpeakable()) {
                uid = 2;
            }

            // update
            WordStyleManager.applyStyleValue(marvelHost, clip.getClipId(), uid, 102, value);
        }
    }

    /**
     * Bumps touchVersion before storing the clip id and bubble type, so each call yields a new
     * version number.
     */
    public void rememberBubbleTouch(String clipId, int bubbleType) {
        touchVersion.incrementAndGet();
        bubbleTouchState.mClipId = clipId;
        bubbleTouchState.mBubbleType = bubbleType;
    }

    AtomicInteger touchVersion = new AtomicInteger(0);
    BubbleTouchState bubbleTouchState = new BubbleTouchState();
    /**
     * Ends text entry. A cancelled entry changes nothing; otherwise the clip is deselected, the
     * given layers are invalidated, the host is told the data changed, and playback is rewound.
     */
    @Override
    public void onTextCommit(String textId, boolean cancel) {
        if (cancel) {
            return;
        }

        trackOperator.deselectClip(textId);
        trackOperator.invalidateLayers(67108864L);

        editorHost.onDataChanged();

        editorHost.seekToStart();
    }

    private void onPlayButtonClick(View view) {
        setPlaying(!isPlaying);
        EditTracker.reportPlayVideoClick();
    }

    /**
     * Only CenterInside and CenterCrop are accepted. Any other code leaves the scale type and clip
     * transforms as they are, but still schedules the overlay refresh.
     */
    public void setCanvasScaleType(int type) {
        ScaleType scaleType = null;

        if (type == ScaleType.kCenterInside.value()) {
            scaleType = ScaleType.kCenterInside;
        } else if (type == ScaleType.kCenterCrop.value()) {
            scaleType = ScaleType.kCenterCrop;
        }


        if (scaleType != null) {
            marvelHost.player.setScaleType(scaleType);

            marvelHost.editor.setCanvasScaleType(scaleType);
            // Changing the fill mode puts every video clip back to scale 1, no offset and no
            // rotation, so an earlier crop does not carry over into the new mode.
            resetClipTransforms();
        }

        ThreadUtils.postDelayed(2, this::onScaleTypeApplied, 100);
    }

    /**
     * Applies one background colour string to every video clip.
     */
    public void setCanvasBackgroundColor(String color) {
        List<VideoClip> videoClips = trackOperator.getClipEditor().getClips();
        for (VideoClip videoClip : videoClips) {
            marvelHost.editor.setCanvasBackground(videoClip.getClipId(), color);
        }
    }

    private void resetClipTransforms() {
        List<VideoClip> videoClips = trackOperator.getClipEditor().getClips();

        for (VideoClip videoClip : videoClips) {
            marvelHost.editor.setScale(videoClip.getClipId(), 1.f);
            marvelHost.editor.setPosition(videoClip.getClipId(), 0, 0);
            marvelHost.editor.setRotate(videoClip.getClipId(), 0);
        }
    }

    /**
     * Modes 1 and 3 show the overlay. Mode 1 also disables canvas scaling, mode 4 enables it, and
     * other modes leave scaling as it was.
     */
    public void setCanvasMode(int mode) {
        boolean isVisible = mode == 1 || mode == 3;

        previewView.setOverlayVisible(isVisible);
        if (mode == 1) {
            previewView.setCanvasCanScale(false);
        } else if (mode == 4) {
            previewView.setCanvasCanScale(true);
        }
    }

    /**
     * Pauses first, which hides the clip menu because isPlaying starts as true. Then it registers
     * the engine listeners and posts the reset of the progress text to 0 for after layout.
     */
    @Override
    public void onCreate() {
        setPlaying(false);

        registerListeners();

        previewView.post(this::resetPlayProgressText);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Applies one background type code to every video clip.
     */
    public void setCanvasBackgroundType(final int type) {
        List<VideoClip> videoClips = trackOperator.getClipEditor().getClips();

        for (VideoClip videoClip : videoClips) {
            marvelHost.editor.setCanvasBackground(videoClip.getClipId(), type);
        }
    }

    /**
     * seek to timestamp
     */
    public void seekTo(long time) {
        // Seeking is skipped once the engine box is destroyed, so late scrub events after teardown
        // do nothing.
        if (!marvelHost.isDestroy()) {
            marvelHost.player.seekTo(time, Const.SeekFlag.SeekGoing);
            previewView.setPlayProgressText(time, marvelHost.player.getDurationUs());
        }
    }

    /**
     * Starting playback optionally rewinds, starts the player and shows the clip menu. Stopping
     * pauses the player only if it was playing, so repeated stops do not pause twice. The play
     * button icon always follows the new state.
     */
    public void setPlaying(boolean status) {
        if (status) {
            // Play
            if (wasSeekToStart) {
                marvelHost.player.seekTo(0, Const.SeekFlag.SeekGoing);
                trackOperator.setPlayProgress(0.f);
                wasSeekToStart = false;
            }

            marvelHost.player.start();

            editorHost.showClipMenu();
        } else {
            if (this.isPlaying) {
                marvelHost.player.pause();
                editorHost.hideClipMenu();
            }
        }

        // The state is written after the branch, because the pause branch checks the old value.
        isPlaying = status;
        previewView.setPlayBtnRes(isPlaying ? R.drawable.ic_editor_stop : R.drawable.ic_editor_play);
    }

    public void setFullScreenBtnShow(boolean show) {
        previewView.setFullScreenBtnShow(show);
    }

    /**
     * Pauses playback, then turns the dragged bubble's box into a centre-relative position and
     * sends it to the engine, using the same conversion as syncBubbleToCanvas.
     */
    @Override
    public void onBubbleMoved(BubbleItem bubbleItem) {

        if (isPlaying) {
            setPlaying(false);
        }

        // 此处刷新状态
        if (bubbleItem != null && bubbleItem.getBean() != null) {
            BubbleBean bean = bubbleItem.getBean();

            // A bubble that has not been measured (width or height 0) is skipped, so it does not
            // jump to the clamped origin.
            if (bean.mContentWidth > 0 && bean.mContentHeight > 0) {
                float px = (bean.mLeft + bean.mContentWidth / 2) * 1.0f / previewView.getSurfaceViewWidth();
                float py = (bean.mTop + bean.mContentHeight / 2) * 1.0f  / previewView.getSurfaceViewHeight();

                // 更新
                final float scale = bean.mScaleFactor;
                final float rotate = (float) Math.toRadians(bean.mRotateDegree);

                bean.mPosX = (px >= 0) ? (px - 0.5f) : 0;
                bean.mPosY = (py >= 0) ? (py - 0.5f) : 0;

                applyTransform(bubbleItem.getClipId(), bean.mPosX, bean.mPosY, rotate, scale);
            }
        }
    }

    /**
     * Selecting a bubble selects its clip in the model, invalidates the given layers, notifies the
     * host and rewinds playback, in the same order as onTextCommit.
     */
    @Override
    public void onBubbleSelect(BubbleItem bubbleItem) {
        trackOperator.selectClip(bubbleItem.getClipId());
        trackOperator.invalidateLayers(67108864L);

        editorHost.onDataChanged();

        editorHost.seekToStart();
    }

    @Override
    public View getView() {
        return previewView;
    }

    /**
     * Full-screen mode locks bubble touches, hides the full-screen button and disables canvas
     * scaling. Leaving it reverses all three.
     */
    public void setFullScreenMode(boolean fullScreenMode) {
        bubbleLocked = fullScreenMode;
        previewView.setFullScreenBtnShow(!fullScreenMode);
        previewView.setCanvasCanScale(!fullScreenMode);
    }

    public void refreshTimeline(Timeline2 timeline) {
        previewView.updateTrack(timeline, trackOperator.getCursorTimeUs());
    }

    private void updatePlayProgressText() {
        previewView.setPlayProgressText(trackOperator.getCursorTimeUs(), marvelHost.player.getDurationUs());
    }

    private void resetPlayProgressText() {
        previewView.setPlayProgressText(0L, marvelHost.player.getDurationUs());
    }

    /**
     * Posts the check instead of running it inline.
     */
    final void scheduleErrorCheck(long time) {
        ThreadUtils.post(2, () -> checkErrorView(time));
    }

    /**
     * Shows the error view when the clip at the given time has its audio disabled. If no clip is
     * found there, the view stays as it was.
     */
    private void checkErrorView(long time) {
        VolumeClip clip = (VolumeClip) trackOperator.getClipEditor().findClipAt(time);
        if (clip != null) {
            previewView.setErrorViewShow(!clip.isAudioEnabled());
        }
    }

    /**
     * Loads the gesture detector with the selected clip's current transform. In canvas state 9 it
     * also opens a CanvasTouch transaction that onGestureEnd will close.
     */
    @Override
    public void onGestureBegin() {
        syncGestureWithClip();

        if (editorHost.getCurrentState() == 9) {
            canvasTouched = false;
            editorHost.getEditorModel().transact("CanvasTouch");
        }
    }

    /**
     * Commits the CanvasTouch transaction with a frame-edit label only if a move, scale or rotate
     * actually changed the clip. An untouched gesture is cancelled, so no empty undo step is
     * recorded.
     */
    @Override
    public void onGestureEnd() {
        if (editorHost.getCurrentState() == 9) {
            if (canvasTouched) {
                editorHost.getEditorModel().commit("CanvasTouch", ResourceUtils.getString(R.string.frame_edit));
            } else {
                editorHost.getEditorModel().cancelAction("CanvasTouch");
            }
        }
    }

    /**
     * Gives the detector the engine's current values, so a new gesture continues from them instead
     * of jumping. Scale is passed as its absolute value, and rotation is converted from the
     * engine's radians to degrees.
     */
    private void syncGestureWithClip() {
        VolumeClip ve = (VolumeClip) trackOperator.getClipEditor().getSelectedClip();

        if (ve != null) {
            // calculate position
            float posX = marvelHost.editor.getPositionX(ve.getClipId());
            float posY = marvelHost.editor.getPositionY(ve.getClipId());
            previewView.setGesturePosition(posX, posY);

            // scale
            float scaleVal = Math.abs(marvelHost.editor.getScale(ve.getClipId()));
            previewView.setGestureScale(scaleVal);

            // rotation
            float rotationVal = marvelHost.editor.getRotate(ve.getClipId());
            previewView.setGestureRotate((float)Math.toDegrees(rotationVal));
        }
    }

    /**
     * Each gesture pauses playback, writes to the selected video clip, marks the canvas as touched
     * for the commit in onGestureEnd, and redraws the mask.
     */
    @Override
    public void onMoveGesture(float px, float py) {
        setPlaying(false);

        VideoClip ve = (VideoClip) trackOperator.getClipEditor().getSelectedClip();

        if (ve != null) {
            canvasTouched = true;
            marvelHost.editor.setPosition(ve.getClipId(), px, py);
            updateBoundsOverlay();
        }
    }

    /**
     * The scale from the detector is sent to the engine unchanged. It is absolute, not a change
     * from the previous value.
     */
    @Override
    public void onScaleGesture(float scale) {
        setPlaying(false);
        VideoClip ve = (VideoClip) trackOperator.getClipEditor().getSelectedClip();

        if (ve != null) {
            canvasTouched = true;
            marvelHost.editor.setScale(ve.getClipId(), scale);
            updateBoundsOverlay();
        }
    }

    /**
     * The detector reports degrees; they are converted to the radians the engine expects.
     */
    @Override
    public void onRotateGesture(float degree) {
        setPlaying(false);
        VideoClip ve = (VideoClip) trackOperator.getClipEditor().getSelectedClip();
        if (ve != null) {
            canvasTouched = true;
            float radian = (float) Math.toRadians(degree);

            marvelHost.editor.setRotate(ve.getClipId(), radian);
            updateBoundsOverlay();
        }
    }

    /**
     * Sets the top edge of the selected clip's vertical shrink. onEndChanged sets the bottom edge.
     */
    @Override
    public void onStartChanged(float value) {
        VolumeClip ve = (VolumeClip) trackOperator.getClipEditor().getSelectedClip();

        if (ve != null) {
            marvelHost.editor.setVerticalShrinkUp(ve.getClipId(), value);
        }
    }

    @Override
    public void onEndChanged(float value) {
        VolumeClip ve = (VolumeClip) trackOperator.getClipEditor().getSelectedClip();
        if (ve != null) {
            marvelHost.editor.setVerticalShrinkDown(ve.getClipId(), value);
        }
    }

    /**
     * The distance is relative, so it is added to the current shrink offset instead of replacing
     * it.
     */
    @Override
    public void onMove(float distance) {
        VolumeClip ve = (VolumeClip) trackOperator.getClipEditor().getSelectedClip();

        if (ve != null) {
            float offsetY = marvelHost.editor.getShrinkOffsetY(ve.getClipId());
            marvelHost.editor.setShrinkOffsetY(ve.getClipId(), offsetY + distance);
        }
    }

    /**
     * Called from onCreate. These listeners are added to the box's listener list, separately from
     * the bind and clear done on scope enter and exit.
     */
    private void registerListeners() {
        marvelHost.getListeners().addProgressListener(progressListener);
        marvelHost.getListeners().addSeekListener(seekListener);
        marvelHost.getListeners().addCompleteListener(completeListener);
        marvelHost.getListeners().addFrameUpdateListener(frameUpdateListener);
    }

    /**
     * Chooses the undo label for a clip type: template or plain word, sticker, PIP or progress.
     * Any other type returns an empty name.
     */
    private String getUpdateActionName(Clip cp) {
        int type = cp.getType();

        int resId = 0;

        if (type == 8) {
            resId = WordTempHelper.Companion.isSpecialWordClip(cp)
                    ? R.string.action_update_word_template : R.string.action_update_word;
        } else if (type == 16) {
            resId = R.string.action_update_sticker;
        } else if (type == 128) {
            resId = R.string.action_update_pip;
        } else if (type == 256) {
            resId = R.string.action_update_progress;
        } else {
            return "";
        }

        return ResourceUtils.getString(resId);
    }



    /**
     * Walks every track and collects the ids of speakable word clips. These are the clips treated
     * as subtitles by the apply-to-all paths.
     */
    private List<String> collectSubtitleClipIds() {
        List<String> ids = new ArrayList<>();
        List<BaseTrack> tracks = trackOperator.getDataModel().getTracks();
        for (BaseTrack track : tracks) {
            List<Clip> clips = track.getClipList();
            for (Clip clip : clips) {
                if (clip.getType() == 8
                        && ((WordItem) clip).isSpeakable()) {
                    ids.add(clip.getClipId());
                }
            }
        }
        return ids;
    }


    /**
     * Copies scale, rotation, size and offset from the engine into a TransformProvider clip's
     * transform. It also remembers a selected clip in bubbleTouchState and stores text regions for
     * template words and stickers.
     */
    public void saveClipState(final String clipId) {
        Clip clip = trackOperator.findClipById(clipId);

        if (clip != null && clip instanceof TransformProvider) {
            final float bWidth = marvelHost.editor.getContentWidth(clipId);
            final float bHeight = marvelHost.editor.getContentHeight(clipId);

            // A width or height of exactly 0 means the engine has not measured the clip. The model
            // is left unchanged, so it keeps no zero size.
            if (Float.compare(bWidth, 0) != 0 && Float.compare(bHeight, 0) != 0) {
                TransformProvider tp = (TransformProvider) clip;

                tp.getTransform().mScale = marvelHost.editor.getScale(clipId);
                tp.getTransform().mRotate = marvelHost.editor.getRotate(clipId);

                tp.getTransform().mWidth = bWidth;
                tp.getTransform().mHeight = bHeight;

                tp.getTransform().mXOffset = marvelHost.editor.getPositionX(clipId);
                tp.getTransform().mYOffset = marvelHost.editor.getPositionY(clipId);

                // Bubble type codes: word 0, sticker 1, PIP 2, progress 3. Any other type keeps
                // the previous code.
                if (clip.isSelected()) {
                    bubbleTouchState.mClipId = clipId;

                    if (clip.getType() == 8) {
                        bubbleTouchState.mBubbleType = 0;
                    } else if (clip.getType() == 16) {
                        bubbleTouchState.mBubbleType = 1;
                    } else if (clip.getType() == 128) {
                        bubbleTouchState.mBubbleType = 2;
                    } else if (clip.getType() == 256) {
                        bubbleTouchState.mBubbleType = 3;
                    }
                }

                // buildTextRects reads the engine's current project, so the clip's project is
                // selected first. Afterwards the engine switches back to the main project; without
                // that switch, later edits would go to the template's sub-project.
                if (WordTempHelper.Companion.isSpecialWordClip(clip)) {
                    marvelHost.editor.selectProjectByClip(clipId);
                    List<Pair<String, RectF>> positionList = WordTempHelper.Companion.buildTextRects(marvelHost);

                    List<RectF> savedValue = new ArrayList<>();

                    for (Pair<String, RectF> pair : positionList) {
                        savedValue.add(pair.second);
                    }

                    tp.getTransform().cropRects = savedValue;

                    // 切换
                    marvelHost.editor.selectMainProject();
                } else if (clip instanceof StickerTextData) {
                    // Stickers store regions only when isGoodSticker. Otherwise the regions are
                    // cleared to null. Other clip kinds keep whatever cropRects they already
                    // had.
                    if (((StickerTextData) clip).isGoodSticker()) {
                        List<RectF> savedPosition = StickerDataHelper.Companion.collectTextRects(marvelHost, clipId);
                        tp.getTransform().cropRects = savedPosition;
                    } else {
                        tp.getTransform().cropRects = null;
                    }
                }
            }
        }
    }

    /**
     * Finds which text region of a template word clip was tapped and makes it the active speaker.
     * It then asks the host to apply the template with that region's text, noting whether the
     * template has more than one region.
     */
    @Override
    public void onTextTap(float px, float py) {
        // Tap coordinates arrive as fractions from 0 to 1 and are shifted to the centre-relative
        // space of the rects. For example, 0.7 becomes 0.2.
        px = px - 0.5f;
        py = py - 0.5f;

        Clip clip = trackOperator.getSelectedClip();

        if (WordTempHelper.Companion.isSpecialWordClip(clip)) {

            marvelHost.editor.selectProjectByClip(clip.getClipId());
            List<Pair<String, RectF>> positionList = WordTempHelper.Companion.buildTextRects(marvelHost);

            for (Pair<String, RectF> pair : positionList) {
                RectF value = pair.second;

                // The bounds are strict, so a tap exactly on an edge matches nothing. The first
                // matching rect wins.
                if (px > value.left && px < value.right && py > value.top && py < value.bottom) {
                    // match
                    ((WordItem) clip).setSpeaker(pair.first);
                    editorHost.applyTemplate(clip.getClipId(), marvelHost.editor.getText(pair.first),
                            positionList.size() > 1);

                    break;
                }
            }
        }
    }

    /**
     * The device vibrates only when at least one axis snaps, and each guide line shows exactly
     * when its axis is snapped.
     */
    @Override
    public void onSnap(boolean horizontal, boolean vertical) {
        if (horizontal || vertical) {
            HapticUtils.Companion.performHaptic(previewView);
        }

        previewView.setHorizontalLineShow(horizontal);
        previewView.setVerticalLineShow(vertical);
    }

    /**
     * The last touched bubble: its clip id and the type code set by saveClipState or
     * rememberBubbleTouch. The private constructor still lets the outer class create one.
     */
    class BubbleTouchState {
        public int mBubbleType;
        public String mClipId;

        private BubbleTouchState() {}
    }

}
