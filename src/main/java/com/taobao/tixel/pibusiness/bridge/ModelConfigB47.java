/*
 * DefaultConfig for platform "a21b47". It installs a PageBridge under the dialog UI adapter key
 * and overrides only the maximum width, so height and padding stay inherited.
 */
package com.taobao.tixel.pibusiness.bridge;

import com.taobao.tixel.pifoundation.ui.DefaultConfig;
import com.taobao.tixel.pifoundation.ui.DialogKeys;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public final class ModelConfigB47 extends DefaultConfig {

    public ModelConfigB47() {
        // Stored in the constructor, so each instance carries its own PageBridge from creation.
        put(DialogKeys.instance.getUiAdapterKey(), new PageBridge());
    }

    @Override
    public String getPlatformName() {
        return "a21b47";
    }

    @Override
    public int getMaxWidth() {
        return UiStyles.colorHexFB393F;
    }
}
