/*
 * Manages text overlays in the video editor. Each FontViewModel pairs a TextTrack in the
 * EditorModel with a draggable TPSingleTouchView on the host's text editor layer. New text enters
 * through onTextInputResult after showInputPanel hands off to the Client, and existing tracks are
 * rebuilt into views whenever the layer's size changes. A thumbnail seek bar shares the timeline:
 * scrolling it seeks, its drag overlay edits the selected text's in and out points, and
 * onTimeChanged shows only texts whose range covers the current time. saveFonts clears the model's
 * text lines and writes each view's position back as normalized coordinates.
 */
package com.taobao.taopai.business.edit.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.Timeline;
import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.business.edit.view.TPVideoClipAreaView;
import com.taobao.taopai.business.edit.view.TPVideoHorizonScrollView;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

public class TPFontManager implements View.OnLayoutChangeListener {
    /**
     * Maximum number of text overlays; showInputPanel refuses new input once the list reaches this
     * size.
     */
    public static final int K_MAX_LIMIT = 4;
    /**
     * Length in milliseconds of the drag overlay shown on the seek bar right after a text is
     * added.
     */
    public static final int K_INIT_OVERLAY_DURATION = 3000;
    /**
     * Milliseconds per thumbnail; also the least time that must remain after the current position
     * for new text to be allowed.
     */
    public static final int DURATION_PER_IMG = 1000;
    private static final String TAG = "FontManager";
    final EditorModel model;
    private final Client client;
    final FrameLayout textEditorLayer;
    final Timeline timeline;
    TPVideoHorizonScrollView fontSeekBar;

    private TextView tvEditFont;

    private View viewParent;
    private Button btnOk;
    private Button btnFontDefault;

    private ArrayList<FontViewModel> fontViewModels = new ArrayList<>();

    /**
     * The text being edited; the seek bar's clip callbacks write to its track, and they ignore
     * drags while this is null.
     */
    FontViewModel currentModel;
    private final TextRasterizer textRasterizer = new TextRasterizer();

    /**
     * Layer size used for the last rebuild; reconstructExistFont skips rebuilding when the new
     * size matches.
     */
    int layerWidth;
    int layerHeight;

    private Context context;

    /**
     * The context must implement EditorHost, because the text editor layer is obtained by casting
     * it.
     */
    public TPFontManager(
            Context context,
            View viewContainer,
            Client client,
            EditorModel model) {
        this.context = context;

        textEditorLayer = ((EditorHost) context).getTextEditorLayer();
        textEditorLayer.addOnLayoutChangeListener(this);

        this.client = client;
        this.model = model;
        this.timeline = model.getTimeline();

        initViews(context, viewContainer);
        // At this point the recorded layer size is still 0x0, so existing tracks are rebuilt
        // unless the layer itself has no size yet.
        reconstructExistFont(textEditorLayer.getWidth(), textEditorLayer.getHeight());

    }

    /**
     * Turns off editing on every text and hides the drag overlay, so new input starts with nothing
     * selected.
     */
    private void hideCurrentFontStyle() {
        //所有的文字都包含
        for (FontViewModel singleTouchViewFontViewModel : fontViewModels) {
            singleTouchViewFontViewModel.touchView.setEditable(false);
        }
        fontSeekBar.hideDragOverlay();
    }


