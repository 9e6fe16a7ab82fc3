package com.taobao.ugcvision.core.script;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Script from an AE composition exported as JSON (data.json of a template): its frame rate
 * "fr", in and out frames "ip"/"op", size "w"/"h" and "layers", each with its index "ind", type "ty"
 * (the numbering of Layer.LayerType: 2 image, 6 audio, 7 video placeholder, 9 video, 10 image
 * placeholder), name "nm", in and out frames and, for audio or fixed media, the file "src" in the
 * template's folder. A placeholder layer shows the picked media, in layer order: it is bound under
 * "medias" at its place in that order.
 */
public class AeScriptParser {
    public static final String MEDIAS = "medias";

    /** media: the picked media's paths and whether each is a video, in pick order (may be shorter). */
    public static Script parse(JSONObject composition, List<String> mediaPaths, List<Boolean> mediaIsVideo) {
        Script script = new Script();
        script.frameRate = composition.getFloatValue("fr");
        script.startTime = composition.getFloatValue("ip");
        script.endTime = composition.getFloatValue("op");
        script.width = composition.getIntValue("w");
        script.height = composition.getIntValue("h");
        JSONArray layers = composition.getJSONArray("layers");
        int placeholders = 0;
        for (int i = 0; layers != null && i < layers.size(); i++) {
            JSONObject layer = layers.getJSONObject(i);
            int type = layer.getIntValue("ty");
            BaseModel model;
            if (type == 6) {
                AudioModel audio = new AudioModel();
                audio.src = layer.getString("src");
                audio.elementType = ElementType.AUDIO;
                script.audioModels.add(audio);
                model = audio;
            } else if (type == 2 || type == 7 || type == 9 || type == 10) {
                boolean placeholder = type == 7 || type == 10;
                boolean video = type == 7 || type == 9;
                String src = layer.getString("src");
                boolean picked = placeholder && placeholders < mediaPaths.size();
                if (picked) {
                    video = mediaIsVideo.get(placeholders);
                    src = mediaPaths.get(placeholders);
                }
                MediaModel media = video ? new VideoModel() : new ImageModel();
                media.src = src;
                // a picked media's path is whole; a template's own file is found in its folder
                media.isFullPath = picked;
                media.elementType = video ? ElementType.VIDEO : ElementType.IMAGE;
                media.width = script.width;
                media.height = script.height;
                script.visualModels.add(media);
                if (placeholder) {
                    media.bindDataName = MEDIAS;
                    List<BaseModel> bound = new ArrayList<>();
                    bound.add(media);
                    SparseArray<List<BaseModel>> medias = script.layers.get(MEDIAS);
                    if (medias == null) {
                        medias = new SparseArray<>();
                        script.layers.put(MEDIAS, medias);
                    }
                    medias.put(placeholders++, bound);
                }
                model = media;
            } else {
                continue;
            }
            // frames to ms: frame 45 at 30 fps is 1500 ms
            model.from = (long) (layer.getFloatValue("ip") * 1000 / script.frameRate);
            model.to = (long) (layer.getFloatValue("op") * 1000 / script.frameRate);
            model.layerIndex = layer.getIntValue("ind");
            model.autoId = "layer_" + model.layerIndex;
            model.resourceId = layer.getString("nm");
        }
        return script;
    }
}
