/*
 * Supplies the Android View that the implementing object presents.
 */
package com.taobao.tixel.pifoundation.arch.lifecycle;

import android.view.View;

public interface ViewProvider {

	View getView();
}
