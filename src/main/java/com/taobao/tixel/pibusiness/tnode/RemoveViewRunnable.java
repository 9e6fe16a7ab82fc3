/*
 * Discards the owner's current TNodeView, if any, by removing it from the owner's layout, then has
 * TNodeContainer recreate it.
 */
package com.taobao.tixel.pibusiness.tnode;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;

final class RemoveViewRunnable implements Runnable {

  RemoveViewRunnable(TNodeContainer owner) {
      this.owner = owner;
  }

   @Override
   public final void run() {
      TNodeView tNodeView = TNodeContainer.getTNodeView(owner);
      // Null when no view exists yet; recreation still runs in that case.
      if (tNodeView != null) {
         TNodeContainer.getLayout(owner).removeView((View)tNodeView);
      }

      TNodeContainer.recreateTNodeView(owner);
   }

  final TNodeContainer owner;
}
