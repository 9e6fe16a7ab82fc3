/*
 * Paints effect tracks as coloured horizontal bands over a timeline RecyclerView. setEffectList
 * fills colorTable from effect value to colour with the given alpha. setEffectTrack and
 * setEffectTrackOverlay turn a TrackGroup into a segmented gradient in unit space, where 0 to 1
 * spans the total duration. onDrawOver scales that gradient by the timeline's pixel width and
 * shifts it by its left edge from TimelineAdapter, so the bands scroll with the thumbnails.
 * Colours are looked up when a gradient is built, so setEffectList must run before the track
 * setters.
 */
package com.taobao.taopai.business.edit.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.drawable.GradientUtil;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

public class EffectTrackVisualizer
    extends RecyclerView.ItemDecoration
{
    private final TimelineAdapter timelineAdapter;
    private final SparseIntArray colorTable = new SparseIntArray();

    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();

    @Nullable
    private LinearGradient effectTrack;
    @Nullable
    private LinearGradient effectTrackOverlay;

    public EffectTrackVisualizer(TimelineAdapter adapter)
    {
        super();

        this.timelineAdapter = adapter;

        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each colour stop ends a segment: a gap stop sits at the next track's in point with colour 0,
     * and a track stop sits at its out point with its effect colour. For total 10, tracks [2,4]
     * and [4,7] give stops [gap, A, B] at positions [0.2, 0.4, 0.7].
     */
    @Nullable
    private LinearGradient createGradient(@Nullable TrackGroup effectTrack, float totalDuration)
    {
        if (null == effectTrack) {
            return null;
        }

        float lastEnd = 0;
        final ArrayList<EffectTrack> gradientWithMargin = new ArrayList<>();
        for (Node node : effectTrack.getChildNodes()) {
            final EffectTrack child = (EffectTrack)node;
            if (child.getInPoint() > lastEnd) {
                // a null entry marks the gap before this track
                gradientWithMargin.add(null);
            }
            gradientWithMargin.add(child);
            lastEnd = child.getOutPoint();
        }

        final int[] colors = new int[gradientWithMargin.size()];
        final float[] positions = new float[gradientWithMargin.size()];
        for (int i = 0, count = gradientWithMargin.size(); i < count; ++i) {
            final EffectTrack child = gradientWithMargin.get(i);
            if (null == child) {
                // gradientWithMargin.get(i + 1) always exists, because a null is only appended
                // directly before a track.
                positions[i] = gradientWithMargin.get(i + 1).getInPoint() / totalDuration;
                colors[i] = 0;
            }
            else {
                positions[i] = child.getOutPoint() / totalDuration;
                // An effect missing from colorTable gets 0, a fully transparent colour.
                colors[i] = colorTable.get(child.getEffect(), 0);
            }
        }

        final LinearGradient linearGradient = GradientUtil.newSegmentedBar(colors, positions, 0, 0F, 0F, 1F, 0F, Shader.TileMode.REPEAT);
        return linearGradient;
    }

    /**
     * The matrix maps unit x to pixels as x * timelineWidth + timelineLeft. With left -300 and
     * width 1000, unit 0.5 lands at x = 200.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        final int parentBottom = parent.getBottom();
        final int parentHeight = parent.getHeight();

        if (null == timelineAdapter) {
            return;
        }
        final int timelineLeft = timelineAdapter.getLeft();
        final int timelineWidth = timelineAdapter.getWidth();
        int parentWidth = parent.getWidth() / 2;

        matrix.setScale(timelineWidth, parentHeight);
        matrix.postTranslate(timelineLeft, 0);

        // The overlay is drawn from the timeline start to the view's horizontal centre, the point
        // TimelineAdapter.getProgress reads as current. The main track then starts at the centre.
        // Without an overlay, the start is reset to timelineLeft so the main track covers the
        // whole timeline.
        if (null != effectTrackOverlay) {
            effectTrackOverlay.setLocalMatrix(matrix);
            paint.setShader(effectTrackOverlay);
            c.drawRect(timelineLeft, 0, parentWidth, parentBottom, paint);
        } else {
            parentWidth = timelineLeft;
        }

        if (null != effectTrack) {
            effectTrack.setLocalMatrix(matrix);
            paint.setShader(effectTrack);
            c.drawRect(parentWidth, 0, timelineWidth + timelineLeft, parentBottom, paint);
        }
    }

    /**
     * Clearing first removes colours of effects no longer listed. Only gradients built after this
     * call pick up the change.
     */
    public void setEffectList(EffectRes[] effectList, int colorAlpha)
    {
        colorTable.clear();
        for (EffectRes res : effectList) {
            final int color = ColorUtils.setAlphaComponent(res.color, colorAlpha);
            colorTable.put(res.effect, color);
        }
    }

    /**
     * Invalidating the attached RecyclerView makes the new gradient appear on the next draw. When
     * the adapter is detached, the redraw waits for the next natural invalidation.
     */
    public void setEffectTrack(@Nullable TrackGroup effectTrack, float totalDuration)
    {
        this.effectTrack = createGradient(effectTrack, totalDuration);
        final RecyclerView parent = timelineAdapter.getTarget();
        if (null != parent) {
            parent.invalidate();
        }
    }

    public void setEffectTrackOverlay(@Nullable TrackGroup effectTrackOverlay, float totalDuration)
    {
        this.effectTrackOverlay = createGradient(effectTrackOverlay, totalDuration);
        final RecyclerView parent = timelineAdapter.getTarget();
        if (null != parent) {
            parent.invalidate();
        }
    }
}
