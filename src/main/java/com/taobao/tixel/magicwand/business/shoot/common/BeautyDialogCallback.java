/*
 * Drives the beauty dialog, keeping pending values in the presenter's changed map. A seek change
 * selects an id and loads the camera's current beauty value into the matching shared item as 0–100
 * progress. Action 3 is doubled on the way in and halved on the way out. A seek stop sends the
 * value to the camera and records it on a duplicate of the stored item. On close, result 1 commits
 * the changed entries and saves them, while any other result resets the camera from the stored
 * items. The changed map is then emptied in both cases.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class BeautyDialogCallback
  implements AdjustDialog.Listener
{
  final BaseShootRecordPresenter presenter;
  
  BeautyDialogCallback(BaseShootRecordPresenter presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public void onReset()
  {
    BaseShootRecordPresenter.showResetConfirm(presenter, new BeautyResetAction(presenter));
  }
  
  @Override
  public void onAutoChanged() {}
  
  @Override
  public void onSeekChanged(int itemId)
  {
    BaseShootRecordPresenter.setSelectedAdjustId(presenter, itemId);
    // Every item in the shared list whose action equals itemId takes the camera's current value as
    // its progress.
    for (ShootData item : AdjustItems.Companion.getItems())
    {
      if (item.getAction() == itemId)
      {
        // The int cast truncates, so a beauty value of 0.456 gives 45, not 46.
        item.setProgress((int) (BaseShootRecordPresenter.getCameraController(presenter).getBeautyValue(itemId) * 100));
        // Action 3 is shown on a doubled progress scale
        if (item.getAction() == 3) {
          item.setProgress(item.getProgress() * 2);
        }
      }
    }
  }
  
  @Override
  public void onSeekStopped(int progress)
  {
    // Undoes the doubling from onSeekChanged: a slider value of 90 for action 3 becomes 45 and is
    // sent as 0.45.
    if (BaseShootRecordPresenter.getSelectedAdjustId(presenter) == 3) {
      progress /= 2;
    }
    BaseShootRecordPresenter.getCameraController(presenter).setBeautyValue(BaseShootRecordPresenter.getSelectedAdjustId(presenter), progress * 1.0F / 100);
    // The first stop for an id puts duplicate() of the stored item into the changed map; later
    // stops for that id only update that entry's progress.
    if (BaseShootRecordPresenter.getChangedAdjustItems(presenter).get(BaseShootRecordPresenter.getSelectedAdjustId(presenter)) == null)
    {
      ShootData item = BaseShootRecordPresenter.getAdjustItemOf(presenter, BaseShootRecordPresenter.getSelectedAdjustId(presenter));
      if (item != null) {
        BaseShootRecordPresenter.getChangedAdjustItems(presenter).put(BaseShootRecordPresenter.getSelectedAdjustId(presenter), item.duplicate());
      }
    }
    ShootData changedItem = BaseShootRecordPresenter.getChangedAdjustItems(presenter).get(BaseShootRecordPresenter.getSelectedAdjustId(presenter));
    if (changedItem != null) {
      // The entry keeps the halved 0–100 value, the same scale read back when the camera is
      // restored from stored items.
      changedItem.setProgress(progress);
    }
  }
  
  @Override
  public void onDialogClose(int result)
  {
    // Result 1 commits: changed entries replace stored ones by id, then saveAdjustParams persists
    // them.
    if (result == 1)
    {
      for (Map.Entry<Integer, ShootData> entry : BaseShootRecordPresenter.getChangedAdjustItems(presenter).entrySet())
      {
        int action = entry.getKey().intValue();
        ShootData item = entry.getValue();
        BaseShootRecordPresenter.getAdjustItems(presenter).put(action, item);
      }
      presenter.saveAdjustParams();
    }
    else
    {
      // Any other result rolls back each beauty value from the stored progress, so 45 is sent back
      // as 0.45.
      for (Map.Entry<Integer, ShootData> entry : BaseShootRecordPresenter.getAdjustItems(presenter).entrySet())
      {
        int action = entry.getKey().intValue();
        ShootData item = entry.getValue();
        BaseShootRecordPresenter.getCameraController(presenter).setBeautyValue(action, item.getProgress() * 1.0F / 100);
      }
    }
    BaseShootRecordPresenter.getChangedAdjustItems(presenter).clear();
  }
}
