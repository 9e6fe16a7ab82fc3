package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.taobao.tao.flexbox.layoutmanager.container.ContainerActivityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page hosted by the common container colours the container's status bar through the engine's compat view of it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommonContainerActivityTest {
    @Test
    public void pageColoursTheStatusBar() {
        CommonContainerActivity activity = Robolectric.buildActivity(CommonContainerActivity.class).setup().get();
        ContainerActivityCompat container = activity;
        container.getSystemBarDecoratorCompat().setStatusBarColor(Color.RED);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }
}
