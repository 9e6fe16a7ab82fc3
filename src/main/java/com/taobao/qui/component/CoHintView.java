/*
 * Compound hint view that inflates its hint layout into itself and keeps references to the icon,
 * close icon, text and container found there. Both constructors run the same setup. The enums name
 * hint kinds and hint scopes.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.QuiResources;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

@Deprecated
public class CoHintView extends RelativeLayout {
    private TIconFontTextView hintIcon;
    private TIconFontTextView closeIcon;
    private TextView hintText;
    private View hintLayout;

    public CoHintView(Context context) {
        super(context);
        init(context);
    }

    public CoHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated views as children, so the lookups below
        // search them.
        View.inflate(context, QuiResources.layout.qui_error_hint, this);
        hintIcon = (TIconFontTextView)findViewById(QuiResources.id.hint_icon);
        closeIcon = (TIconFontTextView)findViewById(QuiResources.id.hint_close);
        hintText = (TextView)findViewById(QuiResources.id.hint_text);
        hintLayout = findViewById(QuiResources.id.error_hint_layout);
    }

    public enum HintType {
        WARNING, INFORMATION, ERROR;
    }

    public enum HintLevel {
        PAGE, MODULE;
    }
}
