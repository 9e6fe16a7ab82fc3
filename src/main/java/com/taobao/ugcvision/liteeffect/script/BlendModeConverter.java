package com.taobao.ugcvision.liteeffect.script;

import com.taobao.gpuviewx.support.layermode.LayerMode;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.ScriptSource;
import com.taobao.ugcvision.core.script.models.LayerBlendMode;

public class BlendModeConverter implements ScriptSource {
    /**
     * Maps each script blend mode onto a layer mode; DARKEN becomes DarkenOnly and ADD becomes
     * Addition. A null argument throws NullPointerException at the switch.
     */
    public static final LayerMode toLayerMode(LayerBlendMode blendMode) {
        switch (blendMode) {
            case NORMAL: return LayerMode.Normal;
            case SCREEN: return LayerMode.Screen;
            case OVERLAY: return LayerMode.Overlay;
            case DARKEN: return LayerMode.DarkenOnly;
            case LIGHTEN: return LayerMode.Lighten;
            case COLOR_DODGE: return LayerMode.ColorDodge;
            case COLOR_BURN: return LayerMode.ColorBurn;
            case HARD_LIGHT: return LayerMode.HardLight;
            case SORF_LIGHT: return LayerMode.SoftLight;
            case DIFFERENCE: return LayerMode.Difference;
            case ADD: return LayerMode.Addition;
            // Unlisted modes render as Normal.
            default: return LayerMode.Normal;
        }
    }
    private Script script;

    /**
     * The AE script parser that fills the script is not in this code, so no script is read and the
     * source never becomes ready.
     */
    @Override
    public void prepare(MaterialProvider materialProvider, float speed, Object params) {
    }

    @Override
    public boolean isReady() {
        return null != script;
    }

    @Override
    public Script getScript() {
        return script;
    }
}
