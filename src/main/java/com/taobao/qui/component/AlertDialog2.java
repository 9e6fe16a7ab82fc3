package com.taobao.qui.component;

import com.taobao.qui.feedBack.FeedbackToast;

/**
 * Deprecated type, use <code>{@link com.taobao.qui.feedBack.FeedbackToast}</code> instead.
 */
@Deprecated
public class AlertDialog2 extends FeedbackToast {

}
