/*
 * One-shot receiver for the item-select broadcast, registered by setBroadcastReceiver. On delivery
 * it unregisters itself, sets the fragment's goBackFromItemSelect flag and parses the JSON extra
 * into itemTagJsonObject. A result other than success closes the fragment. Otherwise the returned
 * title only fills the input box, and the user still confirms it with the complete button.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.ut.MediaModuleTracker;

public class TagEditFragment$4 extends BroadcastReceiver {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment fragment;

   public final Context context;

   /**
    * Has no cases, so every lookup throws InstantReloadException with the requested name, its hash
    * code and this class path.
    */
   public static Object ipc$super(TagEditFragment$4 receiver, String name, Object... args) throws InstantReloadException {
      switch (name.hashCode()) {
         default:
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "com/taobao/taopai/business/image/edit/tag/TagEditFragment$4"));
      }
   }

   public TagEditFragment$4(TagEditFragment fragment, Context context) {
      this.fragment = fragment;
      this.context = context;
   }

   public void onReceive(Context receiverContext, Intent intent) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("3c04d85a", new Object[]{this, receiverContext, intent});
      } else {
         MediaModuleTracker.TRACKER.onReceiveItemSelectBroadcast();
         // Unregistering first makes this receiver fire at most once per registration; the
         // fragment's lastReceiver still refers to it afterwards.
         LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this);
         this.fragment.goBackFromItemSelect = true;
         String itemSelectData = intent.getStringExtra("item_select_data");
         // An empty or missing extra leaves any earlier itemTagJsonObject in place, and the checks
         // below then act on that older object.
         if (!TextUtils.isEmpty(itemSelectData)) {
            this.fragment.itemTagJsonObject = JSONObject.parseObject(itemSelectData);
         }

         if (this.fragment.itemTagJsonObject != null) {
            // A missing result key counts as success; only a result key with a value other than
            // success closes the fragment.
            if (this.fragment.itemTagJsonObject.containsKey("result") && !"success".equals(this.fragment.itemTagJsonObject.getString("result"))) {
               this.fragment.newDismiss();
            } else {
               String title = this.fragment.itemTagJsonObject.getString("title");
               if (this.fragment.editText != null && title != null) {
                  this.fragment.editText.setText(title);
               }

            }
         }
      }
   }
}
