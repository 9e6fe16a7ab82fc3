/*
 * Frame layout with a tag label. setTagText writes the given text into the label and makes the
 * label visible.
 */
package com.taobao.tixel.magicwand.business.export.preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PublishIntroView extends FrameLayout {

    private TextView tagView;

    public void setTagText(String text) {
        tagView.setText(text);
        tagView.setVisibility(View.VISIBLE);
    }

    protected PublishIntroView() {
        super(null);
    }
}
