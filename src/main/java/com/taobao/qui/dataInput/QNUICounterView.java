/*
 * Implements a counter row with minus and plus buttons around a value that shows either in a plain
 * text view or in an editable field. The value, bounds and step are all held as floats; the int
 * setup widens its arguments into them and sets intMode. One of the two setup overloads must run
 * before use: it stores the bounds and listener, shows one of the two value views, attaches a text
 * watcher in input mode, and renders the start value through setValue. Each render ends in
 * updateButtonColors, which greys out and disables whichever button sits at a bound. Typed text
 * reaches the value only through onTextChanged, which checks it against the range and reports the
 * outcome to the listener.
 */
package com.taobao.qui.dataInput;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUITextArea;
import com.taobao.qui.basic.QNUITextView;
import com.taobao.qui.feedBack.FeedbackToast;

/**
 * 可以加减的计数器view
 * {@link #setup(ValueType, float, float, float, float, ValueListener)}
 * {@link #setup(ValueType, int, int, int, int, ValueListener)}
 */
public class QNUICounterView extends LinearLayout {
    private QNUITextView minusButton;
    private QNUITextView addButton;
    /**
     * Only one of valueText and valueEditText is visible after setup; setValue writes to the one
     * matching valueType.
     */
    private QNUITextView valueText;
    private QNUITextArea valueEditText;

    /**
     * 外部的监听器，包括 值改变监听，最小值变化监听以及最大值变化监听
     */
    ValueListener listener;
    /**
     * 当前的值 默认使用float类型来存储
     */
    float value;
    /**
     * Inclusive bounds: a value equal to min disables minus, and a value equal to max disables
     * plus.
     */
    float min;
    float max;
    /**
     * Held as a float even after the int setup, where it is widened from the int argument.
     */
    float step;

    /**
     * 输入框输入类型 ，包含两种， 一种是TextView ，另一种是输入框
     */
    private ValueType valueType;

    /**
     * Within this class, onValueChanged fires only from onTextChanged when parsed text is in range
     * and differs from the current value, and the two bound callbacks fire there when text falls
     * outside the range.
     */
    public interface ValueListener {
        void onValueChanged(float value);

        void onMinReached();

        void onMaxReached();
    }

    /**
     * 是否使用int 类型
     */
    boolean intMode = false;

    public QNUICounterView(Context context) {
        this(context, null);
    }

    public QNUICounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this counter, so the
     * findViewById lookups that follow can find them; both click listeners receive this view.
     */
    public QNUICounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(QuiResources.layout.qui_counter_view_layout, this, true);
        minusButton = findViewById(QuiResources.id.minus_button);
        addButton = findViewById(QuiResources.id.add_button);
        valueText = findViewById(QuiResources.id.value_tv);
        valueEditText = findViewById(QuiResources.id.value_et);

        addButton.setOnClickListener(new CounterIncreaseListener(this));

