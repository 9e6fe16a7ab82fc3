/*
 * Builds the rounded, translucent card used by StateDialogs: a vertical stack of an optional
 * top-right close button, an icon, and a message from a string resource. The icon is tinted with
 * the configured icon color. All children are created in the constructor, so getIcon(), getText()
 * and setText() work immediately. A tap on the close button goes to the CloseListener set through
 * setViewCallback, if one is set.
 */
package com.taobao.tixel.pibusiness.common.dialog.state;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;

public class StateDialogView extends LinearLayout {
    /**
     * Stays null until setViewCallback is called, and close taps are ignored while it is null.
     */
    private CloseListener closeListener;

    private TextView messageText;

    private ImageView iconView;

    public StateDialogView(Context context, @DrawableRes int drawable, @StringRes int stringRes, boolean showClose) {
        super(context);
        init(drawable, stringRes, showClose);
    }

    private void addCloseButton() {
        ImageView close = new ImageView(getContext());
        close.setImageResource(AppResources.DrawableRes2.icon_close_gray);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiStyles.dp12, UiStyles.dp12);
        // Places the button 10dp in from the card's top and right edges.
        layoutParams.rightMargin = layoutParams.topMargin = UiStyles.dimen10dp;
        layoutParams.gravity = Gravity.RIGHT;
        addView(close, layoutParams);
        // The button is only 12dp square, so its touch area is expanded by dimen16dp to make it
        // easier to hit.
        ViewUtils.expandViewTouchDelegate(close, UiStyles.dimen16dp);
        close.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        if (closeListener != null) {
            closeListener.onCloseClick();
        }
    }

    private void init(@DrawableRes int drawable, @StringRes int stringRes, boolean showClose) {
        setId(AppResources.IdRes2.dialog_content_id);
        setOrientation(VERTICAL);

        // Both gradient stops are the same color, so the result is one flat fill with dp5 rounded
        // corners.
        setBackground(DrawableFactory.createRoundedGradientLeftRight(new int[]{
                UiStyles.colorHexB3000000,
                UiStyles.colorHexB3000000
        }, UiStyles.dp5));

        // Added before the icon so that, in the vertical stack, it sits above it.
        if (showClose) {
            addCloseButton();
        }

        //icon
        addIcon(drawable);

        // text
        addMessage(stringRes);
    }

    private void addIcon(@DrawableRes int drawable) {
        iconView = new ImageView(getContext());
        iconView.setImageResource(drawable);
        LayoutParams layoutParams = new LayoutParams(UiStyles.dimen40dp, UiStyles.dimen40dp);
        layoutParams.topMargin = UiStyles.dimen22dp;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The tint is read from ConfigRegistry once, at construction.
        iconView.setColorFilter(ConfigRegistry.instance.getConfig().getIconColor());
        addView(iconView, layoutParams);
    }

    private void addMessage(@StringRes int stringRes) {
        messageText = new TextView(getContext());
        // Resolved once here; setText() can replace the message later.
        String text = getResources().getString(stringRes);
        messageText.setText(text);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = UiStyles.dp12;
        layoutParams.rightMargin = layoutParams.leftMargin = UiStyles.dimen16dp;
        // The 28dp bottom margin gives the card its padding below the text.
        layoutParams.bottomMargin = UiStyles.dimen28dp;
        addView(messageText, layoutParams);
    }

    public ImageView getIcon() {
        return iconView;
    }

    public TextView getText() {
        return messageText;
    }

    /**
     * messageText always exists here, because the constructor created it.
     */
    public void setText(String text) {
        messageText.setText(text);
    }

    public void setViewCallback(CloseListener callback) {
        this.closeListener = callback;
    }

    public interface CloseListener {
        void onCloseClick();
    }
}
