/*
 * A checkbox whose indicator is built in code: a state-list drawable shows a tinted checked
 * drawable when checked and a plain unchecked drawable otherwise. The style, checkbox or radio
 * button, comes from a layout attribute at construction or from setSelectType later. Each time,
 * the indicator is rebuilt from selectType and checkedColor, and checkedColor is a fixed resource
 * colour.
 */
package com.taobao.qui.dataInput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;

public class QNUISelectBox extends AppCompatCheckBox {

    public static enum SelectType {
        checkBox(0),
        radioButton(1);

        private int mType = 0;

        SelectType(int type) {
            mType = type;
        }

        /**
         * Maps the layout attribute's integer to a style; any value other than 1, including
         * unknown ones, falls back to checkBox.
         */
        public static SelectType valueOf(int type) {

            switch (type) {
                case 0:
                    return checkBox;
                case 1:
                    return radioButton;
                default:
                    return checkBox;
            }
        }
    }

    private SelectType selectType = SelectType.checkBox;
    /**
     * Field initialisers run before the constructor body, so this colour is ready when the
     * constructor builds the indicator.
     */
    private int checkedColor = getResources().getColor(QuiResources.color.qnui_blue_hint_color);

    public QNUISelectBox(Context context) {
        this(context, null);
    }

    public QNUISelectBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUISelectBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUISelectBox);
            try {
                // Reads qnSelectType with 0 (checkBox) as the default; any failure while reading
                // is swallowed, leaving selectType at checkBox, and the array is recycled either
                // way.
                int mSelectType = array.getInt(QuiResources.styleable.QNUISelectBox_qnSelectType, 0);
                selectType = SelectType.valueOf(mSelectType);
            } catch (Exception e) {

            } finally {
                //PLEASE MAKE SURE BELOW CODE ALWAYS RUNS IN ALL CASES
                if (array != null) {
                    array.recycle();
                }
            }
        }

        // The indicator is built only after selectType is known, because the drawables chosen
        // depend on it.
        setButtonDrawable(createButtonDrawable(checkedColor));
        setClickable(true);
    }


    private StateListDrawable createButtonDrawable(int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The checked entry is added first because a StateListDrawable uses the first matching
        // entry; the empty state set added after it matches anything and so serves as the
        // unchecked fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, createCheckedDrawable(color));

        switch (selectType) {
            case checkBox:
                stateListDrawable.addState(new int[]{}, getResources().getDrawable(QuiResources.drawable.qui_checkbox_unchecked));
                break;
            case radioButton:
                stateListDrawable.addState(new int[]{}, getResources().getDrawable(QuiResources.drawable.qui_radio_button_unchecked));
        }

        return stateListDrawable;
    }

    /**
     * Loads the checked-state layer drawable for the current style and tints its background
     * layers: the checkbox fill, or the radio's 1 dp ring plus its inner fill. Exceptions are
     * caught, so a failed cast returns null and a failed tint returns the drawable untinted.
     */
    private Drawable createCheckedDrawable(int color) {

        LayerDrawable drawable = null;
        try{
            switch (selectType) {
                case checkBox:
                    drawable = (LayerDrawable) getResources().getDrawable(QuiResources.drawable.qui_checkbox_checked);
                    break;
                case radioButton:
                    drawable = (LayerDrawable) getResources().getDrawable(QuiResources.drawable.qui_radio_button_checked);
                    break;
                default:
                    drawable = null;
                    break;
            }

            if (drawable == null) {
                return null;
            }


            switch (selectType) {
                case checkBox:
                    ((GradientDrawable) drawable.findDrawableByLayerId(QuiResources.id.checkbox_bg))
                            .setColor(color);
                    break;
                case radioButton:
                    ((GradientDrawable) drawable.findDrawableByLayerId(QuiResources.id.radio_bg))
                            .setStroke(ImageBridge.dp2px(getContext(), 1.0f), color);
                    ((GradientDrawable) drawable.findDrawableByLayerId(QuiResources.id.radio_bg2))
                            .setColor(color);
                    break;
            }
        }catch (Exception e){

        }

        return drawable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置样式，checkbox和radiobutton
     */
    public void setSelectType(SelectType type) {
        // Rebuilding the indicator makes a style change visible at once; the checked state itself
        // is not changed.
        this.selectType = type;
        setButtonDrawable(createButtonDrawable(checkedColor));
    }
}
