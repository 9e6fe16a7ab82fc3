/*
 * Routes window-inset callbacks and feature switches through one Utils.isLollipop() check. When
 * the check holds, each inset dispatch reaches the callback wrapped in a WindowInsetsCompat. When
 * it fails, the callback runs once at once and downgrading turns features off in TaopaiParams.
 */
package com.taobao.taopai.business.util;

import android.view.View;
import android.view.WindowInsets;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.util.Utils;

public class KitKatCompat {

    public interface OnApplyWindowInsetsListenerCompat {
        WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
    }

    public static class WindowInsetsCompat {

        /**
         * Set only on the listener path; the fallback path leaves it null.
         */
        Object wrapper;

        /**
         * Callers must null-check the result: it is null whenever Utils.isLollipop() is false.
         */
        public WindowInsets getWrapper() {
            if (Utils.isLollipop()) {
                return (WindowInsets) wrapper;
            }
            return null;
        }

    }

    public static void setOnApplyWindowInsetsListener(final View view, final OnApplyWindowInsetsListenerCompat compat) {
        if (Utils.isLollipop()) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsetsCompat wrapper = new WindowInsetsCompat();
                    wrapper.wrapper = insets;
                    compat.onApplyWindowInsets(v, wrapper);
                    // Delegating to the view's own onApplyWindowInsets after the callback keeps
                    // the view's normal inset handling and hands that result back to the
                    // framework.
                    return v.onApplyWindowInsets(insets);
                }
            });
        } else {
            // Here the callback fires once, synchronously, with no insets, instead of on each
            // inset dispatch.
            compat.onApplyWindowInsets(view, new WindowInsetsCompat());
        }
    }

    public static void downgrading(TaopaiParams params) {
        if (!Utils.isLollipop()) {
            params.recordFilterOff = true;
            params.recordMusicOff = true;
            params.rateOff = true;
            params.pasterEntryOff = true;
            // Each &= ~mask clears one bit and keeps the rest, so a featureSet of 0x107 ends as 0
            // after these four lines.
            params.featureSet &= ~1;
            params.featureSet &= ~2;
            params.featureSet &= ~4;
            params.featureSet &= ~0x100;
            params.editorOff = true;
            params.put("subtitle_effect_off", "1");
            params.put("forbid_music_entry", "1");
        }
    }

}
