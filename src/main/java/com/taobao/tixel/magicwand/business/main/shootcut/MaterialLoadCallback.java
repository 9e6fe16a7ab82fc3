/*
 * Listener for one step of a sequential material download. A success asks ShootCutEditConfigHelper
 * to continue the list from the next index. A failure ends the chain by invoking the callback with
 * false.
 */
package com.taobao.tixel.magicwand.business.main.shootcut;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialResource;
import com.taobao.taopai.material.request.materialres.IMaterialResListener;

import java.util.List;

public final class MaterialLoadCallback
    implements IMaterialResListener
{
  final kotlin.jvm.functions.Function1 callback;
  final Context context;
  final List materials;
  /**
   * Position in materials of the item this listener waits for. For example, a listener built with
   * index 2 continues at index 3 on success.
   */
  final int index;

  MaterialLoadCallback(kotlin.jvm.functions.Function1 callback, Context context, List materials, int index) {
    this.callback = callback;
    this.context = context;
    this.materials = materials;
    this.index = index;
  }

  @Override
  public void onFail(String errorCode, String errorMessage) {
    this.callback.invoke(Boolean.valueOf(false));
  }

  /**
   * Progress updates are ignored. Only success or failure moves the chain on.
   */
  @Override
  public void onProgress(int progress) {
  }

  @Override
  public void onSuccess(MaterialResource resource) {
    // continue with the next material in the list
    ShootCutEditConfigHelper.downloadMaterialsFrom(ShootCutEditConfigHelper.INSTANCE, this.context, this.materials, this.index + 1, this.callback);
  }
}
