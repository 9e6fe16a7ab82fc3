/*
 * Hosts the video editor hub: a bottom toolset built from a JSON config of module groups, a
 * preview top bar and an edit top bar. initData loads the config, from the customizer if it
 * supplies one or else from the default editor config, and keeps the "bottomToolSet" category;
 * initView then turns each of those groups into a clickable icon. A Popup or PopupSqueeze item
 * opens its module through the editor session and stores its name in mCurrentEditModule until
 * editDone commits or rolls it back and restores the preview UI. onViewCreated must run initData
 * before initView, and the session observer it registers is removed again in onDestroyView.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.module.ModuleConfig;
import com.taobao.taopai.container.edit.module.descriptor.ModuleGroupDescriptor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.edit.EditorVideoCustomizer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HubFragment extends CustomFragment<HubModule> {
    private static final String PROPERTY_OPEN_PAGE_NAME = "openPageName";
    public static final String DEFAULT_ICON_NAME = "icon_default";

    /**
     * Handles items for Popup and PopupSqueeze groups, whose tag is the group name that
     * addToolsetItem also stored in mModuleGroupIndexMap. It swaps the preview bar for the edit
     * bar, hides the toolset and records the open module for editDone and the back key.
     */
    private final View.OnClickListener mOpenPanelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleGroupDescriptor moduleDescriptor = mModuleGroupIndexMap.get(v.getTag());
            buriedPoint(moduleDescriptor);
            new PluginCompat(mEditorSession).showVideoModule((String) v.getTag());
            mPreviewTopBar.setVisibility(View.GONE);
            mEditTopBar.setVisibility(View.VISIBLE);
            mModuleNameTextv.setText(moduleDescriptor.getProperty("name", ""));
            mToolsetLayout.setVisibility(View.GONE);
            mCurrentEditModule = (String) v.getTag();
            // The showType property defaults to "Popup", so only an explicit "PopupSqueeze"
            // shrinks the preview. The play button appears after 300 ms, the same length as the
            // squeeze animation.
            if ("PopupSqueeze".equals(moduleDescriptor.getProperty("showType", "Popup"))) {
                popupSqueeze(300L);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtnPlay.setVisibility(View.VISIBLE);
                }
            }, 300L);
        }
    };
    /**
     * Handles items for the other show types, tagged with their openPageName property. Only
     * "SelectCover" launches anything; any other name, including the empty default, does nothing.
     */
    private final View.OnClickListener mOpenPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String openPageName = (String) v.getTag();
            if ("SelectCover".equals(openPageName)) {
                Map<String, Object> param = new ArrayMap<>();
                param.put("class", "activity_selectcover");
                mEditorSession.runCommand("plugin_video_callactivity", param);
            }
        }
    };

    /**
     * Ends the open module edit. The module is either rolled back or committed, and then closed
     * with "closeCustomModule". With no module open the lookup finds nothing and the method
     * returns without touching the UI.
     */
    final void editDone(boolean rollback){
        ModuleGroupDescriptor moduleDescriptor = mModuleGroupIndexMap.get(mCurrentEditModule);
        if (null == moduleDescriptor) {
            return;
        }
        Map<String, Object> param;
        if (rollback) {
            param = new HashMap<>();
            param.put("action", "rollback");
            param.put("module_name", mCurrentEditModule);
            mEditorSession.runCommand(
                    "plugin_video_editor_module", param);
        } else {
            // InfoCollect is applied before the commit command is sent; the rollback path skips
            // it.
            InfoCollect.getInstance().apply();
            param = new HashMap<>();
            param.put("action", "commit");
            param.put("module_name", mCurrentEditModule);
            mEditorSession.runCommand(
                    "plugin_video_editor_module", param);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("action", "closeCustomModule");
        map.put("module_name", mCurrentEditModule);
        mEditorSession.runCommand("plugin_video_editor_module", map);

        // Cleared before the UI is restored so that the back-key listener stops treating the hub
        // as being in edit mode.
        mCurrentEditModule = null;
        if ("PopupSqueeze".equals(moduleDescriptor.getProperty("showType", "Popup"))) {
            depopupSqueeze();
        }

        mBtnPlay.setVisibility(View.GONE);
        // Playback restarts right away, while the bars and toolset come back after 300 ms, once
        // the 300 ms de-squeeze animation has finished.
        mPlayerController.start();
        mHandler.postDelayed(() -> {
            mPreviewTopBar.setVisibility(View.VISIBLE);
            mEditTopBar.setVisibility(View.GONE);
            mToolsetLayout.setVisibility(View.VISIBLE);
        }, 300L);
    }

    /**
     * Maps a group name to its descriptor. It is filled only for Popup and PopupSqueeze items in
     * addToolsetItem, and a repeated group name replaces the earlier entry.
     */
    HashMap<String, ModuleGroupDescriptor> mModuleGroupIndexMap;
    /**
     * Descriptors grouped by their "category" property, each list in config order.
     */
    private HashMap<String, List<ModuleGroupDescriptor>> mModuleGroupItems;

    /**
     * Name of the module whose panel is open, or null while the hub is in preview mode.
     */
    String mCurrentEditModule;
    private FrameLayout mTopbarLayout;
    View mPreviewTopBar;
    View mEditTopBar;

    LinearLayout mToolsetLayout;
    View mBtnPlay;
    View mTheItalianJobView;
    private TaopaiParams mTaopaoParameters;
    private List<ModuleGroupDescriptor> mToolsetModuleGroups;
    private HashMap<String, Integer> mResourceMap;
    private EditorVideoCustomizer mCustomizerTool;
    TextView mModuleNameTextv;
    public enum ContentType {
        RESOURCE, URL, UNKNOWN
    }

    VideoEditor mVideoEditor;
    PlayerController mPlayerController;
    MediaEditorSession mEditorSession;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; every delayed
     * UI update in this class is posted through it, except in onResume.
     */
    final Handler mHandler = new Handler();
    View mView;

    /**
     * Session fields are read from the module before initData, because initData needs the params
     * to build the default config. initView then reads the groups that initData produced.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mView = view;
        mTaopaoParameters = getModule().getTaopaiParams();
        mEditorSession = getModule().getEditorSession();
        mPlayerController = getModule().getEditorSession().getPlayController();
        mVideoEditor = getModule().getEditorSession().getVideoEditor();

        mEditorSession.addObserver(observer);
        initData();
        initView(view);
        initKeyEvent(view);
    }
    /**
     * Back is consumed only on key release and only while a module is open, and it rolls that edit
     * back. In preview mode it returns false so the host can handle back itself. The view receives
     * key events only while it has focus, which onResume requests.
     */
    private void initKeyEvent(View v) {

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if(mCurrentEditModule != null) {
                        editDone(true);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    private void initView(View view) {

        mTopbarLayout = view.findViewById(R.id.ly_edit_topbar);
        mModuleNameTextv = view.findViewById(R.id.txtv_edit_module_name);

        // getRootWindowInsets needs API 23. On a cutout screen the top bar's existing layout
        // params get a top margin equal to the cutout height. With no activity attached, initView
        // returns here and no listeners or toolset items are set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = getActivity();
            if (activity == null) return;
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (TPSupportDisplayCutout.isCutoutScreen(activity, windowInsets)) {
                int h = TPSupportDisplayCutout.getCutoutHeight(activity, windowInsets);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mTopbarLayout.getLayoutParams();
                params.topMargin = h;
            }
        }

        mToolsetLayout = view.findViewById(R.id.ly_taopai_toolset);
        mPreviewTopBar = view.findViewById(R.id.ly_preview_topbar);
        mEditTopBar = view.findViewById(R.id.ly_edit_topbar);
        view.findViewById(R.id.btn_preview_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> param = new ArrayMap<>();
                param.put("class", "activity_mearge");
                mEditorSession.runCommand("plugin_video_callactivity", param);
            }
        });
        view.findViewById(R.id.btn_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.btn_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDone(true);
            }
        });
        view.findViewById(R.id.btn_edit_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDone(false);
            }
        });
        mBtnPlay =  view.findViewById(R.id.taopai_editor_playback_btn);
        mBtnPlay.setActivated(false);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerController != null) {
                    // Toggles playback between the pause and play states; any other state leaves
                    // the button without effect.
                    if ("state_pause" == mPlayerController.getState()) {
                        mPlayerController.start();
                    } else if ("state_play" == mPlayerController.getState()) {
                        mPlayerController.pause();
                    }
                }
            }
        });

        mTheItalianJobView = view.findViewById(R.id.ly_taopai_preview_overlay_container);
        // One-shot listener that removes itself on the first layout. It copies the preview's
        // vertical margins to the overlay and sizes the overlay to screen width at the video
        // aspect. For example, a 1080 px screen and a 720x1280 video give a height of
        // 1080*1280/720 = 1920. A zero video width skips the resize and avoids dividing by zero.
        getPreviewContainerView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getPreviewContainerView().removeOnLayoutChangeListener(this);
                ViewGroup.MarginLayoutParams previewParam = (ViewGroup.MarginLayoutParams) getPreviewContainerView().getLayoutParams();
                ViewGroup.MarginLayoutParams overlayLayoutParams = (ViewGroup.MarginLayoutParams)mTheItalianJobView.getLayoutParams();
                overlayLayoutParams.setMargins(0, previewParam.topMargin, 0, previewParam.bottomMargin);
                if (mVideoEditor.getVideoWidth() > 0) {
                    overlayLayoutParams.width = ScreenUtils.getScreenWidth(getContext());
                    overlayLayoutParams.height = (ScreenUtils.getScreenWidth(getContext()) * mVideoEditor.getVideoHeight()) / mVideoEditor.getVideoWidth();
                }
                mTheItalianJobView.setLayoutParams(overlayLayoutParams);
            }
        });

        // Adds one toolset item for each "bottomToolSet" group, in config order. The list is null
        // when that category is absent or the config failed to load.
        if(mToolsetModuleGroups != null && mToolsetModuleGroups.size() > 0){
            for(ModuleGroupDescriptor moduleoj : mToolsetModuleGroups) {
                addToolsetItem(moduleoj);
            }
        }
    }
    /**
     * Sends the analytics call chosen by group name. The five built-in names have their own calls,
     * and any other name goes to customTab with the name itself. A null descriptor or group name
     * is ignored.
     */
    final void buriedPoint(ModuleGroupDescriptor moduleoj) {
        if(null == moduleoj || null == moduleoj.groupName) {
            return;
        }
        switch (moduleoj.groupName) {
            case "Filter":{
                TPUTUtil.VideoPreview.filterTab(mTaopaoParameters);break;
            }
            case "Effect":{
                TPUTUtil.VideoPreview.effectTab(mTaopaoParameters);break;
            }
            case "Label":{
                TPUTUtil.VideoPreview.fontTab(mTaopaoParameters);break;
            }
            case "Music":{
                TPUTUtil.VideoPreview.musicTab(mTaopaoParameters);break;
            }
            case "Cut":{
                TPUTUtil.VideoPreview.cutTab(mTaopaoParameters);break;
            }
            default:{
                TPUTUtil.VideoPreview.customTab(mTaopaoParameters, moduleoj.groupName);
            }
        }
    }
    /**
     * Builds a labelled icon for one group and appends it to the toolset row. The click behaviour
     * is chosen by the descriptor's showType field: Popup and PopupSqueeze open a panel, and
     * everything else opens a page.
     */
    private void addToolsetItem(ModuleGroupDescriptor md) {
        TextView tv = new TextView(getActivity());
        tv.setTextColor(Color.WHITE);
        tv.setCompoundDrawablePadding(topx(5));
        tv.setText(md.getProperty("name", "模块"));

        if ("PopupSqueeze".equals(md.showType) || "Popup".equals(md.showType)) {
            tv.setOnClickListener(mOpenPanelClickListener);
            tv.setTag(md.groupName);
            mModuleGroupIndexMap.put(md.groupName, md);
        } else {
            tv.setOnClickListener(mOpenPageClickListener);
            tv.setTag(md.getProperty(PROPERTY_OPEN_PAGE_NAME, ""));
        }
        tv.setGravity(Gravity.CENTER);
        // Only "@resid" icons are resolved. The default "icon_default" has no prefix and so falls
        // back to the effect icon, like any URL.
        String iconres = md.getProperty("icon", DEFAULT_ICON_NAME);
        Drawable drawable;
        if(ContentType.RESOURCE == getContentType(iconres)){
            drawable = getActivity().getResources().getDrawable(getResId(iconres));
        }
        else {
            drawable = getActivity().getResources().getDrawable(R.drawable.taopai_icon_edittool_effect);
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // The icon is 32 dp wide and keeps its intrinsic aspect, computed in integer dp before
        // conversion. For example, a 48x64 drawable gives 64*32/48 = 42, then topx(42).
        drawable.setBounds(0, 0, topx(32), topx(intrinsicHeight * 32 / intrinsicWidth));
        tv.setCompoundDrawables(null, drawable, null, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Unlike the drawable sizes, these margins are raw pixels and not dp.
        params.leftMargin = 40;
        params.rightMargin = 40;
        mToolsetLayout.addView(tv, params);
    }


    public static ContentType getContentType(String url) {
        if (TextUtils.isEmpty(url)) {
            return ContentType.UNKNOWN;
        } else if (url.startsWith("@resid")) {
            return ContentType.RESOURCE;
        } else if(url.startsWith("@url")){
            return ContentType.URL;
        }else {
            return ContentType.URL;
        }
    }


    /**
     * Loads the module groups and buckets them by category. The customizer's config is used when
     * it returns non-null JSON, and otherwise the default config string is parsed.
     */
    private void initData() {

        mResourceMap = new HashMap<>();
        mModuleGroupItems = new HashMap<>();
        mModuleGroupIndexMap = new HashMap<>();
        TaopaiCustomizer customizer = CustomManager.getInstance().getCustomizer(2);
        if(customizer instanceof EditorVideoCustomizer) {
            mCustomizerTool = (EditorVideoCustomizer)customizer;
        }
        mapInnerResource();
        try {
            JSONObject moduleGroups = null;
            if (mCustomizerTool != null) {
                moduleGroups = mCustomizerTool.getEditModuleConfig();
            }
            if (moduleGroups == null) {
                moduleGroups = new JSONObject(ModuleConfig.getVideoEditorConfig(mTaopaoParameters));
            }
            JSONArray itemArray = moduleGroups.optJSONArray("groups");
            for (int i=0; itemArray!=null && i<itemArray.length(); ++i) {
                ModuleGroupDescriptor md = ModuleGroupDescriptor.createFromJson(itemArray.optJSONObject(i));
                // A group that fails to parse ends the whole load, as a JSONException does.
                // mToolsetModuleGroups is then never assigned and the toolset stays empty, even
                // for groups already read.
                if (md == null) {
                    return;
                }
                // Groups without a category go into "default".
                String category = md.getProperty("category", "default");
                List<ModuleGroupDescriptor> categoryItems;
                if (mModuleGroupItems.containsKey(category)) {
                    categoryItems = mModuleGroupItems.get(category);
                } else {
                    categoryItems = new LinkedList<>();
                    mModuleGroupItems.put(category, categoryItems);
                }
                categoryItems.add(md);

            }

        } catch (JSONException e) {
            return;
        }
        mToolsetModuleGroups = mModuleGroupItems.get("bottomToolSet");
    }


    /**
     * Converts dp to pixels by rounding half up. For example, at density 2.75, 5 dp gives 13.75 +
     * 0.5 = 14.25, which becomes 14 px.
     */
    private int topx(int px) {
        return (int) (getActivity().getResources().getDisplayMetrics().density * px + 0.5f);
    }


    /**
     * Reverses popupSqueeze. The width/height ratio is truncated to one decimal, so 0.75 becomes
     * 0.7 and 0.5625 becomes 0.5; a 720x960 video (0.7) passes, and so does any ratio from 0.5 to
     * 0.6 or from 0.7 to 0.8. A zero video height makes the float ratio infinite, and the
     * BigDecimal constructor rejects that with NumberFormatException.
     */
    protected void depopupSqueeze() {
        BigDecimal widthHeightRatioBig =  new BigDecimal((float)mVideoEditor.getVideoWidth()/mVideoEditor.getVideoHeight());
        float widthHeightRatio = widthHeightRatioBig.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        BigDecimal widthHeightRatio43Big =  new BigDecimal(0.75);
        float widthHeightRatio43 = widthHeightRatio43Big.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        BigDecimal widthHeightRatio169Big =  new BigDecimal(0.5625);
        float widthHeightRatio169 = widthHeightRatio169Big.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        if (widthHeightRatio == widthHeightRatio43 || widthHeightRatio == widthHeightRatio169) {
            // only 3:4 and 9:16 videos are squeezed
        } else {
            return;
        }
        final View previewContainerViewres = getPreviewContainerView();
        ValueAnimator a = ValueAnimator.ofFloat(0, 1);
        a.setDuration(300L);
        // Over 300 ms, portrait videos scale from 0.567 back to 1, and both views slide from -88
        // dp to 0. At fraction 0.5, for example, the scale is 0.7835 and the offset is -44 dp.
        // Landscape videos only slide.
        a.addUpdateListener(animation -> {
            Size videoSize = getVideoSize();
            if (videoSize.width < videoSize.height) {
                previewContainerViewres.setScaleY(0.567f + animation.getAnimatedFraction() * 0.433f);
                mTheItalianJobView.setScaleX(0.567f + animation.getAnimatedFraction() * 0.433f);
                previewContainerViewres.setScaleX(0.567f + animation.getAnimatedFraction() * 0.433f);
                mTheItalianJobView.setScaleY(0.567f + animation.getAnimatedFraction()* 0.433f);
            }
            previewContainerViewres.setTranslationY((animation.getAnimatedFraction() - 1) * ScreenUtils.dpToPx(getActivity().getApplicationContext(), 88.0f));
            mTheItalianJobView.setTranslationY((animation.getAnimatedFraction() - 1) * ScreenUtils.dpToPx(getActivity().getApplicationContext(), 88.0f));
        });
        a.start();
        previewContainerViewres.setOnTouchListener(null);
    }

    /**
     * Shrinks and lifts the preview and overlay so that a panel can sit below them, using the same
     * one-decimal ratio test as depopupSqueeze. For portrait videos the scale goes from 1 to
     * 0.567, and both views slide from 0 to -88 dp over the given duration.
     */
    protected void popupSqueeze(long duration) {
        BigDecimal widthHeightRatioBig =  new BigDecimal((float)mVideoEditor.getVideoWidth()/mVideoEditor.getVideoHeight());
        float widthHeightRatio = widthHeightRatioBig.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        BigDecimal widthHeightRatio43Big =  new BigDecimal(0.75);
        float widthHeightRatio43 = widthHeightRatio43Big.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        BigDecimal widthHeightRatio169Big =  new BigDecimal(0.5625);
        float widthHeightRatio169 = widthHeightRatio169Big.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        if (widthHeightRatio == widthHeightRatio43 || widthHeightRatio == widthHeightRatio169) {
            // only 3:4 and 9:16 videos are squeezed
        } else {
            return;
        }
        final View previewContainerViewres = getPreviewContainerView();
        ValueAnimator a = ValueAnimator.ofFloat(0, 1);
        a.setDuration(duration);
        a.addUpdateListener(animation -> {
            Size videoSize = getVideoSize();
            if (videoSize.width < videoSize.height) {
                previewContainerViewres.setScaleY(1f - animation.getAnimatedFraction() * 0.433f);
                mTheItalianJobView.setScaleX(1f - animation.getAnimatedFraction() * 0.433f);
                previewContainerViewres.setScaleX(1f - animation.getAnimatedFraction() * 0.433f);
                mTheItalianJobView.setScaleY(1f - animation.getAnimatedFraction() * 0.433f);
            }
            previewContainerViewres.setTranslationY(-animation.getAnimatedFraction() * ScreenUtils.dpToPx(getActivity().getApplicationContext(), 88.0f));
            mTheItalianJobView.setTranslationY(-animation.getAnimatedFraction() * ScreenUtils.dpToPx(getActivity().getApplicationContext(), 88.0f));
        });
        a.start();
        // Clears any touch listener on the preview container once the animation is started.
        previewContainerViewres.setOnTouchListener(null);
    }

    final public int getResId(String url){
        if(mResourceMap.containsKey(url)){
            return  mResourceMap.get(url);
        }
        else{
            int resouceID = CustomManager.getInstance().getResourceId(url);
            if(resouceID == Integer.MIN_VALUE){
                return R.drawable.taopai_icon_edittool_effect;
            }
            return resouceID;
        }
    }

    private void mapInnerResource() {
        mResourceMap.put("@resid:icon_edittool_cover", R.drawable.taopai_icon_edittool_cover);
        mResourceMap.put("@resid:icon_edittool_effect", R.drawable.taopai_icon_edittool_effect);
        mResourceMap.put("@resid:icon_edittool_filter", R.drawable.taopai_icon_edittool_filter);
        mResourceMap.put("@resid:icon_edittool_music", R.drawable.taopai_icon_edittool_music);
        mResourceMap.put("@resid:icon_edittool_cut", R.drawable.taopai_icon_edittool_cut);
        mResourceMap.put("@resid:icon_edittool_font", R.drawable.taopai_icon_edittool_font);
    }
    /**
     * Looks the overlay container up through the activity, so this must only be called while the
     * fragment is attached.
     */
    protected final View getPreviewContainerView() {
        return getActivity().findViewById(R.id.ly_taopai_preview_overlay_container);
    }

    protected final Size getVideoSize() {
        return new Size(mVideoEditor.getVideoWidth(), mVideoEditor.getVideoHeight());
    }

    /**
     * Mirrors the player state on the play button: activated while playing and not activated when
     * paused. All other states and callbacks are ignored.
     */
    private IObserver observer = new IObserver() {

        @Override
        public void onPlayStateChanged(String state, Object obj) {
            switch (state) {
                case "state_player_play":
                    mBtnPlay.setActivated(true);
                    break;
                case "state_player_pause":
                    mBtnPlay.setActivated(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCommandResponse(String cmd, Object resp) {
        }
        @Override
        public void onEditorDataChanged(String path) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.lay_default_video_editor_hub, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onViewCreated assigned the session.
        if (mEditorSession != null) {
            mEditorSession.removeObserver(observer);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping focus stops the key listener from getting back presses while the fragment is
        // paused.
        if (mView != null) {
            mView.setFocusableInTouchMode(false);
            mView.clearFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mView != null) {
            // Focus is requested again after 200 ms so that the back-key listener set in
            // initKeyEvent receives events. This uses a fresh Handler rather than mHandler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setFocusableInTouchMode(true);
                    mView.requestFocus();
                }
            }, 200);
        }
    }
}
