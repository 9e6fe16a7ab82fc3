/*
 * Holds a parsed composition: canvas size, background color, frame rate, start and end, several
 * model lists, named layers and two optional overlays. For each frame, selectVisualModels and
 * selectAudioModels use one shared ModelTimeSelector to report which models entered or left their
 * time span. The filter methods then split the visual result by model class. Appearance state is
 * stored on the models themselves, so reset must be called to replay from the beginning. The
 * fields are package-private, so they are filled in from within this package.
 */
package com.taobao.ugcvision.core.script;

import android.util.SparseArray;

import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.DecorationModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MaskModel;
import com.taobao.ugcvision.core.script.models.ShapeModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.TransitionModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Script {
    int bgColor;
    float frameRate;
    float startTime;
    float endTime;
    int width;
    int height;
    List<DecorationModel> decorations = new ArrayList<>();
    List<VisualBaseModel> visualModels = new ArrayList<>();
    List<AudioModel> audioModels = new ArrayList<>();
    List<TransitionModel> transitions = new ArrayList<>();
    List<MaskModel> masks = new ArrayList<>();
    List<DecorationModel> overlayDecorations = new ArrayList<>();
    Map<String, Object> properties = new HashMap<>();
    /**
     * Maps a layer name to models grouped under int keys in a SparseArray. It is read by getLayer
     * and getLayerKeys.
     */
    final Map<String, SparseArray<List<BaseModel>>> layers = new HashMap<>();
    /**
     * Optional overlay selected after visualModels and placed at the front of whichever selection
     * list it enters.
     */
    VisualBaseModel primaryOverlay;
    /**
     * Optional overlay placed at the end of whichever selection list it enters.
     */
    VisualBaseModel secondaryOverlay;

    /**
     * Holds no state of its own; the appearance flags it reads and writes live on the models.
     */
    private ModelTimeSelector selector = new ModelTimeSelector();

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public SparseArray<List<BaseModel>> getLayer(String layerName) {
        return layers.get(layerName);
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public List<VisualBaseModel> getVisualModels() {
        return visualModels;
    }

    public List<AudioModel> getAudioModels() {
        return audioModels;
    }

    /**
     * startTime and endTime are treated here as frame numbers. Example: frames 0 to 240 at 24 fps
     * give 240 * 1000 / 24 = 10000 ms. A frame rate of 0 or less returns 0 rather than dividing by
     * it. The cast truncates toward zero, and an end before the start gives a negative result.
     */
    public long getDurationMs() {
        if (getFrameRate() <= 0) {
            return 0;
        }
        return (long) ((getEndTime() - getStartTime()) * 1000 / getFrameRate());
    }

    private <T extends BaseModel> void resetAppearing(List<T> model) {
        if (model == null) {
            return;
        }
        for (T models :
                model) {
            models.isAppearing = false;
        }
    }

    /**
     * Clears isAppearing on every model list and on both overlays, so the next selection reports
     * every in-range model as appeared. Without this, models already flagged are not reported
     * again after a jump back in time.
     */
    public void reset() {
        resetAppearing(audioModels);
        resetAppearing(visualModels);
        resetAppearing(decorations);
        resetAppearing(overlayDecorations);
        resetAppearing(transitions);
        resetAppearing(masks);

        if (primaryOverlay != null) {
            primaryOverlay.isAppearing = false;
        }

        if (secondaryOverlay != null) {
            secondaryOverlay.isAppearing = false;
        }

    }

    public float getFrameRate() {
        return frameRate;
    }

    /**
     * Keeps only the VideoModel instances, in their original order, in both lists, and leaves the
     * input selection untouched. filterImages, filterTexts and filterShapes do the same for their
     * own classes.
     */
    public ModelTimeSelector.TimeSelection<VideoModel> filterVideos(ModelTimeSelector
            .TimeSelection<VisualBaseModel> selection) {
        ModelTimeSelector.TimeSelection<VideoModel> matrixSelection = new ModelTimeSelector
                .TimeSelection<>();
        for (VisualBaseModel appeared :
                selection.appeared) {
            if (appeared instanceof VideoModel) {
                matrixSelection.appeared.add((VideoModel) appeared);
            }
        }
        for (VisualBaseModel disappeared :
                selection.disappeared) {
            if (disappeared instanceof VideoModel) {
                matrixSelection.disappeared.add((VideoModel) disappeared);
            }
        }
        return matrixSelection;
    }

    /**
     * Returns the names of layers holding at least one model of the given type. Each name appears
     * once even when many models match, and the set has no order.
     */
    public Set<String> getLayerKeys(ElementType elementType) {
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, SparseArray<List<BaseModel>>> stringSparseArrayEntry : layers
                .entrySet()) {
            SparseArray<List<BaseModel>> array = stringSparseArrayEntry.getValue();
            for (int i=0; i<array.size(); i++) {
                 List<BaseModel> models = array.valueAt(i);
                 for (BaseModel model : models) {
                     if (model.elementType == elementType) {
                         keys.add(stringSparseArrayEntry.getKey());
                     }
                 }
            }
        }
        return  keys;
    }

    public ModelTimeSelector.TimeSelection<ImageModel> filterImages(ModelTimeSelector
            .TimeSelection<VisualBaseModel> selection) {
        ModelTimeSelector.TimeSelection<ImageModel> matrixSelection = new ModelTimeSelector
                .TimeSelection<>();
        for (VisualBaseModel appeared :
                selection.appeared) {
            if (appeared instanceof ImageModel) {
                matrixSelection.appeared.add((ImageModel) appeared);
            }
        }
        for (VisualBaseModel disappeared :
                selection.disappeared) {
            if (disappeared instanceof ImageModel) {
                matrixSelection.disappeared.add((ImageModel) disappeared);
            }
        }
        return matrixSelection;
    }

    public ModelTimeSelector.TimeSelection<TextModel> filterTexts(ModelTimeSelector.TimeSelection<VisualBaseModel> selection) {
        ModelTimeSelector.TimeSelection<TextModel> matrixSelection = new ModelTimeSelector
                .TimeSelection<>();
        for (VisualBaseModel appeared :
                selection.appeared) {
            if (appeared instanceof TextModel) {
                matrixSelection.appeared.add((TextModel) appeared);
            }
        }
        for (VisualBaseModel disappeared :
                selection.disappeared) {
            if (disappeared instanceof TextModel) {
                matrixSelection.disappeared.add((TextModel) disappeared);
            }
        }
        return matrixSelection;
    }

    public ModelTimeSelector.TimeSelection<ShapeModel> filterShapes(ModelTimeSelector.TimeSelection<VisualBaseModel> selection) {
        ModelTimeSelector.TimeSelection<ShapeModel> matrixSelection = new ModelTimeSelector
                .TimeSelection<>();
        for (VisualBaseModel appeared :
                selection.appeared) {
            if (appeared instanceof ShapeModel) {
                matrixSelection.appeared.add((ShapeModel) appeared);
            }
        }
        for (VisualBaseModel disappeared :
                selection.disappeared) {
            if (disappeared instanceof ShapeModel) {
                matrixSelection.disappeared.add((ShapeModel) disappeared);
            }
        }
        return matrixSelection;
    }

    /**
     * The overlays go through the same selector after visualModels. Example: if the primary
     * overlay and two regular models appear at once, the list is primary, regular, regular, with
     * the secondary overlay appended after them if it also appears.
     */
    public ModelTimeSelector.TimeSelection<VisualBaseModel> selectVisualModels(long currentFrameTime) {
        ModelTimeSelector.TimeSelection<VisualBaseModel> selection = selector.select(visualModels,
                currentFrameTime);
        if (primaryOverlay != null) {
            if (selector.markAppearing(
                    primaryOverlay, currentFrameTime)) {
                selection.appeared.add(0, primaryOverlay);
            } else if (selector.markDisappearing(primaryOverlay, currentFrameTime)) {
                selection.disappeared.add(0, primaryOverlay);
            }
        }
        if (secondaryOverlay != null) {
            if (selector.markAppearing(secondaryOverlay, currentFrameTime)) {
                selection.appeared.add(secondaryOverlay);
            } else if (selector.markDisappearing(secondaryOverlay, currentFrameTime)) {
                selection.disappeared.add(secondaryOverlay);
            }
        }
        return selection;
    }

    /**
     * Audio has no overlays and uses the plain selection.
     */
    public ModelTimeSelector.TimeSelection<AudioModel> selectAudioModels(long currentFrameTime) {
        return selector.select(audioModels, currentFrameTime);
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
