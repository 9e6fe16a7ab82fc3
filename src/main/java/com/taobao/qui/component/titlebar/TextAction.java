/*
 * A title-bar action shown as a single-line TextView, built once in createView from the stored
 * title, size, color and listener. Each setter stores its value and applies it to the view if the
 * view already exists, so setters work before or after createView. When attributes is set,
 * createView also applies the right-action styling read from that bag.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.ImageBridge;

public class TextAction extends TitleAction {
    protected TextView textView;
    private String title;
    private int titleResId;
    private float textSize = 16;
    private int color = CoTitleBar.ACTION_TEXT_COLOR;
    private View.OnClickListener onClickListener;

    public TextAction(String title) {
        super();
        this.title = title;
    }

    /**
     * 添加标签右角样式效果
     *
     * @param context
     * @param lp
     */
    private void applyRightActionStyle(Context context, LinearLayout.LayoutParams lp) {

        // Without attributes, the view keeps the defaults set in createView.
        if (attributes == null) {
            return;
        }

        Drawable backgroundDrawable = attributes.getAttribute("NAME_RIGHT_ACTION_BACKGROUND");

        if (backgroundDrawable != null) {
            // setBackground exists only from API 16; older versions use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(backgroundDrawable);
            } else {
                textView.setBackgroundDrawable(backgroundDrawable);
            }
        }

        int height = -1;
        // The stored Integer is unboxed here, so the height entry must be present whenever
        // attributes is set. A value of -1 keeps the match-parent height.
        if (lp != null && (height = attributes.<Integer>getAttribute("NAME_RIGHT_ACTION_HEIGHT")) != -1) {
            lp.height = height;
        }

        Integer paddingLeft = attributes.getAttribute("NAME_RIGHT_ACTION_PADDING_LEFT");
        Integer paddingRight = attributes.getAttribute("NAME_RIGHT_ACTION_PADDING_RIGHT");

        // Padding is replaced only when both sides are present and non-zero. The vertical padding
        // then becomes 0.
        if (paddingLeft != null && paddingRight != null && paddingLeft != 0 && paddingRight != 0) {
            textView.setPadding(paddingLeft, 0, paddingRight, 0);
        }

        Boolean isMarginLeftRight = attributes.getAttribute("NAME_RIGHT_ACTION_IS_MARGIN_LEFT_RIGHT");
        // This value is unboxed too, so its entry must also be present. The margins use the left
        // padding value, 8 or 20 dp, on both sides.
        if (isMarginLeftRight) {
            if (lp != null) {
                int lRMargin = ImageBridge.dp2px(context, getLeftPadding(context));
                lp.setMargins(lRMargin, 0, lRMargin, 0);
            }
        }

    }


    @Override
    public void setClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        if (textView != null) {
            this.textView.setOnClickListener(this.onClickListener);
        }
    }

    @Override
    protected View createView(Context context) {
        if (textView == null) {
            textView = new TextView(context);
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height. applyRightActionStyle
            // later edits this same lp object, which the view already holds.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2,-1);
            textView.setLayoutParams(lp);
            textView.setPadding(ImageBridge.dp2px(context, TitleAction.getLeftPadding(context)), 0, ImageBridge.dp2px(context, TitleAction.getRightPadding(context)), 0);
            textView.setTextSize(textSize);
            textView.setTextColor(color);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // A set title takes priority over titleResId; with neither, the view stays empty.
            if (title != null) {
                textView.setText(title);
            } else if (titleResId > 0) {
                textView.setText(titleResId);
            }
            if (this.onClickListener != null) {
                this.textView.setOnClickListener(this.onClickListener);
            }
            //添加右Action的额外样式
            applyRightActionStyle(context, lp);
            // bindResId calls createView again, which returns this textView because it is no
            // longer null.
            bindResId(context);

        }
        return this.textView;
    }


    public void setText(String text) {
        this.title = text;
        if (this.textView != null) {
            this.textView.setText(text);
        }
    }

    @Override
    public void setTextColor(int color) {
        this.color = color;
        if (this.textView != null) {
            this.textView.setTextColor(color);
        }
    }


    public void setTextSize(float sizeSp) {
        // The size is in sp and is kept for createView if the view does not exist yet.
        this.textSize = sizeSp;
        if (this.textView != null) {
            this.textView.setTextSize(sizeSp);
        }
    }

    @Override
    protected void setVisible(boolean visible) {
        if (this.textView != null) {
            // Before createView this call is ignored, and visible is not updated.
            this.visible = visible;
            this.textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
