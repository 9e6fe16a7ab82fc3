/*
 * DefaultConfig for platform "a21ah" that uses one UiStyles constant for maximum width, maximum
 * height and both padding entries.
 */
package com.taobao.tixel.pibusiness.bridge;

import com.taobao.tixel.pifoundation.ui.DefaultConfig;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public final class ModelConfigAh extends DefaultConfig {

    @Override
    public String getPlatformName() {
        return "a21ah";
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
        // Two-entry padding array; both entries use the same constant as the size limits.
        return new int[]{UiStyles.colorHex3D7EFFAlt, UiStyles.colorHex3D7EFFAlt};
    }
}
