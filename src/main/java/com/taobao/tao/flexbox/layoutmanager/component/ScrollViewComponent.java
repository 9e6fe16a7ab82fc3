package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * A scrolling box: vertical, or horizontal when "flex-direction" is a row. Its children go into
 * the scrolled inner box.
 */
public class ScrollViewComponent extends Component {
    @Override
    public View onCreateView(Context context) {
        boolean row = viewParams.flexDirection == com.facebook.yoga.YogaFlexDirection.ROW;
        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (row) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.addView(inner);
            return scroll;
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(inner);
        return scroll;
    }
}
