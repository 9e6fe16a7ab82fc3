/*
 * Holds the shared editing state of one template: media and text layers, what each layer is bound
 * to, goods and extras. LiteEffectCreator fills it once resources load. Observers on mediaByClip
 * and textByClip turn later per-entry edits into layer rebinding. Writes go through methods
 * synchronized on this instance, and filters screen goods before they are added.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.LEModel;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.framework.ObservableList2;
import com.taobao.umipublish.framework.ObservableMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataContext {
    /**
     * setClips replaces the contents in place rather than reassigning the field, so anyone holding
     * this list, such as getClips callers, sees the new contents.
     */
    public final List<LayerObject> clips = new ArrayList();
    public final ObservableMap<String, Object> extras = new ObservableMap<>();
    public final ObservableMap<LayerObject, LEModel.MediaModel> mediaByClip = new ObservableMap<>();
    public final ObservableList2<Good> goods = new ObservableList2<>();
    /**
     * Keyed by exact runtime class, because lookup uses getClass(); a filter registered for a
     * superclass does not apply to subclass instances.
     */
    public HashMap<Class, List<ItemFilter>> filters = new HashMap<>();
    public final List<LayerObject> overlayClips = new ArrayList();
    public final ObservableMap<LayerObject, String> textByClip = new ObservableMap<>();
    public String templateId;

    public interface ItemFilter<T> {
        boolean accept(T item);
    }

    public static class BaseItemInfo implements Serializable {
        public String desc;
        public String itemId;
        public String itemUrl;
        public String picUrl;
        public String price;
        public String title;
    }

    public static class Good implements Serializable {
        public static final String TYPE_ITEM_CARD = "itemcard";
        public static final String TYPE_ITEM_MATCH = "itemMatch";
        public long endTime;
        public List<BaseItemInfo> items = new ArrayList();
        public long startTime;
        public String type;
    }

    // An item matched by any filter registered for its class is rejected.
    private <T> boolean passesFilters(T t) {
        // A null item never passes, so addGood silently drops null.
        if (t == null) {
            return false;
        }
        List<ItemFilter> list = this.filters.get(t.getClass());
        if (list == null || list.size() <= 0) {
            return true;
        }
        for (ItemFilter itemFilter : list) {
            if (itemFilter.accept(t)) {
                return false;
            }
        }
        return true;
    }

    public synchronized void addGood(Good good) {
        if (passesFilters(good)) {
            this.goods.add2(good);
        }
    }

    public synchronized void putMedia(LayerObject layerObject, LEModel.MediaModel mediaModel) {
        this.mediaByClip.put2(layerObject, mediaModel);
    }

    public synchronized void putText(LayerObject layerObject, String str) {
        this.textByClip.put2(layerObject, str);
    }

    /**
     * Duplicates are not checked, so adding the same filter twice makes it run twice.
     */
    public synchronized void addFilter(Class cls, ItemFilter itemFilter) {
        List<ItemFilter> list = this.filters.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            this.filters.put(cls, list);
        }
        list.add(itemFilter);
    }

    /**
     * The argument is copied into the existing list; a null argument throws from addAll.
     */
    public synchronized void setClips(List<LayerObject> list) {
        this.clips.clear();
        this.clips.addAll(list);
    }

    public synchronized void setOverlayClips(List<LayerObject> list) {
        this.overlayClips.clear();
        this.overlayClips.addAll(list);
    }

    public synchronized void setTextByClip(Map<LayerObject, String> map) {
        this.textByClip.setData(map);
    }

    public synchronized void setMediaByClip(Map<LayerObject, LEModel.MediaModel> map) {
        this.mediaByClip.setData(map);
    }
}
