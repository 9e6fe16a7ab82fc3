/*
 * Builds a row of indicator dots from layout attributes and keeps the selected dot in step with
 * local broadcasts. onCreateView creates the IndicatorView, which applyAttrForView then needs.
 * applyAttrForView sets count, radius, spacing, colours and index, measures the view to an exact
 * size, marks the yoga node dirty and relayouts. The measure function installed in initYogaNode
 * passes that measured size to yoga. When attributes carry a bindId, PositionReceiver listens on
 * that action and moves the index, until the DESTROYED state unregisters it.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.uikit.component.IndicatorView;

import java.util.HashMap;

@Keep
public class IndicatorResolver extends BaseViewResolver {

    /**
     * Null until onCreateView runs, which is why the measure function checks it before reading the
     * measured size.
     */
    IndicatorView mIndicator;
    /**
     * One instance serves every registration, so the single unregister on DESTROYED removes all
     * filters added through it.
     */
    private PositionReceiver mReceiver = new PositionReceiver();

    @Keep
    public IndicatorResolver(Context context) {
        super(context);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    /**
     * The bindId string is used directly as the broadcast action; a missing or empty bindId
     * registers nothing.
     */
    private void registerReceiver(HashMap attr) {
        String bindId = LayoutUtils.getString(attr.get("bindId"));
        if (!TextUtils.isEmpty(bindId)) {
            IntentFilter filter = new IntentFilter(bindId);
            LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void applyAttrForView(HashMap attr) {
        super.applyAttrForView(attr);

        // An absent map is swapped for an empty one so every lookup below falls back to its
        // default, giving zero dots at index 0 with the view's own colours.
        if (attr == null) {
            attr = new HashMap();
        }

        int num = LayoutUtils.getInt(attr.get("numbers"), 0);
        mIndicator.setTotal(num);

        // A radius of 0 or less leaves the view's radius alone and keeps radius at 0 for the gap
        // and size maths below.
        int radius = LayoutUtils.getInt(attr.get("radius"), 0);
        if (radius > 0) {
            radius = DataUriDecoder.sizeToPixel(context, radius);
            mIndicator.setRadius(radius);
        }

        int innerSpace = LayoutUtils.getInt(attr.get("innerSpace"), 0);
        if (innerSpace > 0) {
            // The gap adds the pixel spacing to the dot diameter, minus 8; e.g. a 6 px spacing
            // with a 4 px radius gives 6 + 8 - 8 = 6.
            int gapMargin = DataUriDecoder.sizeToPixel(context, innerSpace) + radius * 2 - 8;
            mIndicator.setGapMargin(gapMargin);
        }

        String normalColor = LayoutUtils.getString(attr.get("normalColor"));
        if (!TextUtils.isEmpty(normalColor)) {
            // Color.parseColor throws on an unrecognised string; the exception is printed and the
            // previous colour stays.
            try {
                mIndicator.setUnfocusColor(Color.parseColor(normalColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String selectColor = LayoutUtils.getString(attr.get("selectColor"));
        if (!TextUtils.isEmpty(selectColor)) {
            try {
                mIndicator.setFocusColor(Color.parseColor(selectColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int currentIndex = LayoutUtils.getInt(attr.get("currentIndex"), 0);
        mIndicator.setIndex(currentIndex);

        // Sizing assumes a 4 dp radius when none was given.
        int mRadius = radius > 0 ? radius : DataUriDecoder.dipToPixel(context, 4);
        // For example, a radius of 8 px with 3 dots, a 12 px gap and no padding gives a height of
        // 16 + 5 = 21 and a width of 48 + 24 = 72.
        int height = mRadius * 2 + mIndicator.getPaddingTop() + mIndicator.getPaddingBottom() + 5;
        int width = mRadius * 2 * num + (num - 1) * mIndicator.getGapMargin()
                + mIndicator.getPaddingLeft() + mIndicator.getPaddingRight();
        // EXACTLY fixes the view at this computed size, which is what the yoga measure function
        // later reports.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        mIndicator.measure(widthMeasureSpec, heightMeasureSpec);

        // Dirtying the node makes yoga call the measure function again, so the new size takes
        // effect in the relayout.
        node.dirty();
        findRootOrCellViewResolver().relayout();

        registerReceiver(attr);
    }

    @Override
    protected void initYogaNode() {
        super.initYogaNode();
        // The width, height and modes yoga offers are ignored; the node always takes the size from
        // the last measure pass, or 0 by 0 before the view exists.
        node.setMeasureFunction(new YogaMeasureFunction() {
            @Keep
            @SuppressWarnings("unused")
            @Override
            public long measure(YogaNode yogaNode, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
                if (mIndicator != null) {
                    return YogaMeasureOutput.make(mIndicator.getMeasuredWidth(), mIndicator.getMeasuredHeight());
                }
                return YogaMeasureOutput.make(0, 0);
            }
        });
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus activityStatus) {
        super.onActivityStateChanged(activityStatus);
        switch (activityStatus) {
            case DESTROYED:
                view.post(new IndicatorRefreshRunnable(this));
                try {
                    // A failed unregister only prints the stack trace and does not stop the state
                    // change.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView() {
        mIndicator = new IndicatorView(context);
        LayoutManager.registerResolver(this);
        return mIndicator;
    }

    private class PositionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "position" extra selects index 0; LocalBroadcastManager
            // delivers on the main thread, so the view can be touched here.
            int pos = intent.getIntExtra("position", 0);
            mIndicator.setIndex(pos);
        }
    }
}
