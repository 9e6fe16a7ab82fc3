/*
 * Click handler for rows of the input suggestion list: it copies the tapped TextView's text into
 * the fragment's input box, then submits that text by clicking the fragment's complete button.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.view.View;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;

public class InputSuggestionClickListener implements android.view.View.OnClickListener {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment fragment;

   public InputSuggestionClickListener(TagEditFragment fragment) {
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

         if (this.fragment.btnComplete != null) {
            // Runs the complete button's own listener, which the fragment sets to onComplete, so a
            // tapped suggestion goes through the same check as typed text.
            this.fragment.btnComplete.performClick();
         }

      }
   }
}
