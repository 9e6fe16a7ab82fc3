/*
 * Builds the transition panel's content: a horizontal material list above a bottom row that holds
 * a duration label, a seek bar and an apply-to-all checkbox. The seek bar works in tenths of a
 * second stored offset by one, so bar progress p means p + 1 tenths and the bar's max is one below
 * the allowed maximum. Seek drags pass through SeekBarListener to the DurationListener, and the
 * panel's action clicks are forwarded to the same listener's onDialogClose.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonCheckBox;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;

public class TransferPanelView extends BottomDialogBaseView {

    /**
     * Package-visible so that SeekBarListener can update its hint text.
     */
    AppCompatSeekBar seekBar;
    /**
     * Receives both duration changes and dialog close events.
     */
    DurationListener listener;
    private FrameLayout mContentView;
    private RecyclerView mRecyclerView;
    private CommonCheckBox applyWholeCheckBox;
    private TextView durationLabel;

    public TransferPanelView(Context context, TransferPanelAdapter adapter, DurationListener listener) {
        super(context);
        this.listener = listener;
        // applyAdapter needs mRecyclerView, which only initContentView creates (through
        // getContentView), so the content must be built before this line runs.
        applyAdapter(adapter);
        showCompleteButton();
    }

    private void applyAdapter(TransferPanelAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.transition);
    }

    @Override
    protected View getContentView() {
        // Every call rebuilds the whole content tree and replaces the child view fields.
        initContentView();
        return mContentView;
    }

    private void initContentView() {
        mContentView = new FrameLayout(getContext());
        addRecyclerView();
        addDurationLabel();
        addSeekBar();
        addApplyWholeCheckBox();
    }

    private void addApplyWholeCheckBox() {
        applyWholeCheckBox = new CommonCheckBox(getContext());
        applyWholeCheckBox.setTextColor(Color.WHITE);
        applyWholeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        applyWholeCheckBox.setText(R.string.apply_to_whole);
        // Each click inverts the check state, which is read through isApplyWhole when the dialog
        // confirms.
        applyWholeCheckBox.setOnClickListener(this::toggleApplyWhole);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.bottomMargin = ThemeConstants.dimen10Dp;
        layoutParams.rightMargin = ThemeConstants.dimen16Dp;
        mContentView.addView(applyWholeCheckBox, layoutParams);
    }

    private void addDurationLabel() {
        durationLabel = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        durationLabel.setText(R.string.transition_duration);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ThemeConstants.dimen10Dp;
        layoutParams.leftMargin = ThemeConstants.dp20;
        mContentView.addView(durationLabel, layoutParams);
    }

    private void addSeekBar() {
        seekBar = new AppCompatSeekBar(getContext());
        seekBar.setPadding(ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen16Dp, 0);
        seekBar.setValueHintDisplay(true);
        // The 68 dp left margin places the bar beside the label, and the negative bottom margin
        // lowers it within the bottom row.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ThemeConstants.dimen200Dp, ThemeConstants.dimen54Dp);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = ThemeConstants.dimen68Dp;
        layoutParams.bottomMargin = -ThemeConstants.dimen10Dp;
        mContentView.addView(seekBar, layoutParams);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    private void addRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.addItemDecoration(new SpacingDecoration(this));
        mRecyclerView.setLayoutManager(layoutManager);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin leaves room under the list for the label, bar and checkbox row.
        layoutParams.bottomMargin = ThemeConstants.dp60;
        mContentView.addView(mRecyclerView, layoutParams);
    }

    private void toggleApplyWhole(View view) {
        applyWholeCheckBox.setCheck(!applyWholeCheckBox.isCheck());
    }

    @Override
    protected void onActionClick(int type) {
        // The type is passed through unchanged, and TransferDialog treats 1 as confirm.
        listener.onDialogClose(type);
    }

    public boolean isApplyWhole() {
        return applyWholeCheckBox.isCheck();
    }

    public int getSeekProgress() {
        // Adds back the offset, so bar progress 4 returns 5 tenths.
        return seekBar.getProgress() + 1;
    }

    public void setSeekValue(int value) {
        // A value of 3 tenths sets progress 2 and shows the hint "0.3s".
        seekBar.setProgress(value - 1);
        seekBar.setHintText(value * 1.0 / 10 + "s");
    }

    public void setSeekMax(int max) {
        // A max of 6 tenths gives a bar max of 5, so values run from 1 to 6.
        seekBar.setMax(max - 1);
    }

    /**
     * The label and the bar are shown or hidden together; the presenter hides them when no
     * transition is applied.
     */
    public void setDurationViewVisibility(boolean visible) {
        durationLabel.setVisibility(visible ? VISIBLE : GONE);
        seekBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Extends the close listener so that one implementation can take both callbacks.
     */
    public interface DurationListener extends PresenterBottomDialog.OnDialogCloseListener {
        void onDurationSelected(int progress);
    }
}
