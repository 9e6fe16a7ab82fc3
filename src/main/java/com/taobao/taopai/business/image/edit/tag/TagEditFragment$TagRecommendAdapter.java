/*
 * Adapter for recommended tag chips. It reads its items directly from the fragment's
 * tagModel.anchorTextDOList instead of keeping its own copy. Each chip is a single-line TextView
 * built in code with padding and a chip background, and binding sets its text and the fragment's
 * itemClickListener. ToBindObserver, through the fragment's refreshTag, notifies this adapter once
 * both the view and the data are ready.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPViewUtil;

public class TagEditFragment$TagRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment fragment;

   /**
    * The empty switch means any method name throws InstantReloadException.
    */
   public static Object ipc$super(TagEditFragment$TagRecommendAdapter adapter, String name, Object... args) throws InstantReloadException {
      switch (name.hashCode()) {
         default:
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "com/taobao/taopai/business/image/edit/tag/TagEditFragment$TagRecommendAdapter"));
      }
   }

   TagEditFragment$TagRecommendAdapter(TagEditFragment fragment) {
      this.fragment = fragment;
   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         return (RecyclerView.ViewHolder)change.ipc$dispatch("9e3c0169", new Object[]{this, parent, viewType});
      } else {
         TextView textView = new TextView(this.fragment.getContext());
         textView.setLines(1);
         textView.setGravity(17);
         byte paddingDp = 10;
         // The converted value is used for the left and right padding, and half of it (integer
         // division) for the top and bottom; a result of 25 gives 25 and 12.
         int padding = TPViewUtil.dip2px(this.fragment.getContext(), paddingDp);
         textView.setPadding(padding, padding / 2, padding, padding / 2);
         textView.setTextColor(-16777216);
         textView.setBackgroundResource(R.drawable.taopai_onion_tag_edit_bg);
         new TextPaint(1);
         RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-2, -2);
         textView.setLayoutParams(params);
         return new TagEditFragment$TagRecommendAdapter$1(this, textView);
      }
   }

   public int getItemCount() {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         return ((Number)change.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
      } else {
         // Zero until tag data has arrived, so no chips show until tagModel is set and refreshTag
         // runs.
         return this.fragment.tagModel != null && this.fragment.tagModel.anchorTextDOList != null ? this.fragment.tagModel.anchorTextDOList.size() : 0;
      }
   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("aa17accb", new Object[]{this, holder, position});
      } else {
         TextView textView = (TextView)holder.itemView;
         // The size check covers positions beyond the current list; such a view is left exactly as
         // it was.
         if (textView != null && this.fragment.tagModel != null && null != this.fragment.tagModel.anchorTextDOList && this.fragment.tagModel.anchorTextDOList.size() > position) {
            String text = this.fragment.tagModel.anchorTextDOList.get(position).text;
            // Items with empty text get cleared text and no listener, so a recycled view keeps
            // nothing from its previous item.
            if (!TextUtils.isEmpty(text)) {
               textView.setText(text);
               // itemClickListener is null after onDestroyView until onCreateView rebuilds it, so
               // chips bound during that gap get no handler.
               textView.setOnClickListener(this.fragment.itemClickListener);
            } else {
               textView.setText("");
               textView.setOnClickListener(null);
            }
         }

      }
   }
}
