/*
 * Tracks a filter's color palette path, its material format and a weight that starts at 1,
 * serialized under the type name filter. setContentDir loads the material from a directory and
 * derives the palette path from its format, and isEmpty reports whether any palette path is set.
 */
package com.taobao.tixel.dom.nle.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.tixel.api.content.Material;
import com.taobao.tixel.api.content.StickerLoader;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.log.Logger;

import java.io.File;

@JSONType(
    typeName = "filter",
    serialzeFeatures = {
        SerializerFeature.WriteClassName,
    }
)
public class DefaultFilterTrack
    extends AbstractTrack
    implements FilterTrack
{
    private String colorPalettePath;

    private int materialFormat = 0;

    private float weight = 1;

    // Returns true when the palette path is null or empty.
    public boolean isEmpty() {
        return TextUtils.isEmpty(colorPalettePath);
    }

    @Override
    public String getColorPalettePath() {
        return this.colorPalettePath;
    }

    @Override
    public int getMaterialFormat() {
        return this.materialFormat;
    }

    @Override
    public float getWeight() {
        return this.weight;
    }

    @Override
    public void setColorPalettePath(String path) {
        this.colorPalettePath = path;
    }

    /**
     * Loads the color palette from a material directory.
     * @param path
     */
    @Override
    public void setContentDir(File path) {
        // If the load returns null, the directory path itself is stored and an error is logged.
        // Format 1 resolves the material's table name inside the directory, as in dir/table, and
        // format 2 uses the directory itself. Any other format records the format but leaves the
        // palette path as it was. Any exception clears the path, but a format already recorded
        // stays.
        try {
            Material material = StickerLoader.loadMaterial(path);
            if (null == material) {
                setColorPalettePath((null != path) ? path.getAbsolutePath() : null);
                Logger.error("FilterTrack", "parse Filter fail");
                return;
            }
            materialFormat = material.getMaterialFormat();
            switch (material.getMaterialFormat()) {
                case 1:
                    setColorPaletteFromTable(path, (FilterObject) material);
                    break;
                case 2:
                    setColorPaletteFromFile(path);
                    break;
            }
        } catch (Exception e) {
            Logger.error("FilterTrack", "invalid filter dir ",e);
            setColorPalettePath(null);
        }
    }

    private void setColorPaletteFromTable(File path, FilterObject obj) {
        setColorPalettePath(new File(path, obj.table).getAbsolutePath());
    }

    private void setColorPaletteFromFile(File path) {
        if (path != null) {
            setColorPalettePath(path.getAbsolutePath());
        }
    }

    @Override
    public void setWeight(float weight) {
        this.weight = weight;
    }
}
