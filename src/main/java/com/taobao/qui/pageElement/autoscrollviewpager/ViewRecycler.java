/*
 * Keeps scrap storage as one SparseArray of views per view type. setViewTypeCount builds these
 * arrays and makes the first one current.
 */
package com.taobao.qui.pageElement.autoscrollviewpager;

import android.util.SparseArray;
import android.view.View;

/**
 * A utility class to recycle the views
 *
 */
public class ViewRecycler {

    private SparseArray<View>[] scrapViews;
    private final View[] emptyViews = new View[0];
    private final int[] emptyViewTypes = new int[0];
    private SparseArray<View> currentScrapViews;
    private int viewTypeCount;

    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int typeCount) {
        if (typeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        // The arrays are built in a local and stored only at the end, so each call replaces all
        // earlier scrap. For example, a typeCount of 3 gives three empty arrays, with index 0
        // current.
        SparseArray<View>[] scrapViews = new SparseArray[typeCount];
        for (int i = 0; i < typeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = typeCount;
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

}
