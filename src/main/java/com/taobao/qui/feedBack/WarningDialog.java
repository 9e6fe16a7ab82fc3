/*
 * Builds a floating warning dialog from an inflated layout with an icon, a bold title, an optional
 * sub-message and up to two buttons. The constructor looks up every view and creates the
 * FloatingDialog; the chainable setters fill in and reveal parts; show or showAnimated attaches
 * any stored dismiss callback before displaying. The popup and subText fields are package-visible
 * so DialogCancelListener can dismiss and GravityPreDrawListener can re-align the sub-message
 * after layout.
 */
package com.taobao.qui.feedBack;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIButton;
import com.taobao.qui.dialog.FloatingDialog;

public class WarningDialog {

    FloatingDialog popup;
    private ViewGroup mContentView;

    private TextView warningText;
    TextView subText;

    private QNUIButton cancelButton;
    private QNUIButton sureButton;
    private Space space;

    private FloatingDialog.DismissCallback listener;
    private Context mContext;

    private ImageView iconView;

    public WarningDialog(Context context) {
        mContext = context;

        mContentView = (ViewGroup) View.inflate(context, QuiResources.layout.dialog_warning, null);
        warningText = mContentView.findViewById(QuiResources.id.tv_warning_message);
        applyBoldStroke(warningText);
        subText = mContentView.findViewById(QuiResources.id.tv_sub_message);
        cancelButton = mContentView.findViewById(QuiResources.id.btn_cancel);
        sureButton = mContentView.findViewById(QuiResources.id.btn_sure);
        space = mContentView.findViewById(QuiResources.id.v_space);
        iconView = mContentView.findViewById(QuiResources.id.dialog_icon);

        popup = new FloatingDialog();
    }

    /**
     * Thickens glyphs by filling and stroking them with a 0.7px stroke; null is ignored.
     */
    public static void applyBoldStroke(TextView textView) {
        if (textView == null) {
            return;
        }
        TextPaint textPaint = textView.getPaint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(0.7f);
    }

    /**
     * Each call registers a fresh one-shot listener that removes itself on its first pre-draw.
     */
    private void addGravityListener() {
        subText.getViewTreeObserver().addOnPreDrawListener(new GravityPreDrawListener(this));
    }

    /**
     * Empty text is replaced by the default label. The spacer appears only once both buttons are
     * visible, which holds whichever button is set first.
     */
    public WarningDialog setSureButton(String text, View.OnClickListener listener) {
        sureButton.setVisibility(View.VISIBLE);
        text = TextUtils.isEmpty(text) ? "取消" : text;
        sureButton.setText(text);
        sureButton.setOnClickListener(listener);
        if (cancelButton.getVisibility() == View.VISIBLE) {
            space.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Only stored here; it reaches the popup on the next show or showAnimated.
     */
    public void setDismissCallback(FloatingDialog.DismissCallback callback) {
        this.listener = callback;
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Acts only while the icon is visible, so repeat calls do nothing; the title's margins become
     * 35dp on top and zero on the other sides.
     */
    public WarningDialog hideIcon() {
        if (iconView.getVisibility() == View.VISIBLE) {
            iconView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) warningText.getLayoutParams();
            layoutParams.setMargins(0, ImageBridge.dp2px(mContext, 35), 0, 0);
        }
        return this;
    }

    /**
     * A null listener installs DialogCancelListener so the button just dismisses.
     */
    public WarningDialog setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setVisibility(View.VISIBLE);
        text = TextUtils.isEmpty(text) ? "确定" : text;
        cancelButton.setText(text);
        if (listener == null) {
            cancelButton.setOnClickListener(new DialogCancelListener(this));
        } else {
            cancelButton.setOnClickListener(listener);
        }
        if (sureButton.getVisibility() == View.VISIBLE) {
            space.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The dismiss callback is attached first so it covers this showing.
     */
    public void show(Context context) {
        if (popup != null) {
            if (listener != null) {
                popup.setDismissCallback(listener);
            }
            popup.showCancelable(context, mContentView);
        }
    }

    public void showAnimated(Context context, boolean animated) {
        if (popup != null) {
            if (listener != null) {
                popup.setDismissCallback(listener);
            }
            popup.show(context, mContentView, animated);
        }
    }

    public WarningDialog setIconRes(int res) {
        iconView.setImageResource(res);
        return this;
    }

    public WarningDialog setWarningText(String text) {
        warningText.setText(text);
        return this;
    }

    /**
     * Null or empty text leaves the sub-message as it was; otherwise it is shown and its alignment
     * rechecked before the next draw.
     */
    public WarningDialog setSubText(String text) {
        if (!TextUtils.isEmpty(text)) {
            subText.setVisibility(View.VISIBLE);
            subText.setText(text);
            addGravityListener();
        }
        return this;
    }

    public WarningDialog setCancelButtonText(String text) {
        return setCancelButton(text, null);
    }
}
