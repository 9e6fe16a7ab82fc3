/*
 * Builds the content of a bottom dialog as a vertical column: an icon, a checkbox-style text
 * toggle and a start button. The toggle flips clearChecked, which starts true, and swaps the
 * drawable shown left of its text. The start button passes the current clearChecked to the
 * listener as the removeCache argument of onSTTStart. A state of 0 from the base dialog is
 * forwarded to the listener as a close.
 */
package com.taobao.tixel.pibusiness.edit.ftrans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.bridge.ActionNames;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;

public class FTransView extends BottomDialogBaseView {
    /**
     * Adds the start callback to the inherited close callback, so one object handles both.
     */
    public interface FTransListener extends PresenterDialog.DialogCloseListener {
        void onSTTStart(boolean removeCache);
    }
    private final FTransListener listener;
    /**
     * Starts true to match the checked drawable that addClearButton sets first. The two must stay
     * in step, or the icon shows the opposite of the value that gets sent.
     */
    private boolean clearChecked = true;
    private TextView clearText;

    public FTransView(@NonNull Context context, FTransListener listener) {
        super(context);
        this.listener = listener;

    }

    @Override
    protected String getTitleText() {
        return ResourceUtils.getString(AppResources.StringRes2.sst_title);
    }

    @Override
    protected View getContentView() {
        // The call order sets the top-to-bottom order of the three rows.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        addIdentifyIcon(container);
        addClearButton(container);
        addStartButton(container);

        return container;
    }

    @Override
    protected void setState(int state) {
        // Only state 0 is forwarded; any other state is ignored here.
        if (state == 0) {
            listener.onDialogClose(state);
        }
    }

    private void addIdentifyIcon(LinearLayout container) {
        ImageView identifyIcon = new ImageView(getContext());
        identifyIcon.setImageResource(AppResources.DrawableRes2.ic_editor_menu_identification_word);
        identifyIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(UiStyles.dimen42dp, UiStyles.dimen42dp);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = UiStyles.dp20;
        container.addView(identifyIcon, iconParams);
    }

    private void addClearButton(LinearLayout container) {
        clearText = new TextView(getContext());
        clearText.setText(AppResources.StringRes2.stt_clear_pre);
        clearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        clearText.setTextColor(UiStyles.colorHex99FFFFFF);

        // Resolves the checked and unchecked icon ids from the current config by action name.
        final int checkRes = ConfigRegistry.instance.getConfig().getResId(ActionNames.INSTANCE.getResCheckboxCheck());
        final int uncheckRes = ConfigRegistry.instance.getConfig().getResId(ActionNames.INSTANCE.getResCheckboxUncheck());

        @SuppressLint("UseCompatLoadingForDrawables")
        final Drawable checked = ResourcesCompat.getDrawable(getResources(), checkRes, null);
        @SuppressLint("UseCompatLoadingForDrawables")
        final Drawable unChecked = ResourcesCompat.getDrawable(getResources(), uncheckRes, null);
        // Drawables passed to setCompoundDrawables need explicit bounds, so both get the same
        // square here once, and the toggle can then swap them without resizing.
        checked.setBounds(0, 0, UiStyles.dimen16dp, UiStyles.dimen16dp);
        unChecked.setBounds(0, 0, UiStyles.dimen16dp, UiStyles.dimen16dp);

        clearText.setCompoundDrawables(checked, null, null, null);
        clearText.setCompoundDrawablePadding(UiStyles.dimen4dp);
        // The lambda captures both drawables, so each click reuses them instead of loading them
        // again.
        clearText.setOnClickListener(v -> toggleClearIcon(checked, unChecked, v));
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        clearParams.gravity = Gravity.CENTER_HORIZONTAL;
        clearParams.topMargin = UiStyles.dimen10dp;
        container.addView(clearText, clearParams);
        // Widens the tap area of the small toggle beyond its text bounds.
        ViewUtils.expandViewTouchDelegate(clearText,UiStyles.dp12);
    }

    /**
     * Flips the flag and shows the matching drawable; two clicks return to the checked state.
     */
    private void toggleClearIcon(Drawable checked,Drawable unChecked , View view) {
        clearChecked = !clearChecked;
        clearText.setCompoundDrawables(clearChecked ? checked : unChecked, null, null, null);
    }

    private void addStartButton(LinearLayout container) {
        TextView startButton = new TextView(getContext());
        // Solid rounded background tinted with the configured theme color.
        startButton.setBackground(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.getConfig().getThemeColor(), UiStyles.dp20));
        startButton.setGravity(Gravity.CENTER);
        startButton.setText(AppResources.StringRes2.start_stt);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        startButton.setTextColor(Color.WHITE);

        startButton.setOnClickListener(this::onStartClick);
        LinearLayout.LayoutParams startButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UiStyles.dimen40dp
        );
        // Equal side margins inset the full-width button from both edges.
        startButtonParams.rightMargin = startButtonParams.leftMargin = UiStyles.dimen40dp;
        startButtonParams.topMargin= UiStyles.dp30;
        startButtonParams.bottomMargin= UiStyles.dp20;
        container.addView(startButton, startButtonParams);
    }

    private void onStartClick(View view) {
        // Sends the toggle's current value, which is true if the user never touched it.
        listener.onSTTStart(clearChecked);
    }
}
