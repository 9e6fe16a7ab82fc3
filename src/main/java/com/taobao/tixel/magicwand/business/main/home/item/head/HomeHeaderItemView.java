/*
 * Builds the home header: two gradient cards side by side at the top, and below them a horizontal
 * row of equal-width HeadEntryView shortcuts. The left card is a HeadEntryViewSwitcher for video
 * cut, fed with remotely configured entries; the right card is for one-key publish. The
 * constructor's order matters: the row (llTwo) is created before any shortcut is added to it, and
 * the optional one-key template shortcut comes last because it is inserted at a configured index
 * among the row's existing children. Most click handlers start a QPSession, set a template number
 * on ProjectParams, send a tracking event, then either open the target page or start login with a
 * per-entry source code.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.callbacks.ItemEventListener;
import com.taobao.tixel.magicwand.business.main.home.item.msg.UnreadCountStore;
import com.taobao.tixel.magicwand.business.publish.alternative.AlternativePublishHelper;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页banner页
 */
public class HomeHeaderItemView extends FrameLayout {

	/**
	 * The banner width is 204/360 of the screen width, and its height keeps a 204:124 ratio. On a
	 * 1080 px screen that gives 1080*204/360 = 612 and 612*124/204 = 372. These statics are
	 * computed once, when the class is first loaded.
	 */
	private static final int bannerWidth = ScreenUtils.getScreenWidth() * 204 / 360;
	private static final int bannerHeight = bannerWidth * 124 / 204;
	private static final int margin = ThemeConstants.dimen11Dp;
	/**
	 * Three items and three margins share the screen width. With 1080 px and a 33 px margin, (1080
	 * - 99) / 3 = 327, and the height 327*58/132 truncates to 143.
	 */
	private static final int itemWidth = (ScreenUtils.getScreenWidth() - margin * 3) / 3;
	private static final int itemHeight = itemWidth * 58 / 132;
	private static final int headerTopOffset = ThemeConstants.dimen84Dp;
	private static final int entryHeight = ThemeConstants.dimen80Dp;
	/**
	 * The video cut switcher; showHeadEntries writes into it, so it must be assigned before
	 * loadHeadEntries runs.
	 */
	private HeadEntryViewSwitcher flipper;
	/**
	 * The shortcut row; every add...Entry except the two top cards adds to it, so it is null until
	 * initEntryRow runs.
	 */
	private LinearLayout llTwo;

	public HomeHeaderItemView(Context context, ItemEventListener listener) {
		super(context);

		addVideoCutEntry();

		addOneKeyPublishEntry();

        initEntryRow(context);
        addSpeechEntry();

		addShootEntry();
        if (QinpaiConfig.isQinpaiShowTopic()) {
            addTopicEntry();
        }

		addTemplateCutEntry(listener);

		addTutorialEntry();

		addOneKeyTemplateEntry();
	}

	private void addTemplateCutEntry(ItemEventListener listener) {
		HeadEntryView entryView = new HeadEntryView(getContext());
		entryView.setTitle(getResources().getString(R.string.template_cut));
		entryView.setIconResource(R.drawable.template_cut_entry_icon);
		entryView.setOnClickListener(v -> openTemplateCut(listener, v));
		// A zero width with weight 1 gives each row shortcut an equal share of the row width, and
		// the right margin leaves the gap to the next shortcut.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, entryHeight);
		params.rightMargin = margin;
		params.weight = 1;
		llTwo.addView(entryView, params);
	}

	/**
	 * Unlike the other entries, it checks no login and opens nothing itself: it tags the session
	 * with template 3 and hands event 3 to the listener given to the constructor.
	 */
	private static void openTemplateCut(ItemEventListener listener, View v) {
		QPSession.begin();
		ProjectParams.setTemplate(3);
		TrackUtils.sendHomeClick("editingEntrance", null);
		listener.onItemEvent(3, "");
	}

