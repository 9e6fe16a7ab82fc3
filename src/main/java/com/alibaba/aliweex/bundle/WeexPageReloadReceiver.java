package com.alibaba.aliweex.bundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the page when a broadcast is received*/
class WeexPageReloadReceiver extends BroadcastReceiver {

  /** Page to reload */
  final WeexPageFragment fragment;

  WeexPageReloadReceiver(final WeexPageFragment weexPageFragment) {
    fragment=weexPageFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Skip the reload once the fragment is detached, since getContext() returns null then.
    if(fragment.getContext()!=null)
      fragment.reload();
  }
}
