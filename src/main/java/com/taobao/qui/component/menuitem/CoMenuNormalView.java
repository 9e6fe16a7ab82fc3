/*
 * Menu row built on CoMenuNavView with the navigation part turned off. Its right-side text methods
 * forward to the parent's nav image icon text methods.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;

public class CoMenuNormalView extends CoMenuNavView {
    public CoMenuNormalView(Context context) {
        super(context);
    }

    public CoMenuNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoMenuNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setDefaultValues() {
        // The parent defaults are applied first, so the needNav and right margin values set below
        // override them.
        super.setDefaultValues();
        needNav = false;
        setRightViewMarginRight(0);
    }

    public void setRightImageIconText(CharSequence text) {
        super.setNavImageIconText(text);


    }

    /**
     * @param color 字体颜色
     */
    public void setRightImageIconTextColor(int color) {
        super.setNavImageIconTextColor(color);

    }

    public void setRightImageIconTextSize(int size) {
        super.setNavImageIconTextSize(size);
    }

}
