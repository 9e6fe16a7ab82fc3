/*
 * Click handler for recommended tag chips: it puts the tapped TextView's text into the fragment's
 * input box without submitting it, then reports a click event that carries the fragment's biz
 * scene.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.view.View;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.media.AliMediaTrackUtils;

import java.util.HashMap;

public class RecommendTagClickListener implements android.view.View.OnClickListener {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment fragment;

   public RecommendTagClickListener(TagEditFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View view) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("8dfcefe2", new Object[]{this, view});
      } else if (view != null && view instanceof TextView) {
         String text = String.valueOf(((TextView)view).getText());
         if (this.fragment.editText != null) {
            this.fragment.editText.setText(text);
         }

         HashMap<String, String> map = new HashMap<>();
         // bizScene is a static field, so this is whatever onCreateView last read from the
         // activity Uri, or an empty string if nothing was read.
         map.put("biz_scene", TagEditFragment.bizScene);
         AliMediaTrackUtils.clickTrack("Page_TaoAlbumEdit", "TagBest", map);
      }
   }
}
