/*
 * Throttles the tag-suggestion requests made while the user types and puts their results into the
 * fragment's list. Only afterTextChanged does work: for non-empty text it refreshes the length
 * hint, then sends the text either at once or after a delay. The first request, or one made more
 * than TIME_GAP after the last request ran, runs immediately. Otherwise a single pending request
 * is scheduled on the main-thread handler and is replaced on each edit, so only the latest text
 * goes out. Each method hands its call to $ipChange when that field is set, and then does nothing
 * else.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.request.DataService;

/**
 * Updates the length hint and requests input suggestions as the user types. Clearing the field
 * does neither, so the hint and list keep their last values.
 */
public class TagTextWatcher implements TextWatcher {
   public static transient volatile IpChange $ipChange;

   public final TagEditFragment fragment;

   /**
    * The minimum time in milliseconds between the starts of two requests.
    */
   private static final long TIME_GAP = 200L;

   /**
    * A value of 0 means no request has run yet. It is set when a request actually starts, not when
    * the user types.
    */
   private long lastTime = 0;

   private final Handler handler = new Handler(Looper.getMainLooper());

   /**
    * At most one delayed request exists at a time; each new edit cancels it.
    */
   private Runnable pendingRequest;

   public TagTextWatcher(TagEditFragment fragment) {
      this.fragment = fragment;
   }

   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("acba1d0", new Object[]{this, sequence, start, count, after});
      }
   }

   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("67397830", new Object[]{this, sequence, start, before, count});
      }
   }

   public void afterTextChanged(Editable editable) {
      IpChange change = $ipChange;
      if (change instanceof IpChange) {
         change.ipc$dispatch("77fdbb29", new Object[]{this, editable});
      } else if (!TextUtils.isEmpty(editable)) {
         // 更新标签长度提示文字
         if (this.fragment.tvTagLenHint != null) {
            this.fragment.tvTagLenHint.setText(this.fragment.getTagLenHintStr());
         }

         String text = editable.toString();
         long current = System.currentTimeMillis();
         // Cancelling the older delayed request means a burst of edits sends only its last text.
         if (this.pendingRequest != null) {
            this.handler.removeCallbacks(this.pendingRequest);
            this.pendingRequest = null;
         }
         // 两次请求之间至少间隔 TIME_GAP 毫秒
         Runnable request = () -> {
            // The pending request has now run, so a later edit has nothing to cancel.
            this.pendingRequest = null;
            this.lastTime = System.currentTimeMillis();
            // A failed or empty response, where model is null, leaves the list as it was.
            DataService.newInstance(this.fragment.getContext()).getRecommendTags(text).subscribe((model, throwable) -> {
               IpChange change1 = $ipChange;
               if (change1 instanceof IpChange) {
                  change1.ipc$dispatch("6e248766", new Object[]{this, model, throwable});
               } else {
                  if (model != null) {
                     // Any non-null result switches the page into good mode, showing the input
                     // suggestions as a vertical list.
                     this.fragment.setGoodMode(true);
                     this.fragment.inputRecommendAdapter.setData(model.result);
                     this.fragment.inputRecommendAdapter.notifyDataSetChanged();
                  }

               }
            });
         };
         // Example: if the last request ran at 1000 ms and an edit comes at 1150 ms, the request
         // waits 200 - 150 = 50 ms and runs at 1200 ms. An edit at 1250 ms runs at once. A gap of
         // exactly 200 ms takes the delayed path, with a delay of 0.
         if (this.lastTime == 0 || current - this.lastTime > TIME_GAP) {
            request.run();
         } else {
            this.pendingRequest = request;
            this.handler.postDelayed(request, TIME_GAP - (current - this.lastTime));
         }
      }
   }
}
