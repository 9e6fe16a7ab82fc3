/*
 * Gate that applies recommended tag data to the fragment only after the view has been built
 * (setUiPrepared) and the tag request has returned (setDataPrepared), which can happen in either
 * order. check runs after each flag is set and does nothing until both are true; after that, any
 * later call runs it again.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

public class ToBindObserver {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment fragment;

   private boolean uiPrepared;

   private boolean dataPrepared;

   ToBindObserver(TagEditFragment fragment) {
      this.fragment = fragment;
   }

   public void setUiPrepared() {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("55b70bfa", new Object[]{this});
      } else {
         this.uiPrepared = true;
         this.check();
      }
   }

   public void setDataPrepared() {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("be25c390", new Object[]{this});
      } else {
         this.dataPrepared = true;
         this.check();
      }
   }

   public void check() {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("17afa58f", new Object[]{this});
      } else if (this.uiPrepared && this.dataPrepared) {
         // The recommend title is made visible only when there is at least one recommended tag and
         // the title view exists.
         if (this.fragment.tagModel != null && this.fragment.tagModel.anchorTextDOList != null && this.fragment.tagModel.anchorTextDOList.size() > 0
               && this.fragment.tvRecommend != null) {
            this.fragment.tvRecommend.setVisibility(0);
         } else {
            this.fragment.tvRecommend.setVisibility(4);
         }

         if (this.fragment.tagModel != null) {
            // The hint is set only when there is exactly one tip.
            if (this.fragment.tagModel.anchorTipDOList != null && this.fragment.tagModel.anchorTipDOList.size() == 1) {
               String tip = this.fragment.tagModel.anchorTipDOList.get(0).tip;
               // With one tip and a default text, this return keeps the hint unchanged and also
               // skips the chip refresh below.
               if (!TextUtils.isEmpty(this.fragment.mDefaultText)) {
                  return;
               }

               if (!TextUtils.isEmpty(tip)) {
                  this.fragment.editText.setHint(tip);
               }
            }

            // 有推荐标签时刷新列表
            if (this.fragment.tagModel.anchorTextDOList != null && this.fragment.tagModel.anchorTextDOList.size() > 0) {
               // Notifies the chip adapter, which reads anchorTextDOList directly from tagModel.
               this.fragment.refreshTag();
            }

         }
      }
   }
}