    private void initViews(Context context, View viewContainer) {
        LayoutInflater.from(context).inflate(R.layout.tp_edit_font_edit_layout, (ViewGroup) viewContainer);
        fontSeekBar = viewContainer.findViewById(R.id.tp_edit_font_seekbar);
        ThumbnailGenerator thumbnailer = model.createTimelineThumbnailer();

        int duration = timeline.getDurationMillis();
        // The clip callbacks move the selected text's in or out point, then recompute its time
        // range relative to the video track group.
        fontSeekBar.init(thumbnailer, duration, DURATION_PER_IMG, new TPVideoClipAreaView.VideoClipAreaChangedListener() {
            @Override
            public void onClipStartChanged(long millis) {
                if (currentModel != null) {
                    TextTrack fontModel = currentModel.fontModel;
                    ProjectCompat.setInPointMillis(fontModel, (int) millis);
                    ProjectCompat.writeRelativeTimeRange(fontModel, model.getVideoTrackGroup());
                }

            }

            @Override
            public void onClipEndChanged(long millis) {
                if (currentModel != null) {
                    TextTrack fontModel = currentModel.fontModel;
                    ProjectCompat.setOutPointMillis(fontModel, (int) millis);
                    ProjectCompat.writeRelativeTimeRange(fontModel, model.getVideoTrackGroup());
                }
            }

            @Override
            public void onDragStart() {
                fontSeekBar.disableInterceptTouchEvent(); // To disable event interception by parent views.
            }

            @Override
            public void onDragEnd() {
                fontSeekBar.enableInterceptTouchEvent(); // To enable event interception by parent views.
            }
        });
        fontSeekBar.hideDragOverlay();

        //滚动缩略图时同步时间轴
        fontSeekBar.setScrollListener(new TPVideoHorizonScrollView.IHorizonScrollListener() {
            @Override
            public void onScrollChanged(float scrollPercent) {
                // Converts the scroll fraction to a time; for example, a 10000 ms timeline
                // scrolled to 0.25 seeks to 2500 ms.
                int targetDuration = (int) (timeline.getDurationMillis() * scrollPercent);
                model.getTimeline().seekToMillis(targetDuration);
            }

            @Override
            public void onVideoClipTouched() {
                timeline.pause();
            }
        });

        tvEditFont = (TextView) viewContainer.findViewById(R.id.tev_edit_font);
        tvEditFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动键盘输入模式
                showInputPanel(-1);
            }
        });

        // Posted so the layer's size is read after layout; reconstructExistFont compares later
        // sizes against these values.
        tvEditFont.post(new Runnable() {
            @Override
            public void run() {
                layerWidth = textEditorLayer.getWidth();
                layerHeight = textEditorLayer.getHeight();
            }
        });
    }


    /**
     * Visibility uses a half-open range: with in 1000 and out 4000, a text shows from 1000 ms up
     * to 3999 ms and is hidden at 4000. Every text also loses its editable state here.
     */
    private void preViewFonts(int time) {
        if (fontViewModels == null || fontViewModels.size() == 0) {
            return;
        }
        for (FontViewModel singleTouchViewFontViewModelpreViewFont : fontViewModels) {
            //时间超出了当前时间轴的范围，字体就不需要显示
            if (ProjectCompat.getInPointMillis(singleTouchViewFontViewModelpreViewFont.fontModel) <= time
                    && time < ProjectCompat.getOutPointMillis(singleTouchViewFontViewModelpreViewFont.fontModel)) {
                singleTouchViewFontViewModelpreViewFont.touchView.setVisibility(View.VISIBLE);
            } else {
                singleTouchViewFontViewModelpreViewFont.touchView.setVisibility(View.GONE);
            }
            //可编辑的文字都变得不可编辑
            if (singleTouchViewFontViewModelpreViewFont.touchView.isEditable()) {
                singleTouchViewFontViewModelpreViewFont.touchView.setEditable(false);
            }
        }
    }

    /**
     * When a text becomes editable, its in and out points are shown as the seek bar's draggable
     * range; otherwise the range is hidden.
     */
    private void setFontEditable(@NonNull FontViewModel fontViewModel, boolean editable) {
        fontViewModel.touchView.setEditable(editable);
        //将可编辑区域的时间传递给协同的时间轴，供用户拖动;
        if (editable) {
            fontSeekBar.showDragOverlayRange(ProjectCompat.getInPointMillis(fontViewModel.fontModel),
                    ProjectCompat.getOutPointMillis(fontViewModel.fontModel));
        } else {
            fontSeekBar.hideDragOverlay();
        }

    }

    /**
     * The index is -1 when called from the edit-text button.
     */
    final void showInputPanel(int currentEditingFontIndex) {
        int currentTime = timeline.getCurrentTimeMillis();
        int durationMillis = timeline.getDurationMillis();

        //剩余时长小于每帧时长时不显示
        if (durationMillis - currentTime < DURATION_PER_IMG) {
            Toast.makeText(context, context.getResources().getString(R.string.tp_edit_font_not_enough_time_left), Toast.LENGTH_SHORT).show();
            return;
        }

        timeline.pause();
        //字体数量已达上限
        if (fontViewModels.size() == K_MAX_LIMIT) {
            Toast.makeText(context, context.getResources().getString(R.string.tp_edit_font_max_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        hideCurrentFontStyle();
        Log.d(TAG, "showInputPanel", new Throwable());
        // Hands the request to the client together with the index.
        client.onInputText(this, currentEditingFontIndex);
    }

    /**
     * An empty or null list leaves the layer untouched; otherwise every existing child is removed,
     * and the views are added in list order.
     */
    public void fontAttachViews(ArrayList<FontViewModel> fontViewModels) {
        if (fontViewModels == null || fontViewModels.size() == 0) {
            return;
        }
        textEditorLayer.removeAllViews();

        for (FontViewModel singleTouchViewFontViewModelfontAttach : fontViewModels) {
            textEditorLayer.addView(singleTouchViewFontViewModelfontAttach.touchView);
        }
    }

    public void fontViewCreated(FontViewModel fontViewModel) {
        textEditorLayer.addView(fontViewModel.touchView);
    }

    /**
     * Passes the new frame size to reconstructExistFont, which does nothing when the size is
     * unchanged.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int frameWidth = right - left;
        int frameHeight = bottom - top;
        reconstructExistFont(frameWidth, frameHeight);
    }

    /**
     * Creates a track and a view for the text, centered in the frame. Its normalized width and
     * height are the bitmap's size divided by the model's size. Example: a 300 px bitmap with a
     * model width of 1080 gives about 0.278, so left is about 0.361 and right about 0.639.
     */
    public void onTextInputResult(String text, float size, int color, int typeFace) {
        TextTrack fontModel = model.createTextTrack();
        fontModel.setFontSize(size);
        fontModel.setTextColor(color);
        fontModel.setText(text);
        fontModel.setTypeface(typeFace);

        currentModel = new FontViewModel();
        currentModel.fontModel = fontModel;
        TPSingleTouchView touchView = new TPSingleTouchView(context);
        Bitmap bitmap = textRasterizer.getTextLine(text, size, color, typeFace);
        touchView.setImageBitmap(bitmap);
        touchView.setOnDeleteListener(new FontViewDeleteListenerImpl(touchView));
        touchView.setOnClickListener(new FontViewClickListenerImpl(touchView));

        int bgLayerWidth = model.getWidth();
        int bgLayerHeight = model.getHeight();
        int frameWidth = textEditorLayer.getWidth();

        float fontSizePercent = 1f * bitmap.getWidth() / bgLayerWidth;
        float fontSizePercentV = 1f * bitmap.getHeight() / bgLayerHeight;
        ProjectCompat.setLeftUNorm(fontModel, 0.5f - fontSizePercent / 2);
        ProjectCompat.setRightUNorm(fontModel, 0.5f + fontSizePercent / 2);
        ProjectCompat.setTopUNorm(fontModel, 0.5f - fontSizePercentV / 2);
        ProjectCompat.setBottomUNorm(fontModel, 0.5f + fontSizePercentV / 2);

        // This reduces to frameWidth / bgLayerWidth; for example, a 540 px frame over a 1080 px
        // model draws the bitmap at scale 0.5.
        float scale = 1f * fontSizePercent * frameWidth / bitmap.getWidth();

        touchView.setCenterPoint(new PointF(frameWidth / 2, textEditorLayer.getHeight() / 2));
        touchView.setImageScale(scale);

        currentModel.touchView = touchView;
        fontViewModels.add(currentModel);
        // The track is added to the model immediately, so a text that is never saved still exists
        // in the model.
        model.addTextLine(fontModel);

        fontViewCreated(currentModel);

        fontSeekBar.showInitDragOverlay(K_INIT_OVERLAY_DURATION);
    }

    /**
     * Maps the time to a fraction of the duration to move the seek bar, then updates which texts
     * are visible and clears the drag overlay.
     */
    public void onTimeChanged(long time) {
        fontSeekBar.slideViewTo((time * 1.0f) / timeline.getDurationMillis());
        preViewFonts((int) time);
        fontSeekBar.hideDragOverlay();
    }

    //对存量数据进行重建
    public void reconstructExistFont(int frameWidth, int frameHeight) {
        TrackGroup fontModels = model.getFontModels();//当前字体模组
        if (fontModels == null || !fontModels.hasChildNodes()) {
            return;
        }

        if (layerWidth == frameWidth && layerHeight == frameHeight) {
            //size同 无须构建
            return;
        }

        // The new size is stored before rebuilding, so a repeated layout pass at the same size
        // returns early.
        layerWidth = frameWidth;
        layerHeight = frameHeight;
        //size不同 重新计算
        fontViewModels.clear();
        for (Node childNode : fontModels.getChildNodes()) {
            TextTrack textModel = (TextTrack) childNode;
            TPSingleTouchView touchView = new TPSingleTouchView(context);
            Bitmap bitmap = textRasterizer.getTextLine(textModel.getText(), textModel.getFontSize(), textModel.getTextColor(), textModel.getTypeface());
            touchView.setImageBitmap(bitmap);

            float scalePercent = textModel.getRightValue() - textModel.getLeftValue();

            float realScale = scalePercent / bitmap.getWidth() * layerWidth;
            touchView.setImageScale(realScale);

            float centerX = (textModel.getLeftValue() + textModel.getRightValue()) * frameWidth / 2;
            float centerY = (textModel.getTopValue() + textModel.getBottomValue()) * frameHeight / 2;
            touchView.setCenterPoint(new PointF(centerX, centerY));

            //回存
            FontViewModel fontViewModel = new FontViewModel();
            fontViewModel.fontModel = textModel;
            fontViewModel.touchView = touchView;
            fontViewModels.add(fontViewModel);

            touchView.setOnDeleteListener(new FontViewDeleteListenerImpl(touchView));
            touchView.setOnClickListener(new FontViewClickListenerImpl(touchView));
            touchView.setEditable(false);
        }
        //找到最后一个字体 给予选中态
        currentModel = fontViewModels.get(fontModels.getChildNodes().getLength() - 1);
        currentModel.touchView.setEditable(true);
        fontAttachViews(fontViewModels);
        preViewFonts(timeline.getCurrentTimeMillis());
    }


    public void saveFonts() {
        saveFonts(textEditorLayer.getWidth(), textEditorLayer.getHeight());
    }

    //保存当前字体模型
    public void saveFonts(int frameWidth, int frameHeight) {
        //将字体数据和模型回存
        model.clearTextLines();
        for (FontViewModel fontViewModel : fontViewModels) {
            TPSingleTouchView touchView = fontViewModel.touchView;
            int left = touchView.getLeft() + touchView.getControlWidth() / 2;
            int top = touchView.getTop() + touchView.getControlHeight() / 2;
            int right = touchView.getRight() - touchView.getControlWidth() / 2;
            int bottom = touchView.getBottom() - touchView.getControlHeight() / 2;

            ProjectCompat.setLeftUNorm(fontViewModel.fontModel, left / (float) frameWidth);
            ProjectCompat.setTopUNorm(fontViewModel.fontModel, top / (float) frameHeight);
            ProjectCompat.setRightUNorm(fontViewModel.fontModel, right / (float) frameWidth);
            ProjectCompat.setBottomUNorm(fontViewModel.fontModel, bottom / (float) frameHeight);

            model.addTextLine(fontViewModel.fontModel);
        }

    }

    /**
     * Calls readRelativeTimeRange on every text's track against the current video track group.
     */
    public void updateEffectPoint() {
        //更新字体相对的时间轴的时间值；用于预览作用
        TrackGroup videoTrackGroup = model.getVideoTrackGroup();
        for (FontViewModel fontViewModelupdateTime : fontViewModels) {
            ProjectCompat.readRelativeTimeRange(fontViewModelupdateTime.fontModel, videoTrackGroup);
        }
    }

    //客户端监听
    public interface Client {

        void onInputText(TPFontManager manager, int currentEditingFontIndex);
    }


    /**
     * A tap pauses playback and makes the tapped text the current, editable one, with its range
     * shown on the seek bar; every other text becomes non-editable.
     */
    private class FontViewClickListenerImpl implements View.OnClickListener {
        TPSingleTouchView singleTouchView;

        public FontViewClickListenerImpl(TPSingleTouchView singleTouchView) {
            this.singleTouchView = singleTouchView;
        }

        @Override
        public void onClick(View v) {
            timeline.pause();
            for (FontViewModel fontViewModel : fontViewModels) {
                if (fontViewModel.touchView != singleTouchView) {
                    //选中的不变动其他的收回起来
                    fontViewModel.touchView.setEditable(false);
                } else {
                    //选中当前时
                    currentModel = fontViewModel;//存档当前编辑的
                    setFontEditable(fontViewModel, true);
                }
            }
        }
    }

    /**
     * Removes the view from its parent, then removes the first FontViewModel that holds that view,
     * along with its text line in the model.
     */
    private class FontViewDeleteListenerImpl implements TPSingleTouchView.OnDeleteListener {
        TPSingleTouchView singleTouchView;

        public FontViewDeleteListenerImpl(TPSingleTouchView singleTouchView) {
            this.singleTouchView = singleTouchView;
        }

        @Override
        public void onDelete() {
            //控件的删除
            fontSeekBar.hideDragOverlay();
            ViewGroup viewGroup = (ViewGroup) singleTouchView.getParent();
            viewGroup.removeView(singleTouchView);
            //数据模型的删除 同步删除相应的textLine
            for (int i = 0; i < fontViewModels.size(); i++) {
                if (fontViewModels.get(i).touchView == singleTouchView) {
                    FontViewModel fontViewModel = fontViewModels.get(i);
                    fontViewModels.remove(fontViewModel);
                    model.removeTextLine(fontViewModel.fontModel);
                    // Stops right after the removal, so the index loop does not continue over the
                    // shifted list.
                    break;
                }
            }
        }
    }
}
