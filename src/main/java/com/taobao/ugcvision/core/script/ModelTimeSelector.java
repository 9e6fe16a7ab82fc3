/*
 * Tracks which models are live at a given time by flipping each model's isAppearing flag, and
 * reports only the changes since the last call. A model is live when from <= time <= to, with both
 * ends included. Because the flag lives on the model, selecting the same list twice at one time
 * reports nothing the second time.
 */
package com.taobao.ugcvision.core.script;

import com.taobao.ugcvision.core.script.models.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ModelTimeSelector {

    private boolean isInRange(BaseModel model,long currentFrameTime) {
        return model.from <= currentFrameTime && model.to >= currentFrameTime;
    }

    /**
     * Example: a model with from 1000 and to 2000 returns true here at time 1000 and false at
     * 1500, since it is already appearing. At 2001, markDisappearing returns true.
     */
    public boolean markAppearing(BaseModel model, long currentFrameTime) {
        if (!model.isAppearing && isInRange(model,currentFrameTime)) {
            model.isAppearing = true;
            return true;
        }
        return false;
    }

    public boolean markDisappearing(BaseModel model, long currentFrameTime) {
        if (model.isAppearing && !isInRange(model, currentFrameTime)) {
            model.isAppearing = false;
            return true;
        }
        return false;

    }

    public <T extends BaseModel> TimeSelection<T> select(List<T> models, long currentFrameTime) {
        TimeSelection<T> timeSelection = new TimeSelection<>();
        for (T model :
                models) {
            if (markAppearing(model,currentFrameTime)) {
                timeSelection.appeared.add(model);
            }else if (markDisappearing(model,currentFrameTime)) {
                timeSelection.disappeared.add(model);
            }
        }
        return timeSelection;
    }

    public static class TimeSelection<T extends BaseModel> {
        public List<T> appeared = new ArrayList<>();
        public List<T> disappeared = new ArrayList<>();
    }
}
