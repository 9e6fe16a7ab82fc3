/*
 * Merges a list of adjust actions into adjust_params.json in the custom filter directory. It reads
 * and parses the saved list, updates or appends an entry for each incoming action, and writes the
 * whole list back.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pimarvel.util.PathUtil;
import com.taobao.tixel.magicwand.business.shoot.common.AdjustAction;

import java.util.ArrayList;
import java.util.List;

@kotlin.Metadata
final class SaveAdjustParamsTask implements Runnable {
    final List actions;

    SaveAdjustParamsTask(List list) {
        this.actions = list;
    }

    @Override
    public final void run() {
        String filePath = PathUtil.getCustomFilterDir() + "adjust_params.json";
        List savedList = JSON.parseArray(FileUtil2.readFromFile(filePath), AdjustAction.class);
        // A null parse result starts an empty list.
        if (savedList == null) {
            savedList = new ArrayList();
        }

        // update the saved entry of the same action, or append a new one
        for (AdjustAction action : (List<AdjustAction>) actions) {
            AdjustAction param = null;

            for (Object next : (Iterable) savedList) {
                // Matches on the action code; only the first saved match is used. For example,
                // saved [A=10] with incoming [A=20 auto, B=5] gives [A=20 auto, B=5].
                if (action.mAction == ((AdjustAction) next).mAction) {
                    param = (AdjustAction) next;
                    break;
                }
            }
            if (param == null) {
                savedList.add(action);
            } else {
                param.mValue = action.mValue;
                param.mIsAuto = action.mIsAuto;
            }
        }

        FileUtil2.saveToFile(filePath, JSON.toJSONString(savedList));
    }
}
