/*
 * Shows a node's text in a platform TextView. The view params come from TextResolver, and each
 * apply first runs the common attributes and then sets the text, size, colour, typeface,
 * alignment, line limit, ellipsizing and line spacing from them.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TextResolver;

import java.util.Map;

/**
 * A text node: its "text" with font size, colour, weight, alignment, lines and ellipsizing.
 */
public class TextComponent extends Component {
    @Override
    protected AttrParams generateViewParams() {
        return new TextResolver();
    }

    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    public void applyAttrForView(View view, AttrParams params, Map diffAttrs, boolean isFirstTimeCreate) {
        // Background, padding, alpha, visibility and click handling come from the common code
        // before any text attribute is set.
        super.applyAttrForView(view, params, diffAttrs, isFirstTimeCreate);
        // The cast holds because generateViewParams hands back a TextResolver for this component.
        TextResolver t = (TextResolver) params;
        TextView textView = (TextView) view;
        textView.setText(t.text);
        // The size is taken as raw pixels, so the TextView does no scaling of its own.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.fontSize);
        // An unset colour leaves the view's current text colour as it is.
        if (t.color != AttrParams.UNSET_COLOR) {
            textView.setTextColor(t.color);
        }
        textView.setGravity(t.textAlign);
        // A typeface comes with the parsed style; without one, bold wins over textStyle, and
        // nothing changes when neither is set.
        if (t.typeface != null) {
            textView.setTypeface(t.typeface, t.textStyle);
        } else if (t.bold || t.textStyle != 0) {
            textView.setTypeface(null, t.bold ? android.graphics.Typeface.BOLD : t.textStyle);
        }
        textView.setMaxLines(t.maxLines);
        textView.setEllipsize(t.ellipsize);
        // The spacing is extra pixels between lines with a multiplier of 1, and only a positive
        // value changes the view.
        if (t.lineSpacing > 0) {
            textView.setLineSpacing(t.lineSpacing, 1f);
        }
    }
}
