/*
 * Opens the danmaku edit screen by starting DWDanmaEditActivity from the context's activity.
 */
package com.taobao.avplayer;

import android.content.Intent;

import com.taobao.avplayer.common.IDWDanmaEditAdapter;
import com.taobao.avplayer.common.IDWDanmaEditCallback;

public class DanmaEditAdapter implements IDWDanmaEditAdapter {
    /**
     * Starts a new activity on every call; a null activity in dwContext makes this throw.
     */
    public void startEdit(DWContext dwContext, IDWDanmaEditCallback callback){
        Intent intent = new Intent(dwContext.getActivity(), DWDanmaEditActivity.class);
        dwContext.getActivity().startActivity(intent);
    }
}
