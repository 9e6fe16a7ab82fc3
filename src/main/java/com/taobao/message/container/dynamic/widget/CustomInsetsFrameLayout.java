/*
 * A FrameLayout that saves the system window insets it receives and lets the default fitting apply
 * only the bottom one, by zeroing the other three before calling super.
 */
package com.taobao.message.container.dynamic.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomInsetsFrameLayout extends FrameLayout {

    /**
     * Holds left, top, right and bottom in that order; all are zero until the first
     * fitSystemWindows call.
     */
    private int[] insets = new int[4];

    public CustomInsetsFrameLayout(Context context) {
        super(context);
        init();
    }

    public CustomInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {



        this.insets[0] = insets.left ;
        this.insets[1] = insets.top ;
        this.insets[2] = insets.right ;
        this.insets[3] = insets.bottom ;

        // This changes the caller's Rect: insets (0, 72, 0, 120) are saved, then super sees (0, 0,
        // 0, 120).
        insets.left = 0 ;
        insets.top = 0 ;
        insets.right = 0 ;

        return super.fitSystemWindows(insets);
    }

    public final int[] getInsets(){
        // Returns the field itself, so callers see later updates and any writes change the stored
        // values.
        return this.insets ;
    }

}
