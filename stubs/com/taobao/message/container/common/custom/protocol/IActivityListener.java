// Stand-in for outside code: message container framework type, written from its callers.
package com.taobao.message.container.common.custom.protocol;

import android.content.Intent;

public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
