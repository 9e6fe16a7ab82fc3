/*
 * Declares a setup step that receives an Android Context.
 */
package com.taobao.tixel.pifoundation.ui;

import android.content.Context;

public interface Initializable {

	public void initialize(Context context);
}
