/*
 * Chainable option holder for word effects; includeAudio starts true, and the setter returns this
 * so calls can be strung together.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

public class WordEffectOptions {
    private boolean includeAudio = true;

    public static WordEffectOptions create() {
        return new WordEffectOptions();
    }

    public boolean isIncludeAudio() {
        return includeAudio;
    }

    public WordEffectOptions setIncludeAudio(boolean includeAudio) {
        this.includeAudio = includeAudio;
        return this;
    }
}
