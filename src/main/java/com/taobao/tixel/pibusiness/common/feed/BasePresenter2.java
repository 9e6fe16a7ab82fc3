/*
 * A feed-package subclass of the foundation BasePresenter2 that only passes the context up.
 */
package com.taobao.tixel.pibusiness.common.feed;

import android.content.Context;

public abstract class BasePresenter2 extends com.taobao.tixel.pifoundation.arch.BasePresenter2 {

      public BasePresenter2(Context context) {
            super(context);
      }

}
