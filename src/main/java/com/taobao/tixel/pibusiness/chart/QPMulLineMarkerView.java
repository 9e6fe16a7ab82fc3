/*
 * Shows a chart marker with one row per line series, each row holding a colored dot, a title and
 * that series' value at the highlighted x. Rows are built by addColorItems. Titles are then set
 * with setNameList and series with setLineDataSetList. setNameList only writes titles into rows
 * that already exist, so addColorItems has to come first. On each highlight the chart calls
 * refreshContent, which pairs rows with data sets by list position.
 */
package com.taobao.tixel.pibusiness.chart;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.adapter.UiHelper;
import com.taobao.tixel.pifoundation.util.DrawableFactory;
import com.taobao.tixel.pifoundation.util.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

import java.util.ArrayList;
import java.util.List;

public class QPMulLineMarkerView extends MarkerView {
    private LinearLayout mContentView;
    /**
     * Rows in display order. Row i shows data set i and name i, so refreshContent needs at least
     * as many rows as there are data sets.
     */
    private List<MarkerItemView> itemViews = new ArrayList<>();
    private List<LineDataSet> lineDataSets = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    public QPMulLineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The container from the inflated layout gets a rounded, theme-adapted background. Its
        // bottom padding uses dimen6dp and the other three sides use dp2.
        int markerBgColor = UiHelper.INSTANCE.adaptBackgroundColor(UiStyles.colorHex7FFFFFFF);
        mContentView = findViewById(AppResources.id.qp_mul_lint_marker_container);
        mContentView.setBackground(DrawableFactory.createSolidRoundedGradient(markerBgColor,
                UiStyles.dimen6dp));
        mContentView.setPadding(UiStyles.dp2,UiStyles.dp2,UiStyles.dp2,UiStyles.dimen6dp);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Log.i("Multi", "value = " + e.toString()+", " + highlight.toString());
        // For each data set, scans its entries for the first whose x exactly equals the
        // highlighted x, then shows that y truncated to an int with a percent sign, so 42.7
        // becomes 42%. A set with no match leaves its row's previous text.
        for (int i = 0; i < lineDataSets.size(); i++) {
            List<Entry> entryList = lineDataSets.get(i).getValues();
            for (Entry entry : entryList) {
                if (entry.getX() == e.getX()) {
                    itemViews.get(i).valueTv.setText((int) entry.getY() + "%");
                    break;
                }
            }
        }

        // Called after the texts change so the base marker can measure and lay itself out with the
        // new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so it sits centered
        // above the highlighted point.
        MPPointF offset = new MPPointF(-(getWidth() / 2), -getHeight());
        return offset;
    }

    public void setLineDataSetList(List<LineDataSet> dataSets) {
        this.lineDataSets = dataSets;
    }

    public void setNameList(List<String> list) {
        if (list == null) return;
        this.nameList = list;
        // With no rows yet, the names are only stored. addColorItems does not apply them, so call
        // this again after building the rows.
        if (itemViews.size() > 0) {
            for (int i = 0; i<list.size(); i++) {
                itemViews.get(i).mTitleTv.setText(list.get(i));
            }
        }
    }

    /**
     * Replaces the rows with one row per color. Null keeps the current rows.
     */
    public void addColorItems(int[] colors) {
        if (colors == null) return;
        // Old rows are removed from both the list and the container, which keeps row indices
        // aligned with the new colors.
        itemViews.clear();
        mContentView.removeAllViews();
        for (int i = 0; i<colors.length; i++) {
            MarkerItemView markerViewItem = new MarkerItemView(getContext(), colors[i]);
            itemViews.add(markerViewItem);
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.topMargin = UiStyles.dimen6dp;
            mContentView.addView(markerViewItem, params);
        }
    }

    private class MarkerItemView extends LinearLayout {
        public TextView mTitleTv;
        public TextView valueTv;
        public MarkerItemView(Context context, int colorHex) {
            super(context);
            // The color is adapted to the theme once, then used for the dot and both texts.
            colorHex = UiHelper.INSTANCE.adaptForegroundColor(colorHex);
            setupLayout(colorHex);
        }

        private void setupLayout(int textColor) {
            setOrientation(LinearLayout.HORIZONTAL);
            // color
            View colorView = new View(getContext());
            colorView.setBackgroundDrawable(DrawableFactory.createSolidRoundedGradient(textColor, UiStyles.dp2));
            LinearLayout.LayoutParams colorViewParams = new LinearLayout.LayoutParams(UiStyles.dimen4dp, UiStyles.dimen4dp);
            colorViewParams.leftMargin = UiStyles.dimen6dp;
            colorViewParams.rightMargin = UiStyles.dp5;
            colorViewParams.gravity = Gravity.CENTER_VERTICAL;

            addView(colorView, colorViewParams);

            // title
            mTitleTv = UiViewFactory.createSingleLineTextView(getContext(), textColor, 10);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
            titleParams.rightMargin = UiStyles.dp5;
            addView(mTitleTv, titleParams);

            // value
            valueTv = UiViewFactory.createSingleLineTextView(getContext(), textColor, 12);
            // Reuses the title's layout params, so the value also gets a dp5 right margin.
            addView(valueTv, titleParams);
        }
    }
}
