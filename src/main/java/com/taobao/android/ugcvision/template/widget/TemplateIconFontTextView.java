package com.taobao.android.ugcvision.template.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * Icon text view of the template screens: its characters are drawn with the kit's icon font.
 */
public class TemplateIconFontTextView extends TIconFontTextView {

    public TemplateIconFontTextView(Context context) {
        super(context);
    }

    public TemplateIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
