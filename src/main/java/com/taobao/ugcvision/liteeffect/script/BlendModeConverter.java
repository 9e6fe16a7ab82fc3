/*
 * Maps the core blend-mode enum onto the renderer's layer modes. It also serves as a script source
 * that turns a template's composition JSON and its bound media into a Script. prepare must run
 * before getScript, and isReady reports whether the last prepare produced a script.
 */
package com.taobao.ugcvision.liteeffect.script;

import com.alibaba.fastjson.JSON;
import com.taobao.gpuviewx.support.layermode.LayerMode;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.AeScriptParser;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.ScriptSource;
import com.taobao.ugcvision.core.script.models.LayerBlendMode;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class BlendModeConverter implements ScriptSource {
    /**
     * Each listed blend mode has its own layer mode, and any enum value not listed falls back to
     * Normal. A null argument throws NullPointerException, as any switch on a null enum does.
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
            default: return LayerMode.Normal;
        }
    }
    /**
     * Stays null until prepare succeeds, and is set back to null whenever a prepare fails, so a
     * failed reload drops the earlier script.
     */
    private Script script;

    /**
     * Reads data.json, the template's AE composition, from the folder the file resolver holds,
     * with the picked media that the controller bound under "medias" (params is its data
     * manager). A missing or unreadable file leaves the source not ready.
     */
    @Override
    public void prepare(MaterialProvider materialProvider, float speed, Object params) {
        File dir = materialProvider.getFileResolver().getFile();
        List<String> paths = new ArrayList<>();
        List<Boolean> videos = new ArrayList<>();
        // A params that is not a DataManager, or a missing binding, leaves both lists empty, and
        // the script is then parsed with no media.
        Object medias = params instanceof DataManager ? ((DataManager) params).getBindData(AeScriptParser.MEDIAS) : null;
        if (medias instanceof List) {
            for (Object media : (List<?>) medias) {
                // This cast is outside the try, so a list element of another type throws
                // ClassCastException to the caller instead of leaving the source not ready.
                LiteEffectController.BindData data = (LiteEffectController.BindData) media;
                paths.add(data.bindDataValue);
                // paths and videos stay parallel: entry i in each describes the same bound media,
                // in the binding list's order.
                videos.add(data.bindDataType == LiteEffectController.BindDataType.VIDEO);
            }
        }
        try {
            byte[] json = Files.readAllBytes(new File(dir, "data.json").toPath());
            script = AeScriptParser.parse(JSON.parseObject(new String(json, StandardCharsets.UTF_8)), paths, videos);
        } catch (Exception e) {
            script = null;
        }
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