        minusButton.setOnClickListener(new CounterDecreaseListener(this));
    }

    /**
     * Each button is judged on its own against one bound, so with min 0, max 10 and value 0 minus
     * is disabled and plus stays enabled; if min is not below max, both can end up disabled.
     */
    void updateButtonColors() {
        if (value <= min) {
            minusButton.setClickable(false);
            minusButton.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_auxiliary_text_color));
        } else {
            minusButton.setClickable(true);
            minusButton.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_main_text_color));
        }
        if (value >= max) {
            addButton.setClickable(false);
            addButton.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_auxiliary_text_color));
        } else {
            addButton.setClickable(true);
            addButton.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_main_text_color));
        }
    }

    /**
     * Empty text shows a toast and leaves the value alone. With min 1, max 10 and value 5, text
     * "12" calls only onMaxReached and "0" only onMinReached; the value, buttons and typed text
     * stay as they are. Text " 7 " is trimmed and parsed, so the value becomes 7, the buttons are
     * refreshed and onValueChanged(7) fires; text equal to the current value does nothing. A parse
     * failure shows a different toast.
     */
    final void onTextChanged(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            FeedbackToast.showShortText(getContext(), "请输入具体数值");
            return;
        }
        try {
            float textFloat = Float.parseFloat(text.toString().trim());
            if (textFloat > max) {
                if (null != listener) {
                    listener.onMaxReached();
                }
            } else if (textFloat < min) {
                if (null != listener) {
                    listener.onMinReached();
                }
            } else if (textFloat != value) {
                // The text is not written back here, because the field already shows what was
                // typed.
                QNUICounterView.this.value = textFloat;
                updateButtonColors();
                if (null != listener) {
                    listener.onValueChanged(textFloat);
                }
            }
        } catch (Exception e) {
            FeedbackToast.showShortText(getContext(), "请输入数字");
        }
    }


    /**
     * Does no bounds check; the text comes from String.valueOf on a float, so 2.5f shows "2.5" and
     * 3f shows "3.0".
     */
    void setValue(float currentValue) {
        value = currentValue;
        // Before setup valueType is null, so this comparison fails and the plain text view is
        // used.
        if (valueType == ValueType.TYPE_INPUT) {
            valueEditText.setText(String.valueOf(value));
        } else {
            valueText.setText(String.valueOf(value));
        }
        updateButtonColors();
    }

    /**
     * Renders the int itself, so 3 shows "3" with no decimal part, while the stored value is
     * widened to float, which holds every int exactly only up to 2^24 in magnitude.
     */
    void setValue(int currentValue) {
        value = currentValue;
        if (valueType == ValueType.TYPE_INPUT) {
            valueEditText.setText(String.valueOf(currentValue));
        } else {
            valueText.setText(String.valueOf(currentValue));
        }
        updateButtonColors();
    }

    /**
     * Changes only the buttons and the visible value view. Enabling makes both buttons clickable
     * and normally coloured whatever the value is, until the next updateButtonColors call applies
     * the bounds again.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            minusButton.setClickable(true);
            addButton.setClickable(true);
            minusButton.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_main_text_color));
            addButton.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_main_text_color));
            if (valueType == ValueType.TYPE_INPUT) {
                valueEditText.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_main_text_color));
                // In input mode, touch focusability is what lets the field be edited, and the
                // disabled branch turns it off.
                valueEditText.setFocusableInTouchMode(true);
            } else {
                valueText.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_main_text_color));
            }
        } else {
            minusButton.setClickable(false);
            addButton.setClickable(false);
            minusButton.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_auxiliary_text_color));
            addButton.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_auxiliary_text_color));
            if (valueType == ValueType.TYPE_INPUT) {
                valueEditText.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_auxiliary_text_color));
                valueEditText.setFocusableInTouchMode(false);
            } else {
                valueText.setTextColor(ContextCompat.getColor(getContext(), QuiResources.color.qnui_auxiliary_text_color));
            }
        }
    }

    /**
     * 使用浮点类型时，必须调用该方法来初始化计数器
     *
     * @param type     显示的类型{@link ValueType} 输入框还是TextView
     * @param curValue 默认的值
     * @param step     浮动值
     * @param min      最小值
     * @param max      最大值
     * @param listener 监听器
     */
    public void setup(ValueType type, float curValue, float step, float min, float max,
                      ValueListener listener) {
        // curValue is not checked against min and max; whatever is passed is stored and shown.
        intMode = false;
        this.listener = listener;
        this.value = curValue;
        this.min = min;
        this.max = max;
        this.step = step;
        this.valueType = type;
        if (valueType == ValueType.TYPE_INPUT) {
            valueText.setVisibility(GONE);
            valueEditText.setVisibility(VISIBLE);
            // Each call to setup in input mode adds a watcher, and addTextChangedListener keeps
            // any added before.
            valueEditText.addTextChangedListener(new FloatValueWatcher(this));
        } else {
            valueText.setVisibility(VISIBLE);
            valueEditText.setVisibility(GONE);
        }
        setValue(curValue);
    }

    /**
     * 使用int 类型时，必须调用该方式来初始化计数器
     *
     * @param type     计数器显示的类型{@link ValueType} 输入框还是TextView
     * @param curValue 当前计数的值
     * @param step     计数器变化的步长
     * @param min      当前范围的最小值
     * @param max      当前范围的最大值
     * @param listener 监听器，onChange  onMax onMin 等
     */
    public void setup(ValueType type, int curValue, int step, int min, int max, ValueListener listener) {
        // Same steps as the float setup, but intMode is set to true, an IntValueWatcher is
        // attached, and the int overload of setValue renders the value without a decimal part.
        intMode = true;
        this.listener = listener;
        this.value = curValue;
        this.min = min;
        this.max = max;
        this.step = step;
        this.valueType = type;
        if (valueType == ValueType.TYPE_INPUT) {
            valueText.setVisibility(GONE);
            valueEditText.setVisibility(VISIBLE);
            valueEditText.addTextChangedListener(new IntValueWatcher(this));

        } else {
            valueText.setVisibility(VISIBLE);
            valueEditText.setVisibility(GONE);
        }
        setValue(curValue);
    }

    /**
     * 显示类型
     */
    public enum ValueType {
        TYPE_TEXT,  // 一个TextView 显示值
        TYPE_INPUT; // 输入框输入值

        /**
         * Overloads the generated valueOf(String); 1 maps to TYPE_INPUT and every other number, 0
         * and negatives included, maps to TYPE_TEXT.
         */
        public static ValueType valueOf(int type) {
            switch (type) {
                case 1:
                    return TYPE_INPUT;
                case 0:
                default:
                    return TYPE_TEXT;
            }
        }
    }

}
