/*
 * Drives the camera adjustment dialog by keeping pending edits apart from the presenter's stored
 * adjust items. A seek change only selects an item id. A seek stop or an auto toggle applies that
 * item to the camera at once and records it in the changed map under the selected id. On close,
 * result 1 copies the changed entries into the stored items and saves them, while any other result
 * reapplies every stored item to the camera. Either way the changed map is then emptied, so each
 * dialog session starts with no pending edits.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class AdjustDialogCallback2
  implements AdjustDialog.Listener
{
  final BaseShootRecordPresenter presenter;
  
  AdjustDialogCallback2(BaseShootRecordPresenter presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public void onReset()
  {
    // The reset work goes to showResetConfirm wrapped in an AdjustResetAction for this presenter.
    BaseShootRecordPresenter.showResetConfirm(presenter, new AdjustResetAction(presenter));
  }
  
  @Override
  public void onAutoChanged()
  {
    ShootData item = BaseShootRecordPresenter.getAdjustItemOf(presenter, BaseShootRecordPresenter.getSelectedAdjustId(presenter));
    // Ids with no item, and items without auto support, are ignored, so nothing is applied or
    // recorded for them.
    if ((item != null) && (item.getSupportAuto()))
    {
      BaseShootRecordPresenter.getCameraController(presenter).applyAdjustment(BaseShootRecordPresenter.getSelectedAdjustId(presenter), item);
      BaseShootRecordPresenter.getChangedAdjustItems(presenter).put(BaseShootRecordPresenter.getSelectedAdjustId(presenter), item);
    }
  }
  
  @Override
  public void onSeekChanged(int itemId)
  {
    // Nothing reaches the camera here; later seek stops and auto toggles act on this id.
    BaseShootRecordPresenter.setSelectedAdjustId(presenter, itemId);
  }
  
  @Override
  public void onSeekStopped(int progress)
  {
    ShootData item = BaseShootRecordPresenter.getAdjustItemOf(presenter, BaseShootRecordPresenter.getSelectedAdjustId(presenter));
    if (item != null)
    {
      // The camera shows the new value right away, and the changed map holds it until the dialog
      // closes.
      item.setProgress(progress);
      BaseShootRecordPresenter.getCameraController(presenter).applyAdjustment(BaseShootRecordPresenter.getSelectedAdjustId(presenter), item);
      BaseShootRecordPresenter.getChangedAdjustItems(presenter).put(BaseShootRecordPresenter.getSelectedAdjustId(presenter), item);
    }
  }
  
  @Override
  public void onDialogClose(int result)
  {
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
      // Rolls the camera back by reapplying each stored item under its action id, which undoes the
      // live previews.
      for (Map.Entry<Integer, ShootData> entry : BaseShootRecordPresenter.getAdjustItems(presenter).entrySet())
      {
        int action = entry.getKey().intValue();
        BaseShootRecordPresenter.getCameraController(presenter).applyAdjustment(action, BaseShootRecordPresenter.getAdjustItemOf(presenter, action));
      }
    }
    // Runs after both branches, so neither a commit nor a rollback leaves stale entries behind.
    BaseShootRecordPresenter.getChangedAdjustItems(presenter).clear();
  }
}
