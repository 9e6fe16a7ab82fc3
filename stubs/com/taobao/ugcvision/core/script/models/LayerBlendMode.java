// Stand-in for the lite effect script engine's models: how a layer blends onto the ones below.
package com.taobao.ugcvision.core.script.models;

public enum LayerBlendMode {
    NORMAL, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_DODGE, COLOR_BURN, HARD_LIGHT, SORF_LIGHT, DIFFERENCE, ADD
}
