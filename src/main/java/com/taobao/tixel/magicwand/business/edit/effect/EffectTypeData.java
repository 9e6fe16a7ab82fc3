/*
 * Clip subclass created with type code 64, which is one of the codes ClipColors matches.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import com.taobao.tixel.magicwand.business.edit.model.data.Clip;

public class EffectTypeData extends Clip {
    public EffectTypeData() {
        super(64);
    }
}
