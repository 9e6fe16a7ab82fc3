/*
 * Receives view state updates from CompositionUpdater. getHandler supplies the handler whose
 * thread runs dispatchContent with the state and content flags.
 */
package com.taobao.tixel.session.composition;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.tixel.api.camera.effect.EffectLookup;

public abstract class ContentNotifier implements EffectLookup {
    public abstract void dispatchContent(@NonNull CompositionState state, @Composition0.Content int content);

    public abstract Handler getHandler();
}
