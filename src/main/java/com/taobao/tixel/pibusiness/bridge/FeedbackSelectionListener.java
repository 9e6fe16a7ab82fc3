/*
 * Turns action sheet results into a JSONObject for a callback. Cancel yields itemType 1 and
 * confirm yields itemType 0, and each carries selectedIndexes holding the first key of the
 * selection map. With a null callback the result is dropped.
 */
package com.taobao.tixel.pibusiness.bridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qui.feedBack.ActionSheet.ActionSheetItem;
import com.taobao.qui.feedBack.ActionSheet.ActionSheetListener;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Reports the selected action sheet index to the callback.
 */
public final class FeedbackSelectionListener implements ActionSheetListener {

    final Function1<? super JSONObject, Unit> callback;

    FeedbackSelectionListener(Function1<? super JSONObject, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(Map<Integer, ActionSheetItem> map) {
        JSONObject object = new JSONObject();
        object.put("itemType", 1);

        Integer first = null;
        // With a null map or null key set, first stays null and onCancel writes no selectedIndexes
        // entry at all.
        if (!(map == null || map.keySet() == null)) {
            // Only the first key in the map's iteration order is reported; any further selected
            // keys are not included.
            first = CollectionsKt.firstOrNull(map.keySet());
        }
        if (first != null) {
            object.put("selectedIndexes", new Integer[]{
                    first.intValue()
            });
        }
        if (callback != null) {
            callback.invoke(object);
        }
    }

    @Override
    public void onConfirm(Map<Integer, ActionSheetItem> map) {
        Set<Integer> keys = null;
        if (map != null) {
            keys = map.keySet();
        }
        Integer select = null;
        if (keys != null) {
            select = CollectionsKt.firstOrNull(keys);
        }

        // Unlike onCancel, confirm always writes selectedIndexes; with a null or empty map the
        // array is {null}.
        Integer[] selectArr = {select};
        JSONObject object = new JSONObject();
        object.put("itemType", 0);
        object.put("selectedIndexes", selectArr);
        if (callback != null) {
            callback.invoke(object);
        }
    }
}
