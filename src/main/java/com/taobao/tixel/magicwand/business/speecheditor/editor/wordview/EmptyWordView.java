/*
 * Image-only chip for an empty word. It shares outline and selection painting with WordTextView
 * through WordStateDrawer. The state setters only store flags; refresh applies the tint and
 * redraws.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.wordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class EmptyWordView extends AppCompatImageView implements WordStateView {
    private WordStateDrawer drawer;

    public EmptyWordView(Context context) {
        super(context);
        setImageResource(R.drawable.ic_speech_empty);
        drawer = new WordStateDrawer(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The drawer paints first, so the image lies on top of the outline and fill.
        drawer.onDraw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void refresh() {
        drawer.refresh();
        // Current is checked before selected, so a current and selected word gets the light tint.
        if (drawer.isCurrent()) {
            setColorFilter(ThemeConstants.colorC2DCFF);
        } else if (drawer.isSelected()) {
            setColorFilter(Color.BLACK);
        } else {
            clearColorFilter();
        }

        invalidate();
    }

    @Override
    public void setCurrent(boolean isCurrent) {
        drawer.setCurrent(isCurrent);
    }

    @Override
    public void setSelect(boolean isSelect) {
        drawer.setSelect(isSelect);
    }
}
