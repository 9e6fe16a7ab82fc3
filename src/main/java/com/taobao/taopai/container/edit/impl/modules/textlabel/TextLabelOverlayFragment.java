/*
 * Shows each text label as a movable touch view over the video preview and keeps those views in
 * step with the decoration editor's "type_font" text tracks. When the module group calls the
 * registered overlay callback, createView turns the current model's text into a bitmap, centres it
 * and adds the view; its track is then added as a decoration. After the first layout,
 * reconstructExistFont rebuilds views from the existing decorations. Playback progress hides
 * labels outside their time window. commit rewrites each label's normalized bounds from its
 * on-screen position. The fontViewModels list comes from the module group, so other holders of
 * that group see the same entries.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public final class TextLabelOverlayFragment extends CustomFragment<TextLabelOverlayFragmentModule>
    implements IObserver
{
    private VideoEditor mVideoEditor;

    private DecorationEditor mDecorationEditor;

    private PlayerController mPlayerController;

    /**
     * Root of the inflated layout. Label views are added to it, and its size is the frame used to
     * convert between pixels and normalized coordinates.
     */
    ViewGroup mContainerView;

    /**
     * Container size captured by the runnable posted in onViewCreated. It stays 0 until that
     * runnable runs, and saveFonts() divides by it.
     */
    int height;
    int width;

    /**
     * Same list instance as the module group's getFontViewModels(). It is modified in place, never
     * replaced.
     */
    private ArrayList<FontViewModel> fontViewModels;

    /**
     * Needs a laid-out container because it reads its width and height. The label takes the same
     * share of the video width as its bitmap does, centred at 0.5. Example: a 200 px bitmap on an
     * 800 px video gives widthUNorm 0.25, so left is 0.375 and right is 0.625.
     */
    private TextTrack createView(FontViewModel fontViewModel)
    {
        final TPSingleTouchView view = new TPSingleTouchView(getContext());

        final Bitmap textBitmap = this.textRasterizer.getTextLine(fontViewModel.fontModel.getText(), fontViewModel.fontModel.getFontSize(), fontViewModel.fontModel.getTextColor(), fontViewModel.fontModel.getTypeface());
        view.setImageBitmap(textBitmap);
        view.setOnDeleteListener(new FontViewDeleteListenerImpl(view));
        view.setOnClickListener(new FontViewClickListenerImpl(view));

        int videoWidth = this.mVideoEditor.getVideoWidth();
        int videoHeight = this.mVideoEditor.getVideoHeight();
        int frameWidth = this.mContainerView.getWidth();

        // The float cast keeps this from becoming integer division, which would truncate any
        // fraction below 1 to 0.
        float widthUNorm = textBitmap.getWidth() / (float)videoWidth;
        float heightUNorm = textBitmap.getHeight() / (float)videoHeight;

        TextTrack fontModel = fontViewModel.fontModel;
        ProjectCompat.setLeftUNorm(fontModel, 0.5f - widthUNorm / 2);
        ProjectCompat.setRightUNorm(fontModel, 0.5f + widthUNorm / 2);
        ProjectCompat.setTopUNorm(fontModel, 0.5f - heightUNorm / 2);
        ProjectCompat.setBottomUNorm(fontModel, 0.5f + heightUNorm / 2);

        //这里本质上就是frameWidth/videoWidth
        float scale = widthUNorm * frameWidth / textBitmap.getWidth();
        view.setCenterPoint(new PointF(frameWidth / 2, this.mContainerView.getHeight() / 2));
        view.setImageScale(scale);

        // The view is attached to the model before anything else uses it, because the click and
        // delete listeners find their model by comparing touchView identity.
        fontViewModel.touchView = view;
        this.fontViewCreated(fontViewModel);
        return fontModel;
    }

    private final TextRasterizer textRasterizer = new TextRasterizer();


    /**
     * Pauses playback, then walks all models. The clicked one becomes the module group's current
     * model and is made editable. Every other label is made non-editable, so at most one is
     * editable afterwards.
     */
    private class FontViewClickListenerImpl implements View.OnClickListener
    {
        TPSingleTouchView singleTouchView;
        public FontViewClickListenerImpl(TPSingleTouchView singleTouchView)
        {
            this.singleTouchView = singleTouchView;
        }

        @Override
        public void onClick(View v)
        {
            TextLabelOverlayFragment.this.mPlayerController.pause();
            for(FontViewModel model : fontViewModels)
            {
                if (model.touchView == singleTouchView){
                    getModule().getModuleGroup().mCurrentModel = model;
                    setFontEditable(model,true);
                }else{
                    model.touchView.setEditable(false);
                }
            }
        }
    }

    /**
     * Tells the module group first, then detaches the view. It removes the first model whose
     * touchView is this view, along with a decoration built around that model's track.
     */
    private class FontViewDeleteListenerImpl implements TPSingleTouchView.OnDeleteListener
    {
        TPSingleTouchView singleTouchView;

        public FontViewDeleteListenerImpl(TPSingleTouchView singleTouchView)
        {
            this.singleTouchView = singleTouchView;
        }

        @Override
        public void onDelete()
        {
            TextLabelOverlayFragment.this.getModule().getModuleGroup().removeFont();
            ((ViewGroup)this.singleTouchView.getParent()).removeView(singleTouchView);
            for (int i = 0; i < TextLabelOverlayFragment.this.fontViewModels.size(); i++)
            {
                FontViewModel fontViewModel = TextLabelOverlayFragment.this.fontViewModels.get(i);
                if (fontViewModel.touchView == singleTouchView)
                {
                    TextLabelOverlayFragment.this.fontViewModels.remove(fontViewModel);
                    DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
                    decoration.type = "type_font";
                    decoration.data = fontViewModel.fontModel;
                    TextLabelOverlayFragment.this.mDecorationEditor.removeDecoration(decoration);
                    // The break stops index iteration right after remove(), which has shifted the
                    // later elements down by one.
                    break;
                }
            }
        }
    }

    /**
     * Keeps the view's edit state and the module group's state the same by setting both from one
     * flag.
     */
    private void setFontEditable(@NonNull FontViewModel model, boolean isEditable)
    {
        model.touchView.setEditable(isEditable);
        getModule().getModuleGroup().setFontEditable(model, isEditable);
    }

    /**
     * Uses a half-open window: a label with in 1000 and out 4000 shows from 1000 ms through 3999
     * ms and is gone at 4000. Each call also drops edit mode on every label.
     */
    private void preViewFonts(int currentMs)
    {
        if(this.fontViewModels == null || this.fontViewModels.size() == 0)
        {
            return;
        }
        for (FontViewModel fontViewModel : this.fontViewModels)
        {
            if(ProjectCompat.getInPointMillis(fontViewModel.fontModel) <= currentMs
                && currentMs < ProjectCompat.getOutPointMillis(fontViewModel.fontModel)){
                fontViewModel.touchView.setVisibility(View.VISIBLE);
            }
            else
            {
                fontViewModel.touchView.setVisibility(View.GONE);
            }
            if (fontViewModel.touchView.isEditable())
            {
                fontViewModel.touchView.setEditable(false);
            }
        }
    }

    @Override
    public void onEditorDataChanged(String type)
    {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflates with no parent, so the returned root is the bare layout root. onViewCreated
        // casts that root to ViewGroup.
        return inflater.inflate(R.layout.ly_textlabel_overlay, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mContainerView =  (ViewGroup) view;

        this.mVideoEditor = getModule().getEditorSession().getVideoEditor();
        this.mDecorationEditor = getModule().getEditorSession().getDecorationEditor();
        this.mPlayerController = getModule().getEditorSession().getPlayController();
        fontViewModels = getModule().getModuleGroup().getFontViewModels();
        getModule().getEditorSession().addObserver(this);

        // The callback reads mCurrentModel, so the caller must already have set it with a
        // fontModel. The view is created first, then the model is added to the shared list, then
        // its track is registered as a decoration.
        getModule().getModuleGroup().registerOverlayInterface(() ->
        {
            final TextTrack fontModel = createView(getModule().getModuleGroup().mCurrentModel);
            fontViewModels.add(getModule().getModuleGroup().mCurrentModel);
            DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
            decoration.type = "type_font";
            decoration.data = fontModel;
            mDecorationEditor.addDecoration(decoration);
        });

        // Posting defers the work until after layout, when the container's getWidth and getHeight
        // report real sizes.
        mContainerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                reconstructExistFont(mContainerView.getWidth(), mContainerView.getHeight());

                width = mContainerView.getWidth();
                height = mContainerView.getHeight();
            }
        });
    }

    @Override
    public void onCommandResponse(String type, Object data)
    {
    }

    /**
     * Only progress events matter here; their data is unboxed to an int millisecond position.
     */
    @Override
    public void onPlayStateChanged(String type, Object data)
    {
        switch (type)
        {
            case "state_player_video_progress":
                preViewFonts((int) data);
                break;
        }
    }

    @Override
    public void commit()
    {
        super.commit();
        // Runs after super.commit(). It relies on width and height having been captured by the
        // posted runnable.
        saveFonts();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops the module group from calling createView on a fragment that has been
        // torn down.
        getModule().getModuleGroup().unRegisterOverlayInterface();
        getModule().getEditorSession().removeObserver(this);
    }

    public void saveFonts()
    {
        this.saveFonts(this.width, this.height);
    }

    /**
     * Does nothing for a null or empty list. Otherwise it adds every model's view to the
     * container.
     */
    public void fontAttachViews(ArrayList<FontViewModel> views)
    {
        if (views == null || views.size() == 0) {
            return;
        }
        for(FontViewModel model : views){
            mContainerView.addView(model.touchView);
        }
    }

    /**
     * Clears all "type_font" decorations, then adds one back per model, so the decorations end up
     * matching the list exactly. Each view's bounds are trimmed by half the control size on each
     * side. Example: left 100, right 300, control width 40 gives 120 and 280; with targetWidth 400
     * that becomes 0.3 and 0.7.
     */
    public void saveFonts(int targetWidth, int targetHeight)
    {
        this.mDecorationEditor.clearDecorations("type_font");

        for(FontViewModel model : this.fontViewModels)
        {
            TPSingleTouchView touchView = model.touchView;
            final int margin = touchView.getControlWidth() / 2;
            final int marginovertical = touchView.getControlHeight() / 2;

            int uiLeft = touchView.getLeft() + margin;
            int uiTop = touchView.getTop() + marginovertical;
            int uiRight = touchView.getRight() - margin;
            int uiBottom = touchView.getBottom() - marginovertical;

            ProjectCompat.setLeftUNorm(model.fontModel, (float) uiLeft / targetWidth);
            ProjectCompat.setTopUNorm(model.fontModel, (float) uiTop / targetHeight);
            ProjectCompat.setRightUNorm(model.fontModel, (float) uiRight / targetWidth);
            ProjectCompat.setBottomUNorm(model.fontModel, (float) uiBottom / targetHeight);

            DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
            decoration.type = "type_font";
            decoration.data = model.fontModel;
            this.mDecorationEditor.addDecoration(decoration);
        }
    }

    public void fontViewCreated(FontViewModel fontViewModel)
    {
        this.mContainerView.addView(fontViewModel.touchView);
    }

    public void reconstructExistFont(int containerWidth, int containerHeight)
    {
        // Turns off rendering of the "type_font" decoration group while the labels are shown as
        // views. This happens even when there are no decorations to rebuild.
        this.mDecorationEditor.setDecorationGroupRenderable("type_font", false);
        List<DecorationEditor.Decoration> decorations = this.mDecorationEditor.getDecorations("type_font");
        if (decorations == null || decorations.size() == 0)
        {
            return;
        }
        // The list is only cleared when decorations exist, so an empty decoration set leaves
        // existing models untouched.
        this.fontViewModels.clear();
        for(DecorationEditor.Decoration decoration : decorations)
        {
            TextTrack fontModel = (TextTrack) decoration.data;
            TPSingleTouchView fontView = new TPSingleTouchView(this.getContext());

            final Bitmap textBitmap = this.textRasterizer.getTextLine(fontModel.getText(), fontModel.getFontSize(),
                fontModel.getTextColor(), fontModel.getTypeface());
            fontView.setImageBitmap(textBitmap);
            // The scale is the normalized width per bitmap pixel, multiplied by the container
            // width. Example: left 0.3, right 0.7, a 200 px bitmap and a 400 px container give 0.4
            // / 200 * 400 = 0.8. The centre x is (0.3 + 0.7) * 400 / 2 = 200.
            float scale = (fontModel.getRightValue() - fontModel.getLeftValue()) / textBitmap.getWidth();
            fontView.setImageScale(scale * containerWidth);
            PointF point = new PointF();
            point.x = (fontModel.getLeftValue() + fontModel.getRightValue()) *
                containerWidth / 2;
            point.y = (fontModel.getTopValue() + fontModel.getBottomValue()) *
                containerHeight / 2;

            fontView.setCenterPoint(point);
            FontViewModel fontViewModel = new FontViewModel();
            fontViewModel.fontModel = fontModel;
            fontViewModel.touchView = fontView;

            this.fontViewModels.add(fontViewModel);
            fontView.setOnDeleteListener(new FontViewDeleteListenerImpl(fontView));
            fontView.setOnClickListener(new FontViewClickListenerImpl(fontView));
            fontView.setEditable(false);
        }

        // The list was cleared and then filled with one model per decoration, so index
        // decorations.size() - 1 is the model of the last decoration.
        getModule().getModuleGroup().mCurrentModel = this.fontViewModels.get(decorations.size() - 1);
        getModule().getModuleGroup().mCurrentModel.touchView.setEditable(true);

        this.fontAttachViews(this.fontViewModels);
        // Applies time-window visibility for the player's current position to the rebuilt views.
        this.preViewFonts(this.mPlayerController.getCurrentMs());
        this.updateEffectPoint();
    }

    /**
     * Reads each label's time range relative to the video's slice track group.
     */
    public void updateEffectPoint()
    {
        TrackGroup slices = this.mVideoEditor.getSlices();
        for (FontViewModel fontViewModel : this.fontViewModels)
        {
            ProjectCompat.readRelativeTimeRange(fontViewModel.fontModel, slices);
        }
    }
}
