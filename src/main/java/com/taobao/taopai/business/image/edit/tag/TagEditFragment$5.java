/*
 * Receiver for the item-select broadcast, registered by setNewBroadcastReceiver. Unlike the
 * receiver used by setBroadcastReceiver, it commits the chosen item as a tag at once. After it
 * unregisters itself and parses the JSON extra into itemTagJsonObject, it builds a Tag from title,
 * coverUrl and itemId and passes it to the fragment's TagManager. It updates the tag at the stored
 * index when editing, or adds a new one at the launch coordinates. It then hides the keyboard and
 * removes the fragment.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.ut.MediaModuleTracker;

public class TagEditFragment$5 extends BroadcastReceiver {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment fragment;

   public final Context context;

   /**
    * The name switch is empty, so any name throws InstantReloadException.
    */
   public static Object ipc$super(TagEditFragment$5 receiver, String name, Object... args) throws InstantReloadException {
      switch (name.hashCode()) {
         default:
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "com/taobao/taopai/business/image/edit/tag/TagEditFragment$5"));
      }
   }

   public TagEditFragment$5(TagEditFragment fragment, Context context) {
      this.fragment = fragment;
      this.context = context;
   }

   public void onReceive(Context receiverContext, Intent intent) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("3c04d85a", new Object[]{this, receiverContext, intent});
      } else {
         MediaModuleTracker.TRACKER.onReceiveItemSelectBroadcast();
         LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this);
         this.fragment.goBackFromItemSelect = true;
         String itemSelectData = intent.getStringExtra("item_select_data");
         if (!TextUtils.isEmpty(itemSelectData)) {
            this.fragment.itemTagJsonObject = JSONObject.parseObject(itemSelectData);
         }

         if (this.fragment.itemTagJsonObject != null) {
            // No result key counts as success; any other result value closes the fragment without
            // writing a tag.
            if (this.fragment.itemTagJsonObject.containsKey("result") && !"success".equals(this.fragment.itemTagJsonObject.getString("result"))) {
               this.fragment.newDismiss();
            } else {
               String title = this.fragment.itemTagJsonObject.getString("title");
               // With no title no tag is written, but the keyboard is still hidden and the
               // fragment is still removed below.
               if (title != null) {
                  Tag tag = new Tag();
                  tag.setTagName(title);
                  if (this.fragment.itemTagJsonObject != null) {
                     tag.setCoverUrl(this.fragment.itemTagJsonObject.getString("coverUrl"));
                     tag.setItemId(this.fragment.itemTagJsonObject.getString("itemId"));
                  }

                  // Without a TagManager the method returns here, before the keyboard is hidden,
                  // so the fragment stays open.
                  if (null == this.fragment.tagManager) {
                     return;
                  }

                  // index stays -1 unless the fragment's arguments carried an index, which is the
                  // editing case; -1 takes the add branch.
                  if (-1 != this.fragment.index) {
                     Log.d("Edit", "updateTag: " + this.fragment.index + " " + tag.getTagName());
                     tag.setIndex(this.fragment.index);
                     this.fragment.tagManager.updateTag(this.fragment.imageName, tag);
                  } else {
                     tag.setDirection("right");
                     Bundle arguments = this.fragment.getArguments();
                     if (arguments != null) {
                        // Bundle.getInt returns 0 for a missing key, so arguments without x or y
                        // put the tag at 0. Only a null Bundle gives the 0.5, 0.5 position.
                        float x = arguments.getInt("x");
                        float y = arguments.getInt("y");
                        tag.setRealX(x);
                        tag.setRealY(y);
                     } else {
                        tag.setPosX(0.5F);
                        tag.setPosY(0.5F);
                     }

                     Log.d("Edit", "updateTag: " + this.fragment.index + " " + tag.getTagName());
                     // The add path passes null where the update path passes imageName.
                     this.fragment.tagManager.addTag(null, tag);
                  }
               }

               this.fragment.hideSoftKeyboard();
               this.fragment.newDismiss();
            }
         }
      }
   }
}
