/*
 * Base for module-level trackers that are not tied to one screen. Without arguments it uses page
 * Page_Taopai and a default spm. It prefixes each exposure event with the page, and send adds the
 * current page name before handing the hit to the inherited tracker.
 */
package com.taobao.taopai.business.ut;

import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

public class ModuleTracker extends Tracker {
	static final String MODULE_DEFAULT = "Page_Taopai";
	static final String SPM_CNT_DEFAULT = "a211st.12087539";

	protected static final String KEY_CURRENT_PAGE = "currentPage";
	protected static final String KEY_ERROR_MESSAGE = "errorMessage";

	static final String KEY_BIT_RATE = "bitrate";
	static final String KEY_DURATION = "duration";
	static final String KEY_ELAPSED_TIME = "elapsedTime";
	static final String KEY_FILE_PATH = "filePath";
	static final String KEY_FILE_SIZE = "fileSize";
	static final String KEY_FRAME_RATE = "frameRate";
	static final String KEY_HEIGHT = "height";
	static final String KEY_SESSION = "session";
	static final String KEY_WIDTH = "width";

	public ModuleTracker() {
		this(MODULE_DEFAULT, SPM_CNT_DEFAULT);
	}

	public ModuleTracker(String page, String spm) {
		super(page, spm);
	}

	protected String getCurrentPage() {
		return UTPageHitHelper.getInstance().getCurrentPageName();
	}

	/**
	 * With the default page, event publish-begin becomes Page_Taopai_publish-begin.
	 */
	@Override
	protected UTHitBuilders.UTHitBuilder onExposure(String event) {
		return super.onExposure(page + '_' + event);
	}

	/**
	 * Final, so every hit sent from here carries currentPage, read at the time of sending.
	 */
	protected final void send(UTHitBuilders.UTHitBuilder builder) {
		builder.setProperty(KEY_CURRENT_PAGE, this.getCurrentPage());
		tracker.send(builder.build());
	}

	protected void sendExposure(String event) {
		final UTHitBuilders.UTHitBuilder builder = onExposure(event);
		send(builder);
	}
}
