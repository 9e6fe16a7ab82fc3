/*
 * Builds the editor's top bar as a FrameLayout holding a close icon, a save-template button and an
 * export button. The two button clicks are forwarded to the EditorTopListener given at
 * construction. Children are placed only by gravity and margins: the close icon sits at the left,
 * the export button at the right, and the save button is pushed left of the export button by a
 * larger right margin. While a stored preference flag is still set, a tip bubble is anchored to
 * the save button after a short delay and removed a few seconds later.
 */
package com.taobao.tixel.magicwand.business.edit.top;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.TipPopupWindow;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.tixel.util.thread.ThreadUtils;

public class EditorTopView extends FrameLayout {

    public interface EditorTopListener {
        void onSaveTemplateClick();

        void onExportClick();
    }

    private TextView saveButton;
    /**
     * Given the back id here, but no click handler in this class.
     */
    private ImageView closeButton;
    private EditorTopListener listener;


    public EditorTopView(Context context, EditorTopListener listener) {
        super(context);
        this.listener = listener;
        // Views must exist before the tip is scheduled, because the bubble is anchored to
        // saveButton.
        initView();
        showTemplateTipIfNeeded();
    }

    private void initCloseButton() {
        closeButton = new ImageView(getContext());
        closeButton.setId(R.id.activity_back_id);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeConstants.dimen16Dp;
        closeButton.setImageResource(R.drawable.ic_close);
        addView(closeButton, layoutParams);
    }

    private void initSaveButton() {
        // -1 is passed as the text color; as an ARGB int this is opaque white.
        saveButton = ViewFactory.createTextView(getContext(), -1, 14);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorSaveButtonBg, ThemeConstants.dp20));
        saveButton.setText(R.string.save_template);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen66Dp, ThemeConstants.dimen32Dp);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The 70dp right margin clears the 50dp export button plus its 12dp margin, leaving an 8dp
        // gap so the two buttons do not overlap.
        layoutParams.rightMargin = ThemeConstants.dimen70Dp;
        addView(saveButton, layoutParams);

        saveButton.setOnClickListener(this::onSaveButtonClick);
    }

    private void initExportButton() {
        TextView exportButton = ViewFactory.createSingleLineTextView(getContext(), -1, 12);
        // Overrides the factory's size 12 so the label renders at 14dip.
        exportButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        exportButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorExportButtonBg, ThemeConstants.dp20));
        exportButton.setGravity(Gravity.CENTER);

        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen50Dp, ThemeConstants.dp30);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = ThemeConstants.dp12;
        addView(exportButton, layoutParams);

        exportButton.setOnClickListener(this::onExportButtonClick);

        exportButton.setText(R.string.export);

    }

    private void showTemplateTipIfNeeded() {
        // The flag defaults to true when the key is absent. It is cleared before the bubble is
        // posted, so even if the bubble never appears it is not tried again.
        if (!PrefsHelper.getBoolean(getContext(), "need_show_template_bubble_tip", true)) {
            return;
        }
        // show once
        PrefsHelper.putBoolean(getContext(), "need_show_template_bubble_tip", false);

        // The bubble is posted with a 500 ms delay.
        ThreadUtils.postDelayed(2, this::showTemplateBubble, 500L);
    }

    private void showTemplateBubble() {
        TipPopupWindow tipPopupWindow = new TipPopupWindow(getContext());
        tipPopupWindow.setTriangleDirection(1);
        tipPopupWindow.setText(ResourceUtils.getString(R.string.edit_template_bubble_tip));
        tipPopupWindow.setOffsetY(ThemeConstants.dimen96Dp);
        tipPopupWindow.showAt(saveButton);
        // Removed after 5 seconds. The popup is captured by the lambda rather than kept in a
        // field.
        ThreadUtils.postDelayed(2, () -> dismissTipWindow(tipPopupWindow), 5000L);
    }

    private static void dismissTipWindow(TipPopupWindow tipPopupWindow) {
        // Guard so that a bubble already closed is not dismissed a second time.
        if (tipPopupWindow.isShowing()) {
            tipPopupWindow.dismiss();
        }
    }

    private void onSaveButtonClick(View v) {
        // If the listener is null, clicks are ignored.
        if (listener != null) {
            listener.onSaveTemplateClick();
        }
    }

    private void onExportButtonClick(View v) {
        if (listener != null) {
            listener.onExportClick();
        }
    }

    private void initView() {
        // Add order is also drawing order: later children are drawn over earlier ones where they
        // overlap.
        initCloseButton();
        initSaveButton();
        initExportButton();
    }
}
