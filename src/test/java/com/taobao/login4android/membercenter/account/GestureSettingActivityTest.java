/*
 * Drives the gesture settings screen by passing hand-built cell paths to finishMove instead of
 * touch events. It sends a three-cell path, then the same five-cell path twice, and checks the
 * hint after each call. The screen must finish only after the second matching path.
 */
package com.taobao.login4android.membercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ali.user.mobile.lock.Cell;
import com.taobao.login4android.membercenter.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gesture settings screen: a short draw is refused, two equal draws set the pattern and close it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GestureSettingActivityTest {

    /**
     * Looks each number up by index in the grid, so any number outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException. Paths share the same Cell objects.
     */
    private static ArrayList<Cell> path(Cell[] grid, int... numbers) {
        ArrayList<Cell> cells = new ArrayList<>();
        for (int n : numbers) {
            cells.add(grid[n]);
        }
        return cells;
    }

    @Test
    public void shortDrawIsRefusedAndTwoEqualDrawsFinish() {
        GestureSettingActivity activity = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.aliuser_gesture_hint);
        // There are nine cells, and only their number field is set, 0 through 8.
        Cell[] grid = new Cell[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = new Cell();
            grid[i].number = i;
        }

        // The three-cell path is refused and is not kept as a first draw. The next five-cell path
        // still gets the draw-again hint instead of being compared with it.
        activity.finishMove(path(grid, 0, 1, 2));
        assertEquals(activity.getString(R.string.aliuser_gesture_error_five), hint.getText().toString());

        activity.finishMove(path(grid, 0, 1, 2, 5, 8));
        assertEquals(activity.getString(R.string.aliuser_gesture_draw_again), hint.getText().toString());
        assertFalse(activity.isFinishing());

        // This path repeats the one drawn before it, cells 0, 1, 2, 5, 8, and that match finishes
        // the screen.
        activity.finishMove(path(grid, 0, 1, 2, 5, 8));
        assertTrue(activity.isFinishing());
    }
}
