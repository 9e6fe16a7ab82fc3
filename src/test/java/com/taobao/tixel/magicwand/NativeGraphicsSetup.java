package com.taobao.tixel.magicwand;

import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Readies native graphics on the main thread before the program runs (every run: the tests and the start command;
 * named in META-INF/services). The native graphics runtime looks up its JNI class constants (file descriptor and
 * nio buffer classes) lazily, on first use, through a JNIEnv that each caller writes to one shared global: when
 * pictures are first decoded on several threads at once (image loaders do so on their pools), one thread looks the
 * classes up through another thread's JNIEnv, a lookup fails ("Class not found: java/nio/FloatBuffer") and the
 * runtime aborts the JVM. Loading the runtime and asking it once here, whether a file descriptor is seekable, makes
 * that lookup happen on this thread alone.
 */
public class NativeGraphicsSetup implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        DefaultNativeRuntimeLoader.injectAndLoad();
        try (FileInputStream empty = new FileInputStream("/dev/null")) {
            BitmapFactory.decodeFileDescriptor(empty.getFD());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
