// Stand-in for the host app's cover picker service (none is registered in this build, so the album opens).
package com.taobao.tixel.pifoundation.service;

import android.content.Context;

public interface ICoverPicker {
    void pickCover(Context context);
}
