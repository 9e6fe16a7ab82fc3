/*
 * Draws a compact summary of the child tracks as thin coloured bars. The bars span the view's
 * width minus a SelectView.SLIDER_WIDTH inset on each side. Each presenter becomes one bar, whose
 * left edge and length come from its start and end percent. Bars of the same track type share a
 * row. Each new type gets the next row down, and that row is kept for as long as the view lives.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.business.edit.track.childtrack.ChildTrackPresenter;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.util.List;

public class ChildTrackMinView extends FrameLayout {
    /**
     * Maps each track type to its top margin. It is never cleared, so a type keeps its row across
     * refreshes.
     */
    public SparseIntArray mSparseIntArray = new SparseIntArray();

    public static final int LINE_HEIGHT = UIConst.dp2;

    public ChildTrackMinView(@NonNull Context context) {
        super(context);
        initView();
    }

    public final void initView() {

    }

    public void refreshTrackMinView(List<ChildTrackPresenter> list) {
        // The work is posted so it runs later on the UI thread, after any pending layout; before
        // the first layout getMeasuredWidth is 0 and every bar would collapse. The list is read
        // only when the post runs.
        post(() -> {
            removeAllViews();
            for (ChildTrackPresenter presenter : list) {
                addLineView(presenter.getTrackType(), presenter.getTrackColor(), presenter.getStartPercent(), presenter.getEndPercent());
            }
        });
    }

    public final void addLineView(int trackType, int trackColor, float startPercent, float endPercent) {
        // For example, with a measured width of 1000 and a SLIDER_WIDTH of 20, width is 960; start
        // 0.25 and end 0.5 give a bar 240 long with a left margin of 20 + 240 = 260.
        int width = getMeasuredWidth() - SelectView.SLIDER_WIDTH * 2;

        View line = new View(getContext());
        line.setBackgroundColor(trackColor);
        LayoutParams lp = new LayoutParams((int) ((endPercent - startPercent) * width), LINE_HEIGHT);
        lp.leftMargin = SelectView.SLIDER_WIDTH + (int) (width * startPercent);
        lp.topMargin = getTopMargin(trackType);
        this.addView(line, lp);
    }

    public final int getTopMargin(int trackType) {
        int topMargin;
        if (mSparseIntArray.indexOfKey(trackType) >= 0) {
            topMargin = mSparseIntArray.get(trackType);
        } else {
            // The first unseen type gets (0 + 1) * dp8, the second (1 + 1) * dp8, and so on, in
            // the order the types first appear.
            topMargin = (mSparseIntArray.size() + 1) * UIConst.dp8;
            mSparseIntArray.put(trackType, topMargin);
        }
        return topMargin;
    }
}
