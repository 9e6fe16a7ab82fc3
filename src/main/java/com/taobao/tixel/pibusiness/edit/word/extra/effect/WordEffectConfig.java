/*
 * Holds one enabled flag that starts true and has no setter, so isEnabled always returns true.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

public class WordEffectConfig {
    private boolean enabled = true;
    public static WordEffectConfig create() {
        return new WordEffectConfig();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
