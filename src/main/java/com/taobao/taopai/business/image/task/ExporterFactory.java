package com.taobao.taopai.business.image.task;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.util.List;

/**
 * Makes the image exporters of the pages, bound to what their editor session holds.
 */
public class ExporterFactory {

    /**
     * An exporter of a picture taken on the record page: with the filter, beauty, face shape and
     * sticker in use there. The caller binds the picture and its sizes.
     */
    public static ImageExporter.Builder createTakePicExporter(MediaEditorSession session) {
        ImageExporter.Builder builder = new ImageExporter.Builder();
        EffectEditor effects = session.getEffectEditor();
        if (effects != null) {
            Object filter = first(effects.getEffects(EffectEditor.Effect.TYPE_FILTER));
            if (filter instanceof FilterRes1) {
                builder.bindFilter((FilterRes1) filter);
            }
            Object beauty = first(effects.getEffects(EffectEditor.Effect.TYPE_BEAUTY));
            if (beauty instanceof BeautyData) {
                builder.bindBeauty((BeautyData) beauty);
            }
            Object shape = first(effects.getEffects(EffectEditor.Effect.TYPE_BEAUTYSHAPE));
            if (shape instanceof ShapeData) {
                builder.bindBeautyShape((ShapeData) shape);
            }
        }
        DecorationEditor decorations = session.getDecorationEditor();
        if (decorations != null) {
            List<DecorationEditor.Decoration> stickers = decorations.getDecorations(DecorationEditor.Decoration.TYPE_PASTER);
            if (!stickers.isEmpty() && stickers.get(0).data instanceof StickerTrack) {
                builder.bindSticker((StickerTrack) stickers.get(0).data);
            }
        }
        return builder;
    }

    private static Object first(List<EffectEditor.Effect> effects) {
        return effects.isEmpty() ? null : effects.get(0).data;
    }
}
