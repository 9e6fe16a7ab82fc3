/*
 * Persists the chosen filter as JSON in filter_new.json under the custom filter directory. When
 * there is no filter, it deletes that file instead.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterBean;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.file.FileUtils2;

final class SaveFilterBeanRunnable
  implements Runnable
{
  final ShootFilterBean filterBean;
  
  SaveFilterBeanRunnable(ShootFilterBean filterBean)
  {
    this.filterBean = filterBean;
  }
  
  @Override
  public final void run()
  {
    String path = StoragePaths.getCustomFilterDir() + "filter_new.json";
    // A null bean or a tid of 0 counts as no filter; ShootFilterSelectCallback stores 0 when it
    // gets a null tid.
    if ((filterBean == null) || (filterBean.getTid() == 0))
    {
      FileUtils2.delete(path);
      return;
    }
    FileUtils2.saveToFile(path, JSON.toJSONString(filterBean));
  }
}
