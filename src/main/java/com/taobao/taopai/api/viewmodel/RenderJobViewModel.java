/*
 * Declares no members, so it only inherits BaseObservable's data-binding change notification.
 */
package com.taobao.taopai.api.viewmodel;

import androidx.databinding.BaseObservable;

public class RenderJobViewModel extends BaseObservable {
}
