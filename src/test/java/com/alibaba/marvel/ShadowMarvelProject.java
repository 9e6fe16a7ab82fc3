// Stand-in for the marvel engine's native project: creating one gives it an engine id, as the engine does.
package com.alibaba.marvel;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Project.class)
public class ShadowMarvelProject {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    @RealObject
    private Project real;

    @Implementation
    protected void cInit() {
        ReflectionHelpers.setField(real, "nativeProjectId", NEXT_ID.getAndIncrement());
    }
}