	private void addVideoCutEntry() {
		flipper = new HeadEntryViewSwitcher(getContext());
		flipper.setTitle(getResources().getString(R.string.video_cut));
		flipper.setSubTitle(getResources().getString(R.string.baseedit_entry_subtitle));
		flipper.setBackground(DrawableUtils.getFullRectBgHorizontal(new int[]{ThemeConstants.color7B32AA, ThemeConstants.colorFF5580}, ThemeConstants.dp8));
		flipper.setBgIconRes(R.drawable.video_entry_icon);
		flipper.setOnClickListener(this::onVideoCutClick);
		// Two cards and three margins (left, between, right) split the screen width. With 1080 px
		// and a 33 px margin, each card is (1080 - 99) / 2 = 490 px wide and 84 dp tall.
		LayoutParams params = new LayoutParams((ScreenUtils.getScreenWidth() - margin * 3) / 2, ScreenUtils.dip2px(getContext(), 84));
		params.leftMargin = this.margin;
		params.topMargin = getTopMargin();
		addView(flipper, params);
		// Loaded here, after flipper is assigned, because showHeadEntries writes into flipper.
		loadHeadEntries();
	}

	private void addOneKeyPublishEntry() {
		HeadEntryViewSwitcher viewSwitcher = new HeadEntryViewSwitcher(getContext());
		viewSwitcher.setTitle(getResources().getString(R.string.onekey_publish_title));
		viewSwitcher.setSubTitle(getResources().getString(R.string.taobao_video_official));
		viewSwitcher.setBackground(DrawableUtils.getFullRectBgHorizontal(new int[]{ThemeConstants.colorE93F7F, ThemeConstants.colorFF6C49}, ThemeConstants.dp8));
		// A configured icon URL wins; an empty or null value falls back to the bundled drawable.
		String onekeyPublishIcon = QinpaiConfig.getHomePagePublishIcon();
		if (!TextUtils.isEmpty(onekeyPublishIcon)) {
			viewSwitcher.setBgIconUrl(onekeyPublishIcon);
		} else {
			viewSwitcher.setBgIconRes(R.drawable.onekey_publish_entry_icon);
		}
		viewSwitcher.setOnClickListener(this::onPublishClick);
		LayoutParams params = new LayoutParams((ScreenUtils.getScreenWidth() - margin * 3) / 2, ScreenUtils.dip2px(getContext(), 84));
		// END gravity with a right margin mirrors the video cut card, which sits at the left
		// margin.
		params.gravity = Gravity.END;
		params.rightMargin = this.margin;
		params.topMargin = getTopMargin();
		addView(viewSwitcher, params);
	}
	
