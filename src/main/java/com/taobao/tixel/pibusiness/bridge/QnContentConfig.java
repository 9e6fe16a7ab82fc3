/*
 * DefaultConfig for platform "qncontent_wireless". It installs a NativeUiBridge as the dialog UI
 * adapter and uses one UiStyles constant for maximum width, maximum height and both padding
 * entries.
 */
package com.taobao.tixel.pibusiness.bridge;

import com.taobao.tixel.pifoundation.ui.DefaultConfig;
import com.taobao.tixel.pifoundation.ui.DialogKeys;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public final class QnContentConfig extends DefaultConfig {

    public QnContentConfig() {
        super();
        // Stored in the constructor, so each instance carries its own NativeUiBridge from
        // creation.
        put(DialogKeys.instance.getUiAdapterKey(), new NativeUiBridge());
    }

    @Override
    public String getPlatformName() {
        return "qncontent_wireless";
    }

    @Override
    public int getMaxWidth() {
        return UiStyles.colorHex3D7EFFAlt;
    }

    @Override
    public int getMaxHeight() {
        return UiStyles.colorHex3D7EFFAlt;
    }

    @Override
    public int[] getPadding() {
        return new int[]{UiStyles.colorHex3D7EFFAlt, UiStyles.colorHex3D7EFFAlt};
    }
}
