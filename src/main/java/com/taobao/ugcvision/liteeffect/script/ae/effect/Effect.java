/*
 * Lists the effect kinds, each tied to an integer type code that getTypeInt returns, with UNKNOWN
 * holding -1.
 */
package com.taobao.ugcvision.liteeffect.script.ae.effect;

public class Effect {

    public enum EffectType {
        RadialBlur(5),
        GaussianBlur2(29),
        @SuppressWarnings("unused")
        DropShadow(25),
        UNKNOWN(-1);

        private int typeInt;

        EffectType(int i) {
            typeInt = i;
        }

        public int getTypeInt() {
            return typeInt;
        }
    }

}
