// Stand-in for the template editor's timeline view: the horizontal filmstrip list and its layout manager.
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The timeline's list; its decorations draw the cards and handle their touches. */
public class TimeLineRecyclerView extends RecyclerView {

    public TimeLineRecyclerView(Context context) {
        super(context);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the frames out in one row. */
    public static class TimeLineLayoutManager extends LinearLayoutManager {
        public TimeLineLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    }
}
