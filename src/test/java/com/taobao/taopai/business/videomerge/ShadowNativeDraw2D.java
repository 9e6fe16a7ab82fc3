// Stand-in for the native 2D drawing engine that the export transcoder is given: it hands out an engine handle
// (the transcoder stand-in below draws nothing with it).
package com.taobao.taopai.business.videomerge;

import com.taobao.tixel.graphics.opengl.NativeDraw2D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeDraw2D.class)
public class ShadowNativeDraw2D {
    @Implementation
    protected static long nGetInstance(int capabilityRequirements) {
        return 1L;
    }
}
