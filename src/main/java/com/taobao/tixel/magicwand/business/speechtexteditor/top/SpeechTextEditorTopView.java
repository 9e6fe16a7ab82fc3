/*
 * The editor's top bar, a FrameLayout holding a back icon at the left, a centered title and a red
 * rounded export button at the right. Children are added in that order, so if they overlap, later
 * ones draw above earlier ones. Only the export button gets a click listener here, and it forwards
 * taps to ExportListener. hideControls and showControls toggle both buttons together, while the
 * title always stays visible.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.top;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class SpeechTextEditorTopView extends FrameLayout {

    private ImageView backButton;
    private TextView exportButton;

    public SpeechTextEditorTopView(@NonNull Context context, ExportListener listener) {
        super(context);
        setupViews(listener);
    }

    private void setupViews(ExportListener listener) {
        createBackButton();
        createTitle();
        createExportButton(listener);
    }

    /**
     * Static, so the click lambda holds only the listener and not this view.
     */
    private static void handleExportClick(ExportListener listener, View v) {
        listener.onExportClick();
    }

    private void createTitle() {
        TextView title = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 16);
        title.setText(R.string.speech_text_editor_title);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(title, lp);
    }

    private void createBackButton() {
        backButton = new ImageView(getContext());
        // No click listener is set here; the button only gets this id and its icon.
        backButton.setId(R.id.activity_back_id);
        backButton.setImageResource(R.drawable.ic_back);
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ThemeConstants.dimen16Dp;
        addView(backButton, lp);
    }

    private void createExportButton(ExportListener listener) {
        exportButton = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        exportButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp20));
        exportButton.setGravity(Gravity.CENTER);
        exportButton.setText(R.string.export);

        exportButton.setOnClickListener(v -> handleExportClick(listener, v));
        // The button has a fixed size of 60dp by 29dp, so long export text is not given more room.
        LayoutParams lp = new LayoutParams(ThemeConstants.dp60, ThemeConstants.dimen29Dp);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.rightMargin = ThemeConstants.dp12;
        addView(exportButton, lp);
    }

    public void hideControls() {
        // GONE rather than INVISIBLE; in a FrameLayout this does not move the title, which stays
        // centered on its own gravity.
        backButton.setVisibility(View.GONE);
        exportButton.setVisibility(View.GONE);
    }

    public void showControls() {
        backButton.setVisibility(View.VISIBLE);
        exportButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called once for each tap on the export button.
     */
    public interface ExportListener {

        void onExportClick();
    }
}
