/*
 * Decides whether the report menu entry may be shown: the context must be non-null and the orange
 * string exactly "true", and then a config flag decides.
 */
package com.taobao.avplayer.playercontrol.hiv;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;

public class ReportGate {
	public static boolean isEnabled(DWContext dwContext, boolean configShown, String orange) {
		if (dwContext == null) {
			return false;
		}
		boolean o = "true".equals(orange);
		if (!o) {
			return false;
		}
		return configShown;
	}

	public static boolean isEnabledForScreen(DWContext dwContext, boolean configNormalShown, boolean configFullscreenShown, String orange) {
		if (dwContext == null) {
			return false;
		}
		boolean o = "true".equals(orange);
		if (!o) {
			return false;
		}
		// Screen type picks the flag: NORMAL uses the normal flag, either full-screen type uses
		// the full-screen flag, and any other type returns false.
		if (dwContext.screenType() == DWVideoScreenType.NORMAL) {
			return configNormalShown;
		} else if (dwContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN
				|| dwContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
			return configFullscreenShown;
		}
		return false;
	}
}
