/*
 * A BottomDialogBaseView whose content is a row with the current value text at left, the max text
 * at right and a seek bar between them. The base constructor calls getContentView, which builds
 * this row and stores its widgets. This constructor then assigns options and listener, and
 * bindOptions pushes the option values into the widgets and shows the complete button. Button
 * clicks become listener.onResult, and drag events pass through SeekChangeListener, which reads
 * options and listener straight from this view.
 */
package com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;

class SeekBarView extends BottomDialogBaseView {

    SeekBarOptions options;
    SeekBarListener listener;
    /**
     * This field shadows the base mContentView, and both hold the same layout. None of the fields
     * set in getContentView may get an initializer, because it would run after the base
     * constructor and reset them to null.
     */
    private View mContentView;
    private TextView currentText;
    private TextView maxText;
    private AppCompatSeekBar seekBar;

    SeekBarView(@NonNull Context context, @NonNull SeekBarOptions seekBarOptions, @NonNull SeekBarListener listener) {
        super(context);
        this.options = seekBarOptions;
        this.listener = listener;
        bindOptions();
    }

    private void bindOptions() {
        showCompleteButton();
        setTitleText(options.getTitle());
        // currentText shows only the starting progress; nothing in this class updates it after a
        // drag or setValue.
        currentText.setText(String.valueOf(options.getProgress()));
        maxText.setText(String.valueOf(options.getMax()));
        seekBar.setMax(options.getMax());
        seekBar.setProgress(options.getProgress());
        seekBar.setDrawCenterLine(options.isDrawCenterLine());
        // These are the params the base class passed to addView; they are replaced here to center
        // the row vertically with a 24dp top margin.
        LayoutParams layoutParams = (LayoutParams) mContentView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.topMargin = ThemeConstants.dp24;
        mContentView.setLayoutParams(layoutParams);
    }

    @Override
    protected String getTitleText() {
        // The title is null during base construction; bindOptions sets the real one from the
        // options.
        return null;
    }

    // Called from the base class constructor, before this class's fields are assigned
    @Override
    protected View getContentView() {
        mContentView = createContentLayout();
        return mContentView;
    }

    @Override
    protected void onActionClick(int result) {
        // No dismiss happens here; SeekBarDialog.onResult dismisses when it is the listener.
        listener.onResult(result == 1);
    }

    private View createContentLayout() {
        FrameLayout layout = new FrameLayout(getContext());
        currentText = ViewFactory.createTextView(getContext(), Color.WHITE, 14);
        LayoutParams currentTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        currentTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        currentTextLayoutParams.leftMargin = ThemeConstants.dimen40Dp;

        layout.addView(currentText, currentTextLayoutParams);
        maxText = ViewFactory.createTextView(getContext(), Color.WHITE, 14);
        LayoutParams maxTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        maxTextLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        maxTextLayoutParams.rightMargin = ThemeConstants.dp30;

        layout.addView(maxText, maxTextLayoutParams);
        seekBar = new AppCompatSeekBar(getContext());
        seekBar.setPadding(ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen16Dp, 0);
        // The 100 is provisional, because bindOptions sets max and the real progress right after
        // construction.
        seekBar.setProgress(100);
        seekBar.setValueHintDisplay(true);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dp60);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeConstants.dp60;
        params.rightMargin = ThemeConstants.dp60;

        layout.addView(seekBar, params);

        // The listener reads this view's options and listener when events arrive, and at this
        // point in construction both are still null.
        seekBar.setOnSeekBarChangeListener(new SeekChangeListener(SeekBarView.this));

        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen140Dp));

        return layout;
    }

    public void setValue(int value) {
        // Only the bar moves; the current value text stays unchanged.
        seekBar.setProgress(value);
    }
}
