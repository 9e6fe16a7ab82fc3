package com.alibaba.marvel.param;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Base of the engine's parameter objects: a parameter may carry further parameters as extras. */
public class BaseParam {
    private final List<BaseParam> extras = new ArrayList<>();

    /** Null is ignored. */
    public void addExtra(BaseParam extra) {
        if (extra != null) {
            extras.add(extra);
        }
    }

    public List<BaseParam> getExtras() {
        return Collections.unmodifiableList(extras);
    }

    /** First extra of the given type, or null. */
    public <T extends BaseParam> T getExtra(Class<T> type) {
        for (BaseParam p : extras) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        return null;
    }
}
