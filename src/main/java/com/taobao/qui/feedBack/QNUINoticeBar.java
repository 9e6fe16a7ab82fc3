/*
 * Notice bar view that inflates a layout holding an icon, a message and a close icon, and restyles
 * them by type and level. Construction reads type, level, big-font and text attributes, falling
 * back to WARNING, PAGE and a default message, then applies only the values that differ from those
 * defaults or from the inflated text. The chainable setters can later change colors, icon glyph,
 * paddings, text sizes and text.
 */
package com.taobao.qui.feedBack;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIIconfontView;
import com.taobao.qui.basic.QNUITextView;

/**
 * 信息提示条
 */
public class QNUINoticeBar extends RelativeLayout {

    private View noticeLayout;
    private QNUIIconfontView iconView;
    private QNUIIconfontView closeView;
    private QNUITextView textView;

    private boolean enableBigFont = false;

    /**
     * Selects colors and icon glyph; codes 0 to 2 come from the qnNoticeType attribute.
     */
    public enum HintType {

        WARNING(0), INFORMATION(1), ERROR(2);

        private int mType;

        HintType(int customType) {
            mType = customType;
        }

        /**
         * Maps an attribute integer to a type; any value outside 0 to 2 yields WARNING. This
         * overloads the generated valueOf(String).
         */
        public static HintType valueOf(int type) {
            switch (type) {
                case 0:
                    return WARNING;
                case 1:
                    return INFORMATION;
                case 2:
                    return ERROR;
                default:
                    return WARNING;
            }
        }
    }

    /**
     * Selects vertical padding and text sizes; codes come from the qnNoticeLevel attribute.
     */
    public enum HintLevel {

        PAGE(0), MODULE(1);

        private int mType;

        HintLevel(int customType) {
            mType = customType;
        }

        /**
         * Any code other than 0 or 1 yields PAGE.
         */
        public static HintLevel valueOf(int type) {
            switch (type) {
                case 0:
                    return PAGE;
                case 1:
                    return MODULE;
                default:
                    return PAGE;
            }
        }
    }

    public QNUINoticeBar(Context context) {
        super(context);
        init(context, null);
    }

    public QNUINoticeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Must inflate before the lookups below, because every setter works on the child views found
     * there.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, QuiResources.layout.qui_error_hint, this);

        // Used only when no attributes are given; when attributes exist but lack text, getString
        // returns null and the inflated layout's text is kept.
        String text = "网络异常，加载失败";
        HintType type = HintType.WARNING;
        HintLevel level = HintLevel.PAGE;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUINoticeBar);
            // If reading fails, values read before the exception stay and the rest keep their
            // defaults; the TypedArray is recycled either way.
            try {
                type = HintType.valueOf(typedArray.getInt(QuiResources.styleable.QNUINoticeBar_qnNoticeType, 0));
                level = HintLevel.valueOf(typedArray.getInt(QuiResources.styleable.QNUINoticeBar_qnNoticeLevel, 0));
                enableBigFont = typedArray.getBoolean(QuiResources.styleable.QNUINoticeBar_qnEnableBigFont, false);
                text = typedArray.getString(QuiResources.styleable.QNUINoticeBar_qnNoticeText);
            } catch (Exception ex) {
                Log.e("QNUIButton", "", ex);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        iconView = (QNUIIconfontView) findViewById(QuiResources.id.hint_icon);
        closeView = (QNUIIconfontView) findViewById(QuiResources.id.hint_close);
        textView = (QNUITextView) findViewById(QuiResources.id.hint_text);
        noticeLayout = findViewById(QuiResources.id.error_hint_layout);

        // Big font is pushed to the children only when enabled here.
        if (enableBigFont) {
            closeView.setEnableBigFont(enableBigFont);
            textView.setEnableBigFont(enableBigFont);
            iconView.setEnableBigFont(enableBigFont);
        }

        // PAGE and WARNING are not reapplied, so the inflated layout's own padding, sizes and
        // colors stand for them at construction.
        if (level != HintLevel.PAGE) {
            setHintLevel(level);
        }

        if (type != HintType.WARNING) {
            setHintType(type);
        }

        // Skips setting text that already equals the inflated text.
        if (!TextUtils.isEmpty(text) && !TextUtils.equals(text,textView.getText())) {
            setHintText(text);
        }
    }

    /**
     * MODULE uses 6dp vertical padding with 12dp text and icon; PAGE uses 11.5dp padding, 14dp
     * text and a 16dp icon. Horizontal padding is kept, and a null level throws
     * NullPointerException at the switch.
     */
    public QNUINoticeBar setHintLevel(HintLevel level){
        switch (level){
            case MODULE:
                noticeLayout.setPadding(noticeLayout.getPaddingLeft(), ImageBridge.dp2px(getContext(), 6), noticeLayout.getPaddingRight(), ImageBridge.dp2px(getContext(), 6));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case PAGE:
            default:
                noticeLayout.setPadding(noticeLayout.getPaddingLeft(), ImageBridge.dp2px(getContext(), 11.5f), noticeLayout.getPaddingRight(), ImageBridge.dp2px(getContext(), 11.5f));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                break;
        }
        return this;
    }

    /**
     * Sets text, icon and close colors, the background and the icon glyph from color and string
     * resources; a null type throws NullPointerException at the switch.
     */
    public QNUINoticeBar setHintType(HintType type) {
        switch (type) {
            case WARNING:
                //设置文本内容颜色
                textView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_waring));
                //设置警告icon颜色
                iconView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_waring));
                iconView.setText(QuiResources.string.uik_icon_warning_fill);
                closeView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_waring));
                noticeLayout.setBackgroundColor(getResources().getColor(QuiResources.color.qui_hint_waring_bg));
                break;
            case INFORMATION:
                //设置文本内容颜色
                textView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_info));
                //设置警告icon颜色
                iconView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_info));
                iconView.setText(QuiResources.string.uik_icon_info_fill);
                closeView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_info));
                noticeLayout.setBackgroundColor(getResources().getColor(QuiResources.color.qui_hint_info_bg));
                break;
            case ERROR:
                //设置文本内容颜色
                textView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_error));
                //设置警告icon颜色
                iconView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_error));
                iconView.setText(QuiResources.string.uik_icon_close_circle_fill);
                closeView.setTextColor(getResources().getColor(QuiResources.color.qui_hint_error));
                noticeLayout.setBackgroundColor(getResources().getColor(QuiResources.color.qui_hint_error_bg));
                break;
        }
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Null or empty clears the text.
     */
    public QNUINoticeBar setHintText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        textView.setText(text);
        return this;
    }

    /**
     * Applies the flag to all three children whether true or false, unlike init.
     */
    public void setEnableBigFont(boolean enableBigFont){
        this.enableBigFont = enableBigFont;
        closeView.setEnableBigFont(this.enableBigFont);
        textView.setEnableBigFont(this.enableBigFont);
        iconView.setEnableBigFont(this.enableBigFont);
    }
}
