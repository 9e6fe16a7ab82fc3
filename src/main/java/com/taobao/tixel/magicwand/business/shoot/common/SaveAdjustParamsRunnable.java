/*
 * Persists adjustment actions to adjust_params.json in the custom filter directory. It reads and
 * parses the saved list, merges the given actions into it, and writes the whole list back as JSON.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.file.FileUtils2;

import java.util.ArrayList;
import java.util.List;

final class SaveAdjustParamsRunnable
  implements Runnable
{
  final List<AdjustAction> actions;
  
  SaveAdjustParamsRunnable(List<AdjustAction> actions)
  {
    this.actions = actions;
  }
  
  @Override
  public final void run()
  {
    String path = StoragePaths.getCustomFilterDir() + "adjust_params.json";
    List<AdjustAction> savedActions = JSON.parseArray(FileUtils2.readFromFile(path), AdjustAction.class);
    // When parsing yields null, the merge starts from an empty list, so the write still produces a
    // file.
    if (savedActions == null) {
      savedActions = new ArrayList<>();
    }
    // Merge each new action into the saved one with the same action id, or append it
    for (AdjustAction action : actions)
    {
      AdjustAction savedAction = null;
      for (AdjustAction candidate : savedActions)
      {
        // Matching is by action id alone, and the first saved entry with that id wins.
        if (action.mAction == candidate.mAction)
        {
          savedAction = candidate;
          break;
        }
      }
      if (savedAction == null)
      {
        savedActions.add(action);
      }
      else
      {
        // Only the value and the auto flag are copied, so a saved [{1,10}] merged with
        // [{1,20},{2,5}] becomes [{1,20},{2,5}].
        savedAction.mValue = action.mValue;
        savedAction.mIsAuto = action.mIsAuto;
      }
    }
    FileUtils2.saveToFile(path, JSON.toJSONString(savedActions));
  }
}
