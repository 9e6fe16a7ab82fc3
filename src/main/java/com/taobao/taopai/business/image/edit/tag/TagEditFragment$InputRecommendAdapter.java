/*
 * Adapter for the input suggestion list. A list of strings arrives through setData and is dropped
 * by clearData. Each row is inflated from a layout and bound by setting its title TextView's text
 * and the fragment's inputItemClickListener, so a tap fills in the tag and submits it. Neither
 * data method calls notifyDataSetChanged, so a change only shows after the RecyclerView is
 * refreshed.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.R;

import java.util.ArrayList;

public class TagEditFragment$InputRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment fragment;

   /**
    * Null means no data, and getItemCount then reports zero.
    */
   private ArrayList<String> tags;

   public static Object ipc$super(TagEditFragment$InputRecommendAdapter adapter, String name, Object... args) throws InstantReloadException {
      switch (name.hashCode()) {
         default:
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "com/taobao/taopai/business/image/edit/tag/TagEditFragment$InputRecommendAdapter"));
      }
   }

   TagEditFragment$InputRecommendAdapter(TagEditFragment fragment) {
      this.fragment = fragment;
   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         return (RecyclerView.ViewHolder)change.ipc$dispatch("9e3c0169", new Object[]{this, parent, viewType});
      } else {
         RelativeLayout itemView = null;
         Context context = this.fragment.getContext();
         if (context != null) {
            // Inflated with a null parent, so the RecyclerView's own layout parameters are not
            // applied to the root. The root is cast to RelativeLayout, which onBindViewHolder also
            // expects.
            itemView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.unipublish_input_recommend_item, (ViewGroup)null);
         }

         // Returns null when the fragment has no context, for example after it is detached.
         return itemView != null ? new TagEditFragment$InputRecommendAdapter$1(this, itemView) : null;
      }
   }

   public void clearData() {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("3e900c9e", new Object[]{this});
      } else {
         // Only drops the reference; rows already on screen stay until the list is refreshed.
         this.tags = null;
      }
   }

   public void setData(ArrayList<String> tags) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("cc9909d7", new Object[]{this, tags});
      } else {
         // Keeps the caller's list object itself, so later changes to that list show up on the
         // next count or bind.
         this.tags = tags;
      }
   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("aa17accb", new Object[]{this, holder, position});
      } else {
         if (this.tags != null && position <= this.tags.size()) {
            String text = this.tags.get(position);
            RelativeLayout layout = (RelativeLayout)holder.itemView;
            TextView textView = (TextView)layout.findViewById(R.id.tv_title);
            // Each bind sets the shared listener again, so a recycled row never keeps an old
            // handler. The listener reads the text from the tapped view, not from the position.
            textView.setOnClickListener(this.fragment.inputItemClickListener);
            textView.setText(text);
         }

      }
   }

   public int getItemCount() {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         return ((Number)change.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
      } else {
         // Zero for null data, which keeps the list empty before setData or after clearData.
         return this.tags == null ? 0 : this.tags.size();
      }
   }
}
