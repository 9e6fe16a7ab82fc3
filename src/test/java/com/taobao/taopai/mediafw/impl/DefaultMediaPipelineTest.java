/*
 * Checks that DefaultMediaPipeline.close still reaches the on-closed callback when a node throws
 * from close. The node is a dynamic MediaNode proxy built by the factory given to addNode. The
 * callback is set before close so that its effect can be seen.
 */
package com.taobao.taopai.mediafw.impl;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

/** Closing a pipeline releases its nodes; a node that fails to close is logged and the close still completes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DefaultMediaPipelineTest {
    @Test
    public void closeCompletesWhenANodeFailsToClose() throws Exception {
        DefaultMediaPipeline pipeline = new DefaultMediaPipeline(Looper.getMainLooper());
        pipeline.addNode(1, "muxer", host -> (MediaNode) Proxy.newProxyInstance(MediaNode.class.getClassLoader(),
                new Class<?>[]{MediaNode.class}, (proxy, method, args) -> {
                    // Only close fails. Every other method returns 0 when its return type is int,
                    // because a proxy returning null for a primitive would throw
                    // NullPointerException, and null otherwise.
                    if ("close".equals(method.getName())) {
                        throw new IOException("no space left on device");
                    }
                    return method.getReturnType() == int.class ? 0 : null;
                }));
        AtomicBoolean closed = new AtomicBoolean();
        pipeline.setOnClosedCallback(() -> closed.set(true));

        pipeline.close();

        assertTrue(closed.get());
    }
}
