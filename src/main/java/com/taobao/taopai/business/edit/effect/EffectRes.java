package com.taobao.taopai.business.edit.effect;

/**
 * One video effect of the effect panel: its engine id, and the icon, name and timeline colour
 * that show it.
 */
public class EffectRes {
    /** The effect's id in the engine. */
    public int effect;
    public int color;
    public String name;
    /** Drawable resource of the icon. */
    public int icon;
}
