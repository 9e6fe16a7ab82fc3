/*
 * Runs one scenario against two speed rulers from different packages, each with its own listener
 * type. Each test gives the ruler the marks 1, 2 and 3 and sets the value 2, then calls
 * showAndTap, which sizes the ruler to 300×100, draws it once and sends a touch down and up at one
 * point. It records every value passed to the commit or settle callback. The list must equal
 * exactly [2.0], so a missing call, a second call or another value fails the test.
 */
package com.taobao.tixel.magicwand.common.view.changespeed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Releasing the speed ruler commits the speed under its centre line. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RulerViewTest {
    /**
     * Shared by both tests; 2.0 is the middle mark, so the value each test sets lies exactly on a
     * mark.
     */
    private static final float[] MARKS = {1.0f, 2.0f, 3.0f};

    @Test
    public void aTapOnTheRulerCommitsTheSpeedAlreadyOnAMark() {
        List<Float> committed = new ArrayList<>();
        RulerView ruler = new RulerView(RuntimeEnvironment.getApplication());
        ruler.setOnScrollChangedListener(new ValueChangeListener() {
            @Override
            public void onPreview(float currentValue) {
            }

            @Override
            public void onValueCommitted(float currentValue) {
                // Every commit is appended in order, so the final equality also catches a
                // duplicate commit from the single tap.
                committed.add(currentValue);
            }
        });
        ruler.setScaleMark(MARKS);
        ruler.setCurrentValue(2.0f);

        showAndTap(ruler);

        assertEquals(List.of(2.0f), committed);
    }

    @Test
    public void aTapOnTheOtherRulerSettlesOnTheSpeedAlreadyOnAMark() {
        List<Float> settled = new ArrayList<>();
        com.taobao.tixel.piuikit.common.changespeed.RulerView ruler =
                new com.taobao.tixel.piuikit.common.changespeed.RulerView(RuntimeEnvironment.getApplication());
        ruler.setOnScrollChangedListener(new com.taobao.tixel.piuikit.common.changespeed.RulerListener() {
            @Override
            public void onValueChanged(float value) {
            }

            @Override
            public void onScrollSettled(float value) {
                // The other ruler reports through onScrollSettled instead, and it is held to the
                // same single-value rule.
                settled.add(value);
            }
        });
        ruler.setScaleMark(MARKS);
        ruler.setCurrentValue(2.0f);

        showAndTap(ruler);

        assertEquals(List.of(2.0f), settled);
    }

    /** The first draw brings the selected mark under the centre line; the tap does not move it. */
    private static void showAndTap(View ruler) {
        // The ruler is never added to a parent, so the test supplies its layout params and then
        // measures and lays it out by hand.
        ruler.setLayoutParams(new ViewGroup.MarginLayoutParams(300, 100));
        ruler.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ruler.layout(0, 0, 300, 100);
        // Drawing into an off-screen bitmap of the view's own size runs the ruler's draw code
        // without showing anything.
        ruler.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        // Down and up share x 150, the horizontal centre of the 300-wide view, and only their
        // event times differ (0 and 100 ms), so the gesture has no movement.
        ruler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 50, 0));
        ruler.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 150, 50, 0));
    }
}
