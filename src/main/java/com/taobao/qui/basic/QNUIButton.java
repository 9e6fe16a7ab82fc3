/*
 * Pill-shaped text button built on QNUITextView, with an optional icon-font glyph placed before
 * its text. Size attributes set the text size and vertical padding, both at construction and
 * through setButtonSize. The background and text color come from setButtonStyle, which runs on
 * every size change because the corner radius is half the view height kept in mViewHeight. When
 * iconFont is non-empty, setText puts the glyph in front with the cached icon typeface, then a
 * full-width space scaled to iconSpacing pixels, so loadIconTypeface has to run before the text is
 * set.
 */
package com.taobao.qui.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.R;
import com.taobao.qui.cell.CeIconFontTypeFaceSpan;

public class QNUIButton extends QNUITextView {
    private ButtonSize size = ButtonSize.LARGE;
    private ButtonStyle style = ButtonStyle.BLUE;
    private Context mContext;
    private String iconFont;
    /**
     * Gap in pixels between icon and text; it defaults to 6dp and can be replaced from XML or by
     * setIconfont.
     */
    private int iconSpacing;
    /**
     * Paint used only to measure the spacer character; its text size follows setButtonSize.
     */
    private TextPaint textPaint;
    private Typeface iconTypeface = null;

    /**
     * Last height from onSizeChanged; it is zero until the first layout, so corner radii use it
     * only after that.
     */
    private int mViewHeight;

    public QNUIButton(Context context) {
        this(context, null);
    }

