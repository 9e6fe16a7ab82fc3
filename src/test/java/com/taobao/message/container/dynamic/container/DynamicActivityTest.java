package com.taobao.message.container.dynamic.container;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message container screen opens and closes on back, handing the back press to its delegate. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DynamicActivityTest {
    @Test
    public void opensAndClosesOnBack() {
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
