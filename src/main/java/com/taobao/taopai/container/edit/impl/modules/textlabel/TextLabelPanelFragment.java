/*
 * Runs the text-label panel: a thumbnail timeline and a button that opens a text input dialog. A
 * confirmed input builds a new TextTrack, makes it the module group's current model and calls
 * addFont. It then shows an initial drag overlay K_INIT_OVERLAY_DURATION long. Dragging the
 * overlay edges writes the current track's in and out points, and scrolling the timeline seeks the
 * player. Playback progress moves the timeline and hides the overlay. The panel callbacks show or
 * hide the overlay when a label's edit state changes or a label is removed.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.TextInputDialogFragment;
import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.business.edit.view.TPVideoClipAreaView;
import com.taobao.taopai.business.edit.view.TPVideoHorizonScrollView;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.dom.v1.TextTrack;

import java.util.ArrayList;

public final class TextLabelPanelFragment extends CustomFragment<TextLabelPanelFragmentModule>
    implements IObserver
{
    VideoEditor mVideoEditor;

    private DecorationEditor mDecorationEditor;

    private TextInputDialogFragment textInputDialogFragment;

    /**
     * Request code set on the dialog as target fragment, so its result comes back through
     * onActivityResult.
     */
    private static final int REQUEST_CODE_TEXT_INPUT = 0x100;

    /**
     * Highest number of labels; showInputPanel refuses a new one once the list size equals this.
     */
    public static final int K_MAX_LIMIT = 4;
    /**
     * Passed to fontSeekBar.init as the time span per thumbnail, next to the total duration.
     */
    public static final int DURATION_PER_IMG = 1000;
    /**
     * Both the minimum playback time that must remain before a new label can be added and the
     * length of its first drag overlay.
     */
    public static final int K_INIT_OVERLAY_DURATION = 3000;

    private TextView tvEditFont;

    private ArrayList<FontViewModel> fontViewModels;

    PlayerController mPlayerController;

    TPVideoHorizonScrollView fontSeekBar;

    /**
     * Takes every label out of edit mode and hides the timeline overlay before a new label is
     * started.
     */
    private void hideCurrentFontStyle()
    {
        for (FontViewModel fontViewModel : this.fontViewModels)
        {
            fontViewModel.touchView.setEditable(false);
        }
        this.fontSeekBar.hideDragOverlay();
    }

    /**
     * Ignores any result other than RESULT_OK. The value read with getTypeface is passed on as the
     * typeface id, even though its local name says colorResId.
     */
    private void onTextInputResult(int resultCode, Intent data)
    {
        if (Activity.RESULT_OK != resultCode)
        {
            return;
        }
        String text = TextInputDialogFragment.getText(data);
        int colorResId = TextInputDialogFragment.getTypeface(data);
        int textColor = TextInputDialogFragment.getTextColor(data);
        onTextInputResult(text, TextInputDialogFragment.getTextSize(data), textColor, colorResId);
    }

    /**
     * The time check runs before pausing. Example: duration 10000 and current 8000 leave 2000 <
     * 3000, so a toast is shown and nothing else happens. The label-count check comes after the
     * pause.
     */
    private void showInputPanel(int typeFace) {
        int currentMs = this.mPlayerController.getCurrentMs();
        if (this.mPlayerController.getDurationMs() - currentMs < K_INIT_OVERLAY_DURATION)
        {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.tp_edit_font_not_enough_time_left), Toast.LENGTH_SHORT).show();
            return;
        }
        this.mPlayerController.pause();
        if(this.fontViewModels.size() == K_MAX_LIMIT){
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.tp_edit_font_max_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        hideCurrentFontStyle();

        // Clears the old dialog's target before a new one is made, so that dialog no longer
        // reports to this fragment.
        if (null != this.textInputDialogFragment)
        {
            this.textInputDialogFragment.setTargetFragment(null, 0);
        }

        TextInputDialogFragment.Builder builder = new TextInputDialogFragment.Builder().setTypeface(typeFace);
        this.textInputDialogFragment = builder.get(null, -1);
        this.textInputDialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_INPUT);
        this.textInputDialogFragment.show(getActivity().getSupportFragmentManager(), "text-input");
    }

    /**
     * Handles only REQUEST_CODE_TEXT_INPUT; other codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_TEXT_INPUT:
            {
                onTextInputResult(resultCode, data);
                break;
            }
            default:
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onEditorDataChanged(String type)
    {
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Starts with an empty shared label list and no current model before any callback is
        // registered.
        this.getModule().getModuleGroup().getFontViewModels().clear();
        this.getModule().getModuleGroup().mCurrentModel = null;

        this.mVideoEditor = getModule().getEditorSession().getVideoEditor();
        this.mDecorationEditor = getModule().getEditorSession().getDecorationEditor();
        this.mPlayerController = getModule().getEditorSession().getPlayController();
        this.fontViewModels = getModule().getModuleGroup().getFontViewModels();
        getModule().getEditorSession().addObserver(this);

        getModule().getModuleGroup().registerPanelInterface(new TextLabelModuleGroup.IPanelInterface()
        {
            @Override
            public void fontEditable(FontViewModel model, boolean editable)
            {
                if (editable)
                {
                    fontSeekBar.showDragOverlayRange(
                        ProjectCompat.getInPointMillis(model.fontModel),
                        ProjectCompat.getOutPointMillis(model.fontModel));
                }
                else
                {
                    fontSeekBar.hideDragOverlay();
                }
            }

            @Override
            public void removeFont()
            {
                fontSeekBar.hideDragOverlay();
            }
        });

        // The background colour is applied only for a non-empty key_module_bgcolor whose resource
        // lookup does not return Integer.MIN_VALUE.
        if(getArguments() != null){
            String bgColor = getArguments().getString("key_module_bgcolor");
            if(bgColor != null && !"".equals(bgColor)){
                int colorId = CustomManager.getInstance().getResourceId(bgColor);
                if(colorId != Integer.MIN_VALUE){
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
                }
            }
        }

        this.fontSeekBar = (TPVideoHorizonScrollView) view.findViewById(R.id.tp_edit_font_seekbar);
        final ThumbnailGenerator generator = this.mVideoEditor.createTimelineThumbnailer();
        final int duration = (int) this.mVideoEditor.getDurationMs();
        this.fontSeekBar.init(generator, duration, DURATION_PER_IMG, new TPVideoClipAreaView.VideoClipAreaChangedListener()
        {
            @Override
            public void onClipEndChanged(long time)
            {
                // Edge changes apply only to the current model; with no current model the drag
                // does nothing.
                final FontViewModel fontViewModel = getModule().getModuleGroup().mCurrentModel;
                if (null != fontViewModel)
                {
                    final TextTrack fontModel = fontViewModel.fontModel;

                    ProjectCompat.setOutPointMillis(fontModel, (int) time);
                    // After the out point is set, the range is written back relative to the
                    // video's slices. The start handler below does the same for the in point.
                    ProjectCompat.writeRelativeTimeRange(fontModel, mVideoEditor.getSlices());
                }
            }

            @Override
            public void onClipStartChanged(long time)
            {
                final FontViewModel fontViewModel = getModule().getModuleGroup().mCurrentModel;
                if (null != fontViewModel)
                {
                    final TextTrack fontModel = fontViewModel.fontModel;

                    ProjectCompat.setInPointMillis(fontModel, (int) time);
                    ProjectCompat.writeRelativeTimeRange(fontModel, mVideoEditor.getSlices());
                }
            }

            @Override
            public void onDragStart()
            {
                // Stops the scroll view from intercepting touches while an overlay edge is
                // dragged; onDragEnd turns interception back on.
                fontSeekBar.disableInterceptTouchEvent();
            }

            @Override
            public void onDragEnd()
            {
                fontSeekBar.enableInterceptTouchEvent();
            }
        });
        this.fontSeekBar.hideDragOverlay();

        this.fontSeekBar.setScrollListener(new TPVideoHorizonScrollView.IHorizonScrollListener()
        {
            @Override
            public void onScrollChanged(float progress)
            {
                // Progress is a fraction of the full duration. Example: 0.5 of 10000 ms seeks to
                // 5000.
                int milliSeconds = (int) (mPlayerController.getDurationMs() * progress);
                mPlayerController.seekToTime(milliSeconds);
            }

            @Override
            public void onVideoClipTouched()
            {
                mPlayerController.pause();
            }
        });

        this.tvEditFont = (TextView)view.findViewById(R.id.tev_edit_font);
        this.tvEditFont.setOnClickListener(v -> showInputPanel(-1));
    }

    @Override
    public void onCommandResponse(String type, Object data)
    {
    }

    @Override
    public void onPlayStateChanged(String type, Object data)
    {
        switch (type)
        {
            case "state_player_video_progress":
                int currentMs = (int) data;
                // Converts the position to a fraction before sliding. Example: 2500 of 10000 ms is
                // 0.25. Every progress tick also hides the drag overlay.
                fontSeekBar.slideViewTo(currentMs * 1.0f /  mPlayerController.getDurationMs());
                fontSeekBar.hideDragOverlay();

                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getModule().getEditorSession().removeObserver(this);
        // Removing the observer and panel interface keeps the session and module group from
        // calling into this fragment after it is destroyed.
        getModule().getModuleGroup().unRegisterPanelInterface();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.ly_textlabel_panel, (ViewGroup)null);
    }

    /**
     * mCurrentModel, with its fontModel, must be set before addFont. The overlay's callback builds
     * the view from that field.
     */
    public void onTextInputResult(String text, float textSize, int textColor, int typefaceId)
    {
        TextTrack fontModel = mDecorationEditor.createTextTrack();
        fontModel.setFontSize(textSize);
        fontModel.setTextColor(textColor);
        fontModel.setText(text);
        fontModel.setTypeface(typefaceId);

        getModule().getModuleGroup().mCurrentModel = new FontViewModel();
        getModule().getModuleGroup().mCurrentModel.fontModel = fontModel;

        getModule().getModuleGroup().addFont();

        this.fontSeekBar.showInitDragOverlay(K_INIT_OVERLAY_DURATION);
    }
}
