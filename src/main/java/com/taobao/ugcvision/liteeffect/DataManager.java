package com.taobao.ugcvision.liteeffect;

import android.graphics.Bitmap;

import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.view.trans.Transition;
import com.taobao.ugcvision.core.script.models.BaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What one lite effect run works on: the loaded media of each script element (keyed by the element's
 * id), the data bound to the script's names, the external pictures, the transitions and the options.
 * Bound data changes are told to the data listeners.
 */
public class DataManager {

    /** A bound value changed; isSrc is passed on from the caller (true while previewing). */
    public interface DataListener {
        void onDataChanged(String key, Object value, boolean isSrc);
    }

    /** The bind options, with the engine's own settings. */
    public static class Config extends LiteEffectController.BindOptions {
        public boolean loopAudio = true;
        public boolean useMultiMediaView = false;
        public float fontSize = 0f;
    }

    private final Config config = new Config();
    private final Map<String, ImageMedia2> media = new ConcurrentHashMap<>();
    private final Map<String, Object> bindData = new ConcurrentHashMap<>();
    private final List<Bitmap> bitmaps = new CopyOnWriteArrayList<>();
    private final List<Transition> transitions = new CopyOnWriteArrayList<>();
    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();

    private static String keyOf(BaseModel model) {
        return model.autoId != null ? model.autoId : String.valueOf(System.identityHashCode(model));
    }

    public ImageMedia2 getMedia(BaseModel model) {
        return model == null ? null : media.get(keyOf(model));
    }

    public ImageMedia2 getTexture(BaseModel model) {
        return getMedia(model);
    }

    public void putMedia(BaseModel model, ImageMedia2 value) {
        if (model != null && value != null) {
            media.put(keyOf(model), value);
        }
    }

    public void setTexture(BaseModel model, ImageMedia2 value) {
        putMedia(model, value);
    }

    public Collection<ImageMedia2> getMediaList() {
        return new ArrayList<>(media.values());
    }

    public Collection<ImageMedia2> getImageMedias() {
        return getMediaList();
    }

    public Config getConfig() {
        return config;
    }

    public Config getOptions() {
        return config;
    }

    public Config getTextConfig() {
        return config;
    }

    public LiteEffectController.BindOptions getBindOptions() {
        return config;
    }

    public void setBindOptions(LiteEffectController.BindOptions options) {
        config.copyFrom(options);
    }

    public void addDataListener(DataListener listener) {
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void setBindData(String key, Object value, boolean isSrc) {
        if (key == null) {
            return;
        }
        if (value == null) {
            bindData.remove(key);
        } else {
            bindData.put(key, value);
        }
        for (DataListener listener : dataListeners) {
            listener.onDataChanged(key, value, isSrc);
        }
    }

    public void setBindDataMap(Map<String, Object> values, boolean isSrc) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            setBindData(entry.getKey(), entry.getValue(), isSrc);
        }
    }

    public Object getBindData(String key) {
        return key == null ? null : bindData.get(key);
    }

    public Object getData(String key) {
        return getBindData(key);
    }

    /** A resource of the script (a file path) is bound under its resource id. */
    public Object getResource(String resourceId) {
        return getBindData(resourceId);
    }

    public Object getResourceValue(String resourceId) {
        return getBindData(resourceId);
    }

    /** The external picture of the index (see BaseModel.externalIndex), or null. */
    public Bitmap getBitmap(int index) {
        return index >= 0 && index < bitmaps.size() ? bitmaps.get(index) : null;
    }

    public List<Transition> getTransitions() {
        return transitions;
    }

    /** Drops the media and bound data; listeners and options stay. */
    public void clear() {
        media.clear();
        bindData.clear();
        bitmaps.clear();
        transitions.clear();
    }
}
