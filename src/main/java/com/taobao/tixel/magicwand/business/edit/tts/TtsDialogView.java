/*
 * Builds the voice picker: a five-column grid of tone cells with two checkbox-style toggles below
 * it. "Apply all" sits at bottom right and "auto adjust duration" at bottom left, and both are
 * saved to preferences when clicked. Tapping a cell selects it and asks the listener for a
 * preview. The action buttons either close the dialog or confirm the selected item, which may be
 * null. selectById and onItemSelected use the adapter that getContentView creates, so they need
 * that method to have run first.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.storage.PrefsHelper;

class TtsDialogView extends BottomDialogBaseView implements EditorTTSRecyclerAdapter.ItemClickListener {

    private RecyclerView mRecyclerView;
    private EditorTTSRecyclerAdapter adapter;

    private final PanelListener listener;
    /**
     * The default true matters only until addAutoAdjustToggle reloads the saved value.
     */
    private boolean autoAdjustDuration = true;

    public TtsDialogView(@NonNull Context context, PanelListener listener) {
        super(context);
        this.listener = listener;
        showCompleteButton();
    }

    private void onApplyAllClick(TextView button, View view) {
        // The current value is read from TtsVoices rather than from a field here, and
        // TtsController reads the same isApplyAll when confirming.
        boolean selected = !TtsVoices.INSTANCE.isApplyAll();
        PrefsHelper.putBoolean(getContext(), "tts_apply_all", selected);
        button.setCompoundDrawablesWithIntrinsicBounds(selected ? R.drawable.icon_checked_blue : R.drawable.icon_uncheck_white, 0, 0, 0);
    }

    private void onAutoAdjustClick(TextView button, View view) {
        // The new value is stored on every click, so it persists even if the dialog is closed
        // without confirming.
        autoAdjustDuration = !autoAdjustDuration;
        PrefsHelper.putBoolean(getContext(), "auto_adjust_word_duration", autoAdjustDuration);
        button.setCompoundDrawablesWithIntrinsicBounds(autoAdjustDuration ? R.drawable.icon_checked_blue : R.drawable.icon_uncheck_white, 0, 0,
                                                       0);
    }

    private void setupRecyclerView(FrameLayout layout) {
        mRecyclerView = new RecyclerView(getContext());
        // The adapter copies the voice list, so the grid keeps the voices that were present when
        // the view was built.
        this.adapter = new EditorTTSRecyclerAdapter(TtsVoices.INSTANCE.getVoices(), this);
        // Five columns match the fifth-of-screen width the adapter gives each cell.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerView.addItemDecoration(new SpacingDecoration(this));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);

        // -1 is MATCH_PARENT. The grid is fixed at 220dp tall, and the 40dp bottom margin leaves
        // room for the two toggles anchored to the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, ThemeConstants.dimen220Dp);
        params.topMargin = ThemeConstants.dimen4Dp;
        params.bottomMargin = ThemeConstants.dimen40Dp;
        layout.addView(mRecyclerView, params);
    }

    private void addAutoAdjustToggle(FrameLayout layout) {
        // Re-read on each build so the field and the icon agree with the stored preference. If
        // nothing was ever saved, this gives true.
        autoAdjustDuration = PrefsHelper.getBoolean(getContext(), "auto_adjust_word_duration", Boolean.valueOf(true));
        TextView autoAdjust = new TextView(getContext());
        autoAdjust.setText(R.string.tts_auto_adjust_duration);
        autoAdjust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        autoAdjust.setTextColor(ThemeConstants.color99FFFFFF);
        autoAdjust.setCompoundDrawablesWithIntrinsicBounds(autoAdjustDuration ? R.drawable.icon_checked_blue : R.drawable.icon_uncheck_white, 0,
                                                           0, 0);
        autoAdjust.setCompoundDrawablePadding(ThemeConstants.dimen4Dp);
        autoAdjust.setOnClickListener(v -> onAutoAdjustClick(autoAdjust, v));
        // -2 is WRAP_CONTENT for both dimensions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = ThemeConstants.dimen16Dp;
        params.bottomMargin = ThemeConstants.dp12;
        layout.addView(autoAdjust, params);
    }

    private void addApplyAllToggle(FrameLayout layout) {
        TextView applyAllTrigger = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color99FFFFFF, 12);
        applyAllTrigger.setText(R.string.tts_apply_all);
        applyAllTrigger.setOnClickListener(v -> onApplyAllClick(applyAllTrigger, v));
        applyAllTrigger.setCompoundDrawablesWithIntrinsicBounds(
                TtsVoices.INSTANCE.isApplyAll() ? R.drawable.icon_checked_blue : R.drawable.icon_uncheck_white, 0, 0, 0);
        applyAllTrigger.setCompoundDrawablePadding(ThemeConstants.dimen4Dp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        // Bottom-right placement puts this toggle opposite the auto-adjust toggle at bottom-left.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = ThemeConstants.dimen16Dp;
        params.bottomMargin = ThemeConstants.dp12;
        layout.addView(applyAllTrigger, params);
    }

    @Override
    public void onItemSelected(TtsItem item) {
        // Selection is updated before the preview. There is no check for the already-selected
        // item, so tapping it again plays another preview.
        this.adapter.setSelectedItem(item);
        this.listener.onPreview(item);
    }

    @Override
    protected View getContentView() {
        FrameLayout layout = new FrameLayout(getContext());
        // The grid is added first, and FrameLayout draws later children above earlier ones, so the
        // toggles sit over the grid's bottom margin.
        setupRecyclerView(layout);
        addApplyAllToggle(layout);
        addAutoAdjustToggle(layout);
        return layout;
    }

    @Override
    protected String getTitleText() {
        return ResourceUtils.getString(R.string.word_read);
    }

    @Override
    protected void onActionClick(int action) {
        // 0 closes the dialog, anything else confirms the selected tone
        if (action == 0) {
            // TtsController dismisses the dialog here and ignores the action value.
            this.listener.onDialogClose(action);
        } else {
            // Null when no item is flagged; onConfirm then returns without synthesizing.
            TtsItem selected = this.adapter.getSelectedItem();
            this.listener.onConfirm(selected);
        }
    }

    void selectById(String toneId) {
        // When no item matches, for example a saved tone that is not in the current voice list,
        // the selection stays as it was and nothing is previewed.
        TtsItem item = adapter.findItemById(toneId);
        if (item != null) {
            adapter.setSelectedItem(item);
            listener.onPreview(item);
        }
    }

    /**
     * Extends the dialog-close listener so one object handles close, confirm and preview.
     */
    public interface PanelListener extends PresenterBottomDialog.OnDialogCloseListener {
        void onConfirm(@Nullable TtsItem item);

        void onPreview(TtsItem item);
    }
}