    public QNUIButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        iconSpacing = ImageBridge.dp2px(context,6f);
        textPaint = new TextPaint();
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.QNUIButton);
            try {
                // Unknown enum ints fall back to LARGE and BLUE in valueOf; any exception while
                // reading keeps the defaults already set and is only logged.
                size = ButtonSize.valueOf(typedArray.getInt(R.styleable.QNUIButton_qnButtonSize,0));
                style = ButtonStyle.valueOf(typedArray.getInt(R.styleable.QNUIButton_qnButtonStyle,0));
                iconFont = typedArray.getString(R.styleable.QNUIButton_qnButtonIconFont);
                iconSpacing = typedArray.getDimensionPixelSize(R.styleable.QNUIButton_qnButtonContentInterval,iconSpacing);
            } catch (Exception e){
                Log.e("QNUIButton","",e);
            } finally {
                if(typedArray != null){
                    typedArray.recycle();
                }
            }
        }
        // Applied even without attributes, so the default LARGE metrics are always set.
        setButtonSize(size);
        // The superclass constructor set the text while iconFont was still null, so the text is
        // set again here to gain the icon prefix.
        if(!TextUtils.isEmpty(iconFont)) {
            loadIconTypeface();
            setText(getText());
        }
    }

    private void loadIconTypeface(){
        // The typeface is loaded at most once per view; on failure it stays null and a later call
        // tries again.
        if(iconTypeface != null){return;}
        try {
            iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "uik_iconfont.ttf");
        } catch (Exception e) {
            Log.e("EasyTextView", "can't find 'uik_iconfont.ttf' in assets\n" +
                    "在assets文件夹下没有找到iconfont.ttf文件");
        }
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // Stored before setButtonStyle so the new radius is height / 2; for example, a 96px tall
        // view gets 48px corners and fully rounded ends.
        mViewHeight = height;
        setButtonStyle(style);
    }

    public void setButtonSize(ButtonSize size){
        this.size = size;
        // LARGE values are read first and serve as the default; MEDIUM and SMALL overwrite both.
        int verticalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.qui_buttonL_padding_vertical);
        int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.qui_buttonL_textSize);
        switch (this.size) {
            case LARGE:
                break;
            case MEDIUM:
                verticalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.qui_buttonM_padding_vertical);
                textSize = mContext.getResources().getDimensionPixelSize(R.dimen.qui_buttonM_textSize);
                break;
            case SMALL:
                verticalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.qui_buttonS_padding_vertical);
                textSize = mContext.getResources().getDimensionPixelSize(R.dimen.qui_buttonS_textSize);
                break;
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Kept at the same pixel size passed above so setText measures the spacer against it.
        textPaint.setTextSize(textSize);

        // Only vertical padding changes; horizontal padding set elsewhere is kept.
        this.setPadding(getPaddingLeft(), verticalPadding, getPaddingRight(), verticalPadding);
        setGravity(Gravity.CENTER);
    }

    public void setButtonStyle(ButtonStyle style){
        this.style = style;
        int textColor = 0;

        switch (style){

            case BLUE:
                // mutate() gives this view its own drawable state, so setting the radius does not
                // change other users of the same resource.
                GradientDrawable blueBg = (GradientDrawable) getResources().getDrawable(R.drawable.shape_button_blue_bg).mutate();
                blueBg.setCornerRadius(mViewHeight /2f);
                GradientDrawable grayBg  = (GradientDrawable) getResources().getDrawable(R.drawable.shape_button_blue_disable_bg).mutate();
                grayBg.setCornerRadius(mViewHeight /2f);

                StateListDrawable stateDrawable = new StateListDrawable();
                // State order matters: the enabled entry is tried first, and the empty state set
                // matches everything else, which here is the disabled button.
                stateDrawable.addState(new int[]{android.R.attr.state_enabled},blueBg);
                stateDrawable.addState(new int[0], grayBg);
                setBackground(stateDrawable);
                textColor = Color.WHITE;
                break;
            case LIGHT_BLUE:
                GradientDrawable lightBlueBg = (GradientDrawable) getResources().getDrawable(R.drawable.shape_button_blue_light_bg).mutate();

                lightBlueBg.setCornerRadius(mViewHeight /2f);
                setBackground(lightBlueBg);
                textColor = getResources().getColor(R.color.qnui_brand_color);
                break;
            case GRAY:
                GradientDrawable grayBg1  = (GradientDrawable) getResources().getDrawable(R.drawable.shap_button_gray_bg).mutate();
                grayBg1.setCornerRadius(mViewHeight /2f);
                setBackground(grayBg1);
                textColor = getResources().getColor(R.color.qnui_main_text_color);
                break;
        }

        setTextColor(textColor);

    }

    public enum ButtonSize {
        LARGE(0), MEDIUM(1), SMALL(2);

        ButtonSize(int type) {
            mType = type;
        }

        private int mType;

        /**
         * Maps the XML integer to a size; anything other than 1 or 2 gives LARGE.
         */
        public static ButtonSize valueOf(int type) {
            switch (type) {
                case 1:
                    return MEDIUM;
                case 2:
                    return SMALL;
                case 0:
                default:
                    return LARGE;
            }
        }
    }

    public enum ButtonStyle {
        BLUE(0), LIGHT_BLUE(1), GRAY(2);

        ButtonStyle(int type) {
            mType = type;
        }
        private int mType;
        /**
         * Maps the XML integer to a style; anything other than 1 or 2 gives BLUE.
         */
        public static ButtonStyle valueOf(int type) {
            switch (type) {
                case 1:
                    return LIGHT_BLUE;
                case 2:
                    return GRAY;
                case 0:
                default:
                    return BLUE;
            }
        }
    }
    /**
     * Stores the icon and, when positive, a new spacing; the text is not set again here, so the
     * icon appears on the next setText call.
     */
    public void setIconfont(String iconfont,int iconSpacing){
        this.iconFont = iconfont;
        if(iconSpacing > 0) {
            this.iconSpacing = iconSpacing;
        }
        if(!TextUtils.isEmpty(this.iconFont)) {
            loadIconTypeface();
        }

    }
    @Override
    public void setText(CharSequence text, BufferType type) {
        if(!TextUtils.isEmpty(iconFont)) {
            // Built as icon, then optional spacer, then text; for example, a one-char icon with
            // spacing gives [icon][space][text] and spanTriger 2.
            SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
            int spanTriger = 0;
            if(iconSpacing > 0){
                builder.insert(0,"　");
                spanTriger = 1;
            }
            builder.insert(0,iconFont);
            spanTriger += iconFont.length();
            // The icon typeface span covers only the glyph characters at the front.
            CeIconFontTypeFaceSpan iconFontTypeFaceSpan = new CeIconFontTypeFaceSpan("",iconTypeface);
            builder.setSpan(iconFontTypeFaceSpan,0,iconFont.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(iconSpacing > 0) {
                if (textPaint == null) {
                    textPaint = new TextPaint();
                    textPaint.setTextSize(getTextSize());
                }
                float dimension = textPaint.measureText("　");
                // The spacer is stretched to the requested gap: a spacing of 18px over a space
                // measured at 36px gives scale 0.5, an 18px gap. spanTriger - 1 is the spacer's
                // index.
                ScaleXSpan scaleXSpan = new ScaleXSpan(iconSpacing / dimension);
                builder.setSpan(scaleXSpan, spanTriger - 1, spanTriger, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            super.setText(builder,type);
        }else{
            super.setText(text,type);
        }
    }
}
