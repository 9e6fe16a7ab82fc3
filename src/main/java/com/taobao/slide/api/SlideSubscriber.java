/*
 * A base class for receivers of ResultDO values: putResult gathers results by key into a lazily
 * created map, onResults hands a map to the subclass, and clearResults drops the collection. An
 * optional Handler is stored only for callers to read back.
 */
package com.taobao.slide.api;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.taobao.slide.model.ResultDO;

import java.util.HashMap;
import java.util.Map;

public abstract class SlideSubscriber {

    public enum Type {
        EXACT,   //精确匹配
        PREFIX,  //前缀匹配
        REGULAR; //正则匹配
    }

    private Type type;
    private Handler handler;

    public SlideSubscriber() {
        this(null);
    }

    public SlideSubscriber(@Nullable Handler handler) {
        this.handler = handler;
    }

    private Map<String, ResultDO> results;

    public void putResult(String keyName, ResultDO result) {
        // The map is made on the first put, so getResults returns null before any put and after
        // clearResults.
        if (results == null) {
            results = new HashMap<>();
        }
        results.put(keyName, result);
    }

    abstract public void onResults(Map<String, ResultDO> results);

    public Type getType() {
        // Nothing in this class assigns type, so the null field falls back to EXACT.
        return type == null ? Type.EXACT : type;
    }

    public Map<String, ResultDO> getResults() {
        return results;
    }

    public void clearResults() {
        // Needs at least one putResult since the last clear, because results is null otherwise.
        results.clear();
        results = null;
    }

    public Handler getHandler() {
        return handler;
    }
}
