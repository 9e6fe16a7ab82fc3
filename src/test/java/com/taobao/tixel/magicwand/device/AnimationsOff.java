package com.taobao.tixel.magicwand.device;

import android.animation.ValueAnimator;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the program on a device whose animations are off (the animator duration scale of the developer settings at 0,
 * as on devices that run tests), for every run: the tests and the start command (named in META-INF/services). An
 * animation then jumps to its end. Robolectric draws each frame an animation asks for at once, moving its clock on by
 * a frame: an animation that the program starts again each time playback loops (the clip page's play position) would
 * otherwise keep the main looper busy for good.
 */
public class AnimationsOff implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
    }
}
