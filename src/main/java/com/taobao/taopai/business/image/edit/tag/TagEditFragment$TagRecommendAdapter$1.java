/*
 * Bare ViewHolder for recommended tag chips: it holds the chip TextView and a reference to the
 * creating adapter, and adds no behaviour of its own.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public class TagEditFragment$TagRecommendAdapter$1 extends RecyclerView.ViewHolder {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment$TagRecommendAdapter adapter;

   /**
    * Has no cases, so any requested name ends in an InstantReloadException that names it, its hash
    * code and this class path.
    */
   public static Object ipc$super(TagEditFragment$TagRecommendAdapter$1 holder, String name, Object... args) throws InstantReloadException {
      switch (name.hashCode()) {
         default:
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "com/taobao/taopai/business/image/edit/tag/TagEditFragment$TagRecommendAdapter$1"));
      }
   }

   public TagEditFragment$TagRecommendAdapter$1(TagEditFragment$TagRecommendAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
   }
}
