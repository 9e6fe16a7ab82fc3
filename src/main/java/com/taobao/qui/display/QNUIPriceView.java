/*
 * Renders a price string in a text view as one styled span, where the leading non-digit symbol,
 * the integer part, the decimal point, the decimal digits and the trailing non-digit unit each get
 * their own color and pixel size. setPriceText hands the raw text to buildPriceSpan.
 * buildPriceSpan strips the prefix and suffix with extractPrefix and extractSuffix and parses what
 * is left as a number. It may scale large values to ten-thousands or hundred-millions, putting a
 * unit character before the suffix, then formats them with DecimalFormat under the configured
 * digits, rounding and grouping. The constructor loads defaults, overrides them from XML
 * attributes and renders the attribute text once. The setters only store fields, so a change shows
 * only after the next setPriceText call.
 */
package com.taobao.qui.display;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUITextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class QNUIPriceView extends QNUITextView {
    /**
     * Sizes are in pixels, applied through AbsoluteSizeSpan; decimalSpanSize sizes only the
     * decimal point and is kept equal to decimalSize by the constructor and setDecimalSize.
     */
    private int integerSize;
    private int symbolSize;
    private int decimalSize;
    private int decimalSpanSize;
    private int unitSize;
    private int integerColor;
    private int decimalColor;
    /**
     * numberColor colors the decimal digits, decimalColor the decimal point and integerColor the
     * integer part; setNumberColor sets all three to one value.
     */
    private int numberColor;
    private int symbolColor;
    private int unitColor;

    private boolean abbreviated = true;
    /**
     * Power of ten a value must reach before it is abbreviated; the fixed 10,000 lower bound in
     * buildPriceSpan still applies, so any value of 4 or less behaves like 4.
     */
    private int abbreviateStartDigits;

    /**
     * Number of zeros after the point in the format pattern; 0 or less adds no fraction, so the
     * value is rounded to a whole number.
     */
    private int decimalDigits;
    private boolean showZeroDecimal;
    private RoundingMode roundingMode;
    private boolean showSeparator;
    /**
     * Reset to "." on each render and cleared when no fractional part is shown, so no dot is
     * printed for whole values.
     */
    private String decimalSeparator = ".";

    private String priceText = "";

    public QNUIPriceView(Context context) {
        this(context, null);
    }

    public QNUIPriceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUIPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are set first so each typedArray lookup below falls back to them when its
        // attribute is absent.
        initDefaults(context);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUIPriceView);
            try {
                decimalSize = typedArray.getDimensionPixelSize(QuiResources.styleable.QNUIPriceView_qnDecimalSize, decimalSize);
                unitSize = typedArray.getDimensionPixelSize(QuiResources.styleable.QNUIPriceView_qnUnitSize, unitSize);
                decimalSpanSize = decimalSize;
                integerSize = typedArray.getDimensionPixelSize(QuiResources.styleable.QNUIPriceView_qnIntegerSize, integerSize);
                symbolSize = typedArray.getDimensionPixelSize(QuiResources.styleable.QNUIPriceView_qnSymbolSize, symbolSize);

                numberColor = typedArray.getColor(QuiResources.styleable.QNUIPriceView_qnNumberColor, numberColor);
                unitColor = typedArray.getColor(QuiResources.styleable.QNUIPriceView_qnUnitColor, unitColor);
                decimalColor = numberColor;
                integerColor = typedArray.getColor(QuiResources.styleable.QNUIPriceView_qnNumberColor, integerColor);
                symbolColor = typedArray.getColor(QuiResources.styleable.QNUIPriceView_qnSymbolColor, symbolColor);

                abbreviated = typedArray.getBoolean(QuiResources.styleable.QNUIPriceView_isAbbreviated, true);

                decimalDigits = typedArray.getInt(QuiResources.styleable.QNUIPriceView_qnDecimalDigits, decimalDigits);
                showZeroDecimal = typedArray.getBoolean(QuiResources.styleable.QNUIPriceView_qnShowZeroDecimal, showZeroDecimal);
                // Values 0, 1 and 2 map to HALF_UP, CEILING and FLOOR; any other value keeps the
                // HALF_UP set by initDefaults.
                int roundingModeType = typedArray.getInt(QuiResources.styleable.QNUIPriceView_qnAmountBreakMode, 0);
                if (roundingModeType == 0) {
                    roundingMode = RoundingMode.HALF_UP;
                } else if (roundingModeType == 1) {
                    roundingMode = RoundingMode.CEILING;
                } else if (roundingModeType == 2) {
                    roundingMode = RoundingMode.FLOOR;
                }
                showSeparator = typedArray.getBoolean(QuiResources.styleable.QNUIPriceView_qnShowSeparator, showSeparator);
                abbreviateStartDigits = typedArray.getInt(QuiResources.styleable.QNUIPriceView_abbreviateStartDigits, abbreviateStartDigits);
                // getString yields null when the attribute is not set, and the render below then
                // produces a null span, so the view shows no text.
                priceText = typedArray.getString(QuiResources.styleable.QNUIPriceView_qnPriceText);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        // Runs even without attributes, so a view created in code starts with the empty field
        // value and no text.
        setPriceText(priceText);
    }

    private void initDefaults(Context context) {
        decimalSize = ImageBridge.dp2px(context, 12.0f);
        unitSize = ImageBridge.dp2px(context, 12.0f);
        decimalSpanSize = decimalSize;
        integerSize = ImageBridge.dp2px(context, 14.0f);
        symbolSize = ImageBridge.dp2px(context, 10.0f);

        numberColor = getResources().getColor(QuiResources.color.qnui_main_text_color);
        unitColor = getResources().getColor(QuiResources.color.qnui_main_text_color);
        decimalColor = numberColor;
        integerColor = getResources().getColor(QuiResources.color.qnui_main_text_color);
        symbolColor = getResources().getColor(QuiResources.color.qnui_main_text_color);


        abbreviated = true;

        decimalDigits = 2;
        showZeroDecimal = false;
        roundingMode = RoundingMode.HALF_UP;
        showSeparator = false;
        abbreviateStartDigits = 4;
    }

    private SpannableString buildPriceSpan(String text) {
        // Empty or null input yields null rather than an empty span, and setPriceText passes that
        // straight to setText.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // the separator may have been cleared by a previous call
        decimalSeparator = ".";

        // With defaults, "¥12345.678元" gives suffix "元" and symbol "¥", leaving 12345.678. That
        // value is divided by 10000 to 1.2345678, formatted as "1.23" and shown as "¥1.23万元".
        String suffix = extractSuffix(text);
        String symbol = extractPrefix(text);
        // Text without digits makes both helpers return the whole string; clearing the symbol
        // keeps it from appearing twice, so it is all rendered as the suffix.
        if (TextUtils.equals(suffix, text) && TextUtils.equals(symbol, text)) {
            symbol = "";
        }

        // replace removes every occurrence of each part, not only the leading or trailing one;
        // what remains is expected to be the bare number.
        text = text.replace(symbol, "");
        text = text.replace(suffix, "");
        // If parsing fails, text keeps the stripped string and is split as it stands.
        double number = -1;
        if (!TextUtils.isEmpty(text)) {
            try {
                number = Double.parseDouble(text);
                double divide = 1.0;

                // The first branch covers 10,000 up to below 100,000,000 and the second anything
                // from 100,000,000. With abbreviateStartDigits at 6, 12,345 stays as it is, while
                // 1,234,567 becomes 123.46 with the ten-thousand unit.
                if (abbreviated && number >= Math.pow(10, abbreviateStartDigits) && number >= 10000 && number < 100000000) {
                    suffix = "万" + suffix;
                    divide = 10000;
                } else if (abbreviated && number >= Math.pow(10, abbreviateStartDigits) && number >= 100000000) {
                    suffix = "亿" + suffix;
                    divide = 100000000;
                }
                if (divide > 1) {
                    number = number / divide;
                }
                // With two digits the pattern is "0.00", or ",##0.00" with grouping, which turns
                // 1234.5 into "1,234.50".
                StringBuffer format = new StringBuffer();
                if (showSeparator) {
                    format.append(",##0");
                } else {
                    format.append("0");
                }
                if (decimalDigits >= 1) {
                    format.append(".");

                    for (int i = 1; i <= decimalDigits; i++) {
                        format.append("0");
                    }
                }
                // Locale.US symbols keep '.' as the decimal point and ',' for grouping, which the
                // split on "\\." below depends on.
                DecimalFormat decimalFormat = new DecimalFormat(format.toString(), new DecimalFormatSymbols(Locale.US));
                decimalFormat.setRoundingMode(roundingMode);
                text = decimalFormat.format(number);
            } catch (Exception e) {
            }
        }


        //显示结果，默认显示2位小数
        String[] results = text.split("\\.");
        String integer = "", decimal = "";
        // With no dot, as when decimalDigits is 0, only the integer part is set and the separator
        // is cleared.
        if (results.length > 1) {
            integer = results[0];
            decimal = results[1];
        } else if (results.length > 0) {
            integer = results[0];
            decimalSeparator = "";
        }
        // With showZeroDecimal off, an all-zero fraction such as "00" parses to 0 and both the
        // fraction and its dot are dropped, so 5.00 shows as 5.
        if (!showZeroDecimal && decimal != null) {
            try {
                long decimalValue = Long.parseLong(decimal);
                if (decimalValue == 0) {
                    decimal = "";
                    decimalSeparator = "";
                }
            } catch (Exception e) {
                Log.e("QNUIPriceView", "parse error", e);
            }
        }

        // The parts are joined in display order, and each span below finds its part in this string
        // by searching.
        String priceText = symbol + integer + decimalSeparator + decimal + suffix;

        SpannableString spannableString = new SpannableString(priceText);
        //前缀符号大小
        if (!TextUtils.isEmpty(symbol)) {
            spannableString.setSpan(new ForegroundColorSpan(symbolColor),
                    0, symbol.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(symbolSize),
                    0, symbol.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //整数大小
        if (!TextUtils.isEmpty(integer)) {
            // The symbol holds no digits, so the first match of the integer part starts right
            // after it; in "¥1.23万元" it spans 1 to 2.
            int start = priceText.indexOf(integer);
            int end = start + integer.length();
            spannableString.setSpan(new ForegroundColorSpan(integerColor),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(integerSize),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //小数点大小
        if (!TextUtils.isEmpty(decimalSeparator)) {
            // In "¥1.23万元" the separator is found at index 2 and spans 2 to 3.
            int start = priceText.lastIndexOf(decimalSeparator);
            int end = start + decimalSeparator.length();
            spannableString.setSpan(new ForegroundColorSpan(decimalColor),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(decimalSpanSize),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        //小数大小
        if (!TextUtils.isEmpty(decimal)) {
            // Searching from the end finds the fraction "23" at 3 to 5 in "¥1.23万元".
            int start = priceText.lastIndexOf(decimal);
            int end = start + decimal.length();
            spannableString.setSpan(new ForegroundColorSpan(numberColor),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(decimalSize),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //后缀单位大小
        if (!TextUtils.isEmpty(suffix)) {
            // The suffix, including any unit character added by abbreviation, spans 5 to 7 in
            // "¥1.23万元".
            int start = priceText.lastIndexOf(suffix);
            int end = start + suffix.length();
            spannableString.setSpan(new ForegroundColorSpan(unitColor),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(unitSize),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Returns the run of non-digit characters before the first digit: "¥12" gives "¥", "12" gives
     * "", and text with no digit comes back whole.
     */
    private String extractPrefix(String text) {

        if(text != null && text.length() > 0) {
            int index = 0;
            while(index < text.length()) {
                char c = text.charAt(index);
                if(Character.isDigit(c)) {
                    break;
                }
                index++;
            }
            if(index > 0) {
                return text.substring(0, index);
            }
        }
        return "";
    }

    /**
     * Works like extractPrefix from the other end: "12.5元" gives "元", "12" gives "", and text with
     * no digit comes back whole.
     */
    private String extractSuffix(String text) {
        if(text != null && text.length() > 0) {
            // index ends just after the last digit
            int index = text.length();
            while(index > 0) {
                char c = text.charAt(index - 1);
                if(Character.isDigit(c)) {
                    break;
                }
                index--;
            }
            if(index < text.length() ) {
                return text.substring(index);
            }
        }
        return "";
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Like the other setters, it only stores the value; call setPriceText afterwards to redraw
     * with it.
     */
    public void setAbbreviateStartDigits(int abbreviateStartDigits) {
        this.abbreviateStartDigits = abbreviateStartDigits;
    }

    public void setAbbreviated(boolean abbreviated) {
        this.abbreviated = abbreviated;
    }

    /**
     * Applied through DecimalFormat.setRoundingMode on the next render.
     */
    public void setAmountBreakMode(RoundingMode roundingMode) {
        this.roundingMode = roundingMode;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    /**
     * Also updates the decimal point size, keeping the two equal.
     */
    public void setDecimalSize(int decimalSize) {
        this.decimalSize = decimalSize;
        this.decimalSpanSize = decimalSize;
    }

    public void setIntegerSize(int integerSize) {
        this.integerSize = integerSize;
    }

    public void setIsShowSeparator(boolean isShowSeparator) {
        this.showSeparator = isShowSeparator;
    }

    public void setNumberColor(final @ColorInt int numberColor) {
        this.integerColor = numberColor;
        this.decimalColor = numberColor;
        this.numberColor = numberColor;
    }

    /**
     * Builds the span from the current settings and shows it; this is the only path that applies
     * values stored by the setters.
     */
    public void setPriceText(String priceText) {
        SpannableString span = buildPriceSpan(priceText);
        setText(span);
    }

    public void setShowZeroDecimal(boolean showZeroDecimal) {
        this.showZeroDecimal = showZeroDecimal;
    }

    public void setSymbolColor(int symbolColor) {
        this.symbolColor = symbolColor;
    }

    public void setSymbolSize(int symbolSize) {
        this.symbolSize = symbolSize;
    }

    public void setUnitColor(int unitColor) {
        this.unitColor = unitColor;
    }

    public void setUnitSize(int unitSize) {
        this.unitSize = unitSize;
    }
}