	private void addSpeechEntry() {
		HeadEntryView entryView = new HeadEntryView(getContext());
		entryView.setTitle(getResources().getString(R.string.speech_entry_title));
		entryView.setIconResource(R.drawable.speech_entry_icon);
		entryView.setOnClickListener(this::onSpeechClick);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, entryHeight);
		params.rightMargin = margin;
		params.weight = 1;
		llTwo.addView(entryView, params);
	}

	private void addShootEntry() {
        HeadEntryView entryView = new HeadEntryView(getContext());
        entryView.setTitle(getResources().getString(R.string.shoot_high_title));
        entryView.setIconResource(R.drawable.ebusiness_camera_entry);
        entryView.setOnClickListener(this::onShootClick);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, entryHeight);
        params.rightMargin = margin;
        params.weight = 1;
        llTwo.addView(entryView, params);
    }

    private void addTopicEntry() {
		HeadEntryView entryView = new HeadEntryView(getContext());
		String topicEntry = QinpaiConfig.getHomePageTopicTitle();
		// A configured title or icon URL is used when present; otherwise the string resource or
		// drawable is used. This tile always carries the "new" badge.
		entryView.setTitle(TextUtils.isEmpty(topicEntry) ? getResources().getString(R.string.topic_entry) : topicEntry);
		String topicIcon = QinpaiConfig.getHomePageTopicIcon();
		if (TextUtils.isEmpty(topicIcon)) {
			entryView.setIconResource(R.drawable.topic_entry);
		} else {
			entryView.setIconUrl(topicIcon);
		}

		entryView.setBadgeResource(R.drawable.entry_new_flag);
		entryView.setOnClickListener(this::onTopicClick);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, entryHeight);
		params.rightMargin = margin;
		params.weight = 1;
		llTwo.addView(entryView, params);
	}

	private void addTutorialEntry() {
		HeadEntryView entryView = new HeadEntryView(getContext());
		String title = QinpaiConfig.getHomePageGuideTitle();
		entryView.setTitle(TextUtils.isEmpty(title) ? getResources().getString(R.string.grade_course) :title);
		String icon = QinpaiConfig.getHomePageGuideIcon();
		// With no guide icon configured, a fixed remote icon URL is used.
		entryView.setIconUrl(TextUtils.isEmpty(icon) ? "https://images.example/entry/guide_icon.png" : icon);
		entryView.setOnClickListener(this::onTutorialClick);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, entryHeight);
		// There is no right margin because in the default order this is the last shortcut, and the
		// row's own right margin closes the edge.
		params.weight = 1;
		llTwo.addView(entryView, params);
	}

	private void addOneKeyTemplateEntry() {
		// The shortcut appears only when the config flag is on and its index is in range.
		if (!QinpaiConfig.isOnekeyTemplateEntryShowNew()) {
			return;
		}
		int position = QinpaiConfig.getOnekeyTemplateEntryHomeIndex();
		// The index may equal the child count, which appends the shortcut. With four shortcuts
		// already in the row, 4 adds it at the end, while 5 or -1 skips it.
		if (position < 0 || position > llTwo.getChildCount()) {
			return;
		}
		String tittle = QinpaiConfig.getOnekeyTemplateEntryText();
		HeadEntryView entryView = new HeadEntryView(getContext());
		entryView.setTitle(tittle);
		entryView.setIconResource(R.drawable.ic_home_onekey_template);
		// The configured title is captured so the tracking event records the button text the user
		// saw.
		entryView.setOnClickListener(v -> onOneKeyTemplateClick(tittle, v));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, entryHeight);
		params.rightMargin = margin;
		params.weight = 1;
		llTwo.addView(entryView, position, params);
	}

	private void openShootPage() {
		Navigator.openShootHighRecordScene(getContext());
	}

	private void showHeadEntries(List<HeadEntryBean> entries) {
		flipper.setHeadEntryData(entries);
	}

	private void onTutorialClick(View view) {
		TrackUtils.sendPageExposureSimple("home", "tutorialsEntrance", null);
		String guildUrl = QinpaiConfig.getGuideUrl();
		if (TextUtils.isEmpty(guildUrl)) {
			return;
		}
		// A value starting with "http", which also covers "https", is played as a remote video;
		// anything else goes to Navigator.openUri. An empty or null value does nothing beyond the
		// tracking call.
		if (guildUrl.startsWith("http")) {
			Navigator.openRemoteVideoPreview(getContext(), guildUrl);
		} else {
			Navigator.openUri(getContext(), guildUrl);
		}
	}

	private void onTopicClick(View view) {
		QPSession.begin();
		TrackUtils.sendPageExposureSimple("home", "trendEntrance", null);
		// Without a valid session only login starts, with source 8; the topic web view is opened
		// only when a session already exists.
		if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(8));
        } else {
			String topicUrl = QinpaiConfig.getQinpaiTopicUrl();
			Navigator.openWebView(getContext(), topicUrl);
		}
	}

	private void onShootClick(View view) {
        QPSession.begin();
        ProjectParams.setTemplate(8);
        QPSession.putParam("tab_type", "3");
        QPSession.putExtra("source_type", "qp_shoot");
        QPSession.putExtra("ugc_scene", "QinPai_Camera");
        TrackUtils.sendPageExposureSimple("home", "directshooting", null);
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(7));
        } else {
            // The context is cast to Activity, so this view must be created with an Activity
            // context. The shoot page opens only through the permission callback.
            PermissionHelper.requestCameraPermission((Activity) getContext(), this::openShootPage);
        }
    }

	private void onSpeechClick(View view) {
		QPSession.begin();
		ProjectParams.setTemplate(5);
		TrackUtils.sendHomeClick("oraleditingEntrance", null);
		if (!Login.checkSessionValid()) {
			Login.login(true, LoginUtils.createLoginSourceBundle(5));
		} else {
			// The first tap with a valid session opens the guide and records that it was shown;
			// later taps go straight to the video picker.
			if (LoginManager.getInstance().hasShownSpeechGuide()) {
				Navigator.openSpeechVideoPick(getContext());
			} else {
				Navigator.openSpeechEditorNewGuide(getContext());
				LoginManager.getInstance().markSpeechGuideShown();
			}
		}
	}

	private void onPublishClick(View view) {
		QPSession.begin();
		ProjectParams.setTemplate(6);
		TrackUtils.sendHomeClick("directrelease", null);
		// Login is checked inside LoginGatedAction when it is invoked, not in this handler.
		AlternativePublishHelper.showPlacardOrInvoke(getContext(), new LoginGatedAction(this));
	}

	private void onVideoCutClick(View view) {
		QPSession.begin();
		ProjectParams.setTemplate(1);
		TrackUtils.sendHomeClick("deptheditingEntrance", null);
		if (Login.checkSessionValid()) {
			Navigator.openBaseEditPick(getContext());
		} else {
			Login.login(true, LoginUtils.createLoginSourceBundle(0));
		}
	}

	private void onOneKeyTemplateClick(String templateName, View view) {
		QPSession.begin();
		ProjectParams.setTemplate(9);
		Map<String, String> map = new HashMap<>();
		map.put("btn_text", templateName);
		TrackUtils.sendHomeClick("onekeyTemplateEntrance", map);
		if (!Login.checkSessionValid()) {
			Login.login(true, LoginUtils.createLoginSourceBundle(9));
		} else {
			Navigator.openOneKeyTemplateMediaSelect(getContext(), "home");
		}
	}

	private void initEntryRow(Context context) {
		llTwo = new LinearLayout(context);
		llTwo.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The row's top combines the cards' own top margin from getTopMargin(), headerTopOffset to
		// clear the cards, and one margin of gap. For example, with unread support and a 33 px
		// margin, the top is headerTopOffset + 33 + 33.
		params.topMargin = headerTopOffset + margin + getTopMargin();
		params.rightMargin = params.leftMargin = margin;
		addView(llTwo, params);
	}

	/**
	 * When unread counts are not supported, two extra margins of space are added above the header:
	 * with a 33 px margin that is 33 vs 99 px.
	 */
	private int getTopMargin(){
		return UnreadCountStore.isUnreadSupported() ? margin : margin * 3;
	}

	/**
	 * Reads a JSON array of objects, and each object becomes a HeadEntryBean from its "text" and
	 * "icon_url" fields; optString gives an empty string for a missing key. For example,
	 * [{"text":"A","icon_url":"u"}] yields one bean. An empty config leaves the switcher
	 * untouched.
	 */
	public void loadHeadEntries() {
		String headEntryConfig = QinpaiConfig.getHomeEditEntryConfig();
		if (!TextUtils.isEmpty(headEntryConfig)) {
			try {
				List<HeadEntryBean> headEntryList = new ArrayList<>();
				JSONArray arrayHead = new JSONArray(headEntryConfig);
				for (int i = 0; i < arrayHead.length(); i++) {
					JSONObject headObj = arrayHead.getJSONObject(i);
					HeadEntryBean headEntryBean = new HeadEntryBean(headObj.optString("text"), headObj.optString("icon_url"));
					headEntryList.add(headEntryBean);
				}
				// Parsing runs on the caller's thread; only the handoff to the switcher is posted
				// through ThreadUtils.runOnThread.
				ThreadUtils.runOnThread(2, () -> showHeadEntries(headEntryList));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
