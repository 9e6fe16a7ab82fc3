/*
 * Shows a bar of side icons over the video and, when the bag icon is tapped, shows the video's
 * item list. The first tap shows a progress view and sends one network request, and onSuccess
 * passes the reply to handleResponse. That builds three list components from the same items, one
 * each for normal, portrait full-screen and landscape full-screen, and adds their views beside the
 * video container. showGoodsLists pauses playback and registers for the back key; closeViewEvent
 * hides the lists, unregisters and can resume playback. savedVideoState links pauseVideo and
 * playVideo, with -1 meaning nothing is saved; an empty or failed reply shows a timed error tip
 * instead.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWUserTrackAdapter;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.SdkInfo;
import com.taobao.avplayer.common.IDWBackKeyEvent;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.component.client.DWGoodsListComponent;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.core.protocol.GoodsItem;
import com.taobao.avplayer.event.DWEvent;
import com.taobao.avplayer.event.DWEventCallback;
import com.taobao.avplayer.event.DWEventResult;
import com.taobao.avplayer.event.DWEventSubscriber;
import com.taobao.avplayer.event.type.GoodsListCloseEvent;
import com.taobao.avplayer.event.type.GoodsListEvent;
import com.taobao.avplayer.playercontrol.hiv.ReportGate;
import com.taobao.media.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object serves as click listener, video lifecycle listener, back-key handler, network
 * listener, event subscriber and callback for the list components, so all these paths share the
 * fields below.
 */
public class DWGoodsListManager implements View.OnClickListener, IDWVideoLifecycleListener2, IDWBackKeyEvent, IDWNetworkListener, DWEventSubscriber<DWEvent>, IDWGoodsListCallback, IDWItemClickCallBack {

    /**
     * Set by handleEvent for the matching event type; each new event replaces the earlier
     * callback.
     */
    private DWEventCallback<DWEventResult> goodsListEventCallback;
    private DWEventCallback<DWEventResult> goodsListCloseCallback;
    private DWGoodsListComponent normalGoodsList;
    private DWGoodsListComponent landscapeGoodsList;
    /**
     * Reset by closeViewEvent, so the list exposure is tracked once per opening.
     */
    private boolean exposeTracked;
    /**
     * Never reset, so the item-icon exposure is tracked at most once per manager.
     */
    private boolean itemIconExposed;
    private LinearLayout iconLayout;
    private ImageView appreciateIcon;
    private View bagIcon;
    private TextView bagText;
    private TextView appreciateText;
    private LinearLayout upIconContainer;
    private LinearLayout bottomIconContainer;


    /**
     * Set only after a successful reply has shown the lists; onClick then shows them again instead
     * of sending a new request.
     */
    private boolean goodsListShown = false;
    /**
     * Package-visible because HideErrorRunnable hides it.
     */
    View errorView;
    /**
     * Guards against a second request; onError clears it so the next bag tap retries.
     */
    private boolean requested = false;

    /**
     * State the video was in when the list first opened, or -1 when none is saved.
     */
    private int savedVideoState = -1;
    private boolean unusedFlag = false;
    private boolean unusedFlag2;
    private View progressView;
    protected DWContext dwContext;
    private FrameLayout videoContainer;
    private DWGoodsListComponent portraitGoodsList;


    /**
     * Builds the icon bar first, then subscribes to video lifecycle callbacks and to both list
     * events through the context.
     */
    public DWGoodsListManager(DWContext mDWContext, FrameLayout videoContainer) {
        this.dwContext = mDWContext;
        this.videoContainer = videoContainer;
        initView();
        if (dwContext != null && dwContext.getVideo() != null) {
            dwContext.getVideo().registerIVideoLifecycleListener(this);
        }
        dwContext.registerSubscriber(new GoodsListEvent(), this);
        dwContext.registerSubscriber(new GoodsListCloseEvent(), this);
    }


    /**
     * Lists overlay the video as siblings of the container, added to its parent with centered
     * MATCH_PARENT params, so the container must already have a parent ViewGroup.
     */
    private void attachView(View view) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup parent = (ViewGroup) videoContainer.getParent();
        parent.addView(view, lp);
    }

    /**
     * Does nothing when the context has no tracking adapter.
     */
    private void commitTrack(String page, String eventType, String pageName, Map<String, String> pageProperties, Map<String, String> extralParams) {
        IDWUserTrackAdapter adapter = dwContext.mUTAdapter;
        if (adapter == null) {
            return;
        }
        adapter.commit(page, eventType, pageName, pageProperties, extralParams);
    }


    /**
     * Order matters: the progress view is hidden and the video paused (saving its state) before
     * the lists appear, and registering for the back key lets onBackKeyDown close them.
     */
    private void showGoodsLists() {
        if (this.dwContext == null) {
            return;
        }
        hideProgress();
        pauseVideo();
        if ((landscapeGoodsList != null && normalGoodsList != null) || portraitGoodsList != null) {

            landscapeGoodsList.showComponentView(dwContext.screenType());
            normalGoodsList.showComponentView(dwContext.screenType());
            portraitGoodsList.showComponentView(dwContext.screenType());
        }
        // exposeTracked keeps this to one expose event per opening, since closeViewEvent clears
        // the flag.
        if (dwContext != null && dwContext.mUTAdapter != null) {
            if (!exposeTracked) {
                dwContext.mUTAdapter.commit("Page_DWVideo_Button-videoShowInteract", "expose", null, this.dwContext.getUTParams(), null);
                exposeTracked = true;
            }
        }
        goodsListShown = true;
        if (dwContext != null) {
            dwContext.registerKeyBackEventListener(this);
        }
    }


    /**
     * Bag icon and label follow ReportGate for the context's three list flags. For the custom
     * containers, entry 0 controls the upper one and entry 1 the lower one; a missing entry hides
     * it, e.g. [true] shows the upper and hides the lower. A null list leaves both unchanged.
     */
    private void updateIconVisibility() {
        iconLayout.setVisibility(View.VISIBLE);
        if (ReportGate.isEnabledForScreen(dwContext, dwContext.getShowGoodsList(),
                dwContext.getGoodsListFullScreenShown(),
                dwContext.getOrangeGoodsListShown())) {
            bagIcon.setVisibility(View.VISIBLE);
            bagText.setVisibility(View.VISIBLE);
        } else {
            bagIcon.setVisibility(View.GONE);
            bagText.setVisibility(View.GONE);
        }
        if (dwContext.getShowCustomIconOrNotList() != null) {
            ArrayList<Boolean> iconOrNotList = dwContext.getShowCustomIconOrNotList();
            if (iconOrNotList.size() > 0 && iconOrNotList.get(0)) {
                upIconContainer.setVisibility(View.VISIBLE);
            } else {
                upIconContainer.setVisibility(View.GONE);
            }
            if (iconOrNotList.size() > 1 && iconOrNotList.get(1)) {
                bottomIconContainer.setVisibility(View.VISIBLE);
            } else {
                bottomIconContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only acts when the context allows interaction; the item-icon expose event carries
     * interact_object_type=itemicon.
     */
    public void showInteractiveIcons() {
        if (dwContext.isShowInteractive()) {
            iconLayout.setVisibility(View.VISIBLE);
            updateIconVisibility();
            if (!itemIconExposed) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("interact_object_type", "itemicon");
                this.commitTrack("Page_DWVideo_Button-videoShowInteract", "expose", null,
                        this.dwContext.getUTParams(), paramsMap);
                itemIconExposed = true;
            }
        }
    }

    /**
     * Clearing savedVideoState before closeViewEvent(false) means playback is not resumed and the
     * next opening records a new state.
     */
    public void hideInteractiveIcons() {
        iconLayout.setVisibility(View.GONE);
        savedVideoState = -1;
        closeViewEvent(false);
    }

    /**
     * Either refreshes the icons or hides the bar and closes any open list without resuming, the
     * same way hideInteractiveIcons does.
     */
    public void refreshRightBar() {
        if (dwContext.needPredisplayInteractiveRightBar()) {
            updateIconVisibility();
        } else {
            iconLayout.setVisibility(View.GONE);
            savedVideoState = -1;
            closeViewEvent(false);
        }
    }

    public void onAppreciateClick() {
        if (unusedFlag2) {
            return;
        }
    }

    /**
     * Removes the bag text and icon from the bar; any Throwable from the removal is swallowed.
     */
    public void removeIcons() {
        try {
            if (iconLayout != null && bagText != null) {
                iconLayout.removeView(bagText);
            }
            if (iconLayout != null && bagIcon != null) {
                iconLayout.removeView(bagIcon);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Sends the context's identifiers, with numeric ids turned into decimal strings, and passes
     * this object as listener, so the reply arrives in onSuccess or onError.
     */
    private void requestGoodsList() {
        DWRequest request = new DWRequest();
        request.responseClass = null;
        request.apiName = "mtop.mediaplatform.interactive.video.itemlistsimple";
        request.apiVersion = "1.0";
        request.paramMap = new HashMap<String, String>();
        request.paramMap.put("from", dwContext.mFrom);
        request.paramMap.put("userId", Long.toString(dwContext.mUserId));
        request.paramMap.put("sdkVersion", SdkInfo.VERSION);
        request.paramMap.put("interactiveVideoId", Long.toString(dwContext.mInteractiveId));
        request.paramMap.put("contentId", dwContext.mContentId);
        dwContext.mNetworkAdapter.sendRequest(this, request);
    }

    /**
     * Reads the "result" array of response.data; a missing or empty array, or no data at all,
     * shows the error tip and builds no lists.
     */
    private void handleResponse(DWResponse response) {
        if (response != null && response.data != null && response.data.length() > 0) {
            JSONObject data = response.data;
            JSONArray array = data.optJSONArray("result") == null ? null : data.optJSONArray("result");
            if (array == null || array.length() == 0) {
                showErrorTip("当前视频无关联宝贝!");
                return;
            }

            int len = array.length();
            List<GoodsItem> lists = new ArrayList<>(len);
            // optJSONObject yields null for an element that is not an object, and that null is
            // passed to GoodsItem as is. For example, three objects in result give three items in
            // each list.
            for (int i = 0; i < len; i++) {
                lists.add(new GoodsItem(array.optJSONObject(i)));
            }
            // All three components share one item list and differ only in screen type; each is
            // rendered before its view is attached, and the lists then open at once.
            normalGoodsList = new DWGoodsListComponent(dwContext, lists, false, false, DWVideoScreenType.NORMAL, this);
            normalGoodsList.setGoodsListCallback(this);

            portraitGoodsList = new DWGoodsListComponent(dwContext, lists, false, false, DWVideoScreenType.PORTRAIT_FULL_SCREEN, this);
            portraitGoodsList.setGoodsListCallback(this);

            landscapeGoodsList = new DWGoodsListComponent(dwContext, lists, false, false, DWVideoScreenType.LANDSCAPE_FULL_SCREEN, this);
            landscapeGoodsList.setGoodsListCallback(this);

            normalGoodsList.renderView();
            landscapeGoodsList.renderView();
            portraitGoodsList.renderView();

            attachView(normalGoodsList.getView());
            attachView(portraitGoodsList.getView());
            attachView(landscapeGoodsList.getView());
            showGoodsLists();
        } else {
            showErrorTip("当前视频无关联宝贝!");
        }
    }

    private void hideProgress() {
        if (progressView == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
    }

    /**
     * The bar is inflated without a parent; the host adds it through getView.
     */
    private void initView() {
        if (this.dwContext == null) {
            return;
        }

        iconLayout = (LinearLayout) LayoutInflater.from(dwContext.getActivity()).inflate(R.layout.dw_goodslist_icon_layout, null, false);
        appreciateIcon = (ImageView) iconLayout.findViewById(R.id.iv_appreciate);
        bagIcon = iconLayout.findViewById(R.id.iv_bag);
        bagText = (TextView) iconLayout.findViewById(R.id.tv_bag_text);
        appreciateText = (TextView) iconLayout.findViewById(R.id.tv_appreciate_text);
        upIconContainer = (LinearLayout) iconLayout.findViewById(R.id.ll_up);
        bottomIconContainer = (LinearLayout) iconLayout.findViewById(R.id.ll_bottom);

        bagIcon.setOnClickListener(this);
        appreciateIcon.setOnClickListener(this);
        bagText.setText("宝贝");
        // Without a predisplayed right bar every icon starts hidden; otherwise
        // updateIconVisibility sets them from the context's flags.
        if (!dwContext.needPredisplayInteractiveRightBar()) {
            appreciateIcon.setVisibility(View.GONE);
            appreciateText.setVisibility(View.GONE);
            bagText.setVisibility(View.GONE);
            bagIcon.setVisibility(View.GONE);

            upIconContainer.setVisibility(View.GONE);
            bottomIconContainer.setVisibility(View.GONE);
        } else {
            updateIconVisibility();
        }
        // Custom icons are added after the branch above, so a container that receives one is shown
        // even when the bar is not predisplayed. true selects the upper container and false the
        // lower.
        Pair pair1 = dwContext.getRightIconAndLp(true);
        if (pair1 != null) {
            upIconContainer.addView((View) pair1.first, (ViewGroup.LayoutParams) pair1.second);
            upIconContainer.setVisibility(View.VISIBLE);
        }
        Pair pair2 = dwContext.getRightIconAndLp(false);
        if (pair2 != null) {
            bottomIconContainer.addView((View) pair2.first, (ViewGroup.LayoutParams) pair2.second);
            bottomIconContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also closes any open list and resumes playback if it had been paused by opening it.
     */
    private void showErrorTip(String tip) {
        hideProgress();
        closeViewEvent(true);
        if (errorView == null) {
            // The error view is created once. Its text is set on every call.
            errorView = LayoutInflater.from(dwContext.getActivity()).inflate(R.layout.search_error, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            ViewGroup parent = (ViewGroup) videoContainer.getParent();
            parent.addView(errorView, lp);
            errorView.setVisibility(View.GONE);
        }
        TextView txt = (TextView) errorView.findViewById(R.id.search_error_text);
        txt.setText(tip);
        // When the tip is already visible only its text changes, so no second hide task is posted
        // while one is pending.
        if (errorView.getVisibility() == View.VISIBLE) {
            return;
        }
        errorView.setVisibility(View.VISIBLE);

        // The tip hides itself one second after it appears.
        errorView.postDelayed(new HideErrorRunnable(this), 1000);
    }

    /**
     * False until all three components exist; after that true when any one of them is showing.
     */
    public boolean isGoodsListShowing() {
        return normalGoodsList != null && portraitGoodsList != null && landscapeGoodsList != null && (normalGoodsList.isShowing() || portraitGoodsList.isShowing() | landscapeGoodsList.isShowing());
    }

    /**
     * Created once and reused; bringToFront keeps it above views added earlier to the same parent,
     * such as the error view.
     */
    private void showProgress() {
        if (progressView == null) {
            progressView = LayoutInflater.from(dwContext.getActivity()).inflate(R.layout.search_progress, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            ViewGroup parent = (ViewGroup) videoContainer.getParent();
            parent.addView(progressView, lp);
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
    }

    public int getSavedVideoState() {
        return savedVideoState;
    }

    @Override
    public void addCart(String itemId, boolean fromIcon) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemId", itemId);
        if (dwContext.getDWEventAdapter() != null) {
            dwContext.getDWEventAdapter().addCart(dwContext, this, params);
        }


        if (dwContext.mUTAdapter != null) {
            HashMap<String, String> addcardParams = new HashMap<String, String>();
            addcardParams.put("interact_object_type", "itemicon");
            addcardParams.put("item_id", itemId);
            addcardParams.put("actionResult", "1");
            dwContext.mUTAdapter.commit("DWVideo", "Button", "videoAddInCart", dwContext.getUTParams(), addcardParams);
        }
    }


    @Override
    public void openDetail(String url, String itemId, boolean fromIcon) {

        if (dwContext.getDWEventAdapter() != null) {
            dwContext.getDWEventAdapter().openUrl(url);
        }


        if (dwContext.mUTAdapter != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("interact_object_type", "itemicon");
            params.put("item_id", itemId);
            dwContext.mUTAdapter.commit("DWVideo", "Button", "videoGoDetail", dwContext.getUTParams(), params);
        }
    }

    @Override
    public void closeViewEvent(boolean resumePlay) {
        if ((landscapeGoodsList != null && portraitGoodsList != null) || normalGoodsList != null) {
            landscapeGoodsList.hideComponentView();
            portraitGoodsList.hideComponentView();
            normalGoodsList.hideComponentView();
        }
        exposeTracked = false;
        if (resumePlay) {
            playVideo();
        }
        if (dwContext != null) {
            dwContext.unregisterKeyBackEventListener(this);
        }
    }

    public View getView() {
        return iconLayout;
    }

    @Override
    public void handleEvent(DWEvent event, DWEventCallback back) {
        if (event instanceof GoodsListEvent) {
            goodsListEventCallback = back;
        } else if (event instanceof GoodsListCloseEvent) {
            goodsListCloseCallback = back;
        }
        onAppreciateClick();
    }

    @Override
    public void loadMore() {

    }

    @Override
    public boolean onBackKeyDown(KeyEvent event) {
        boolean ret = isGoodsListShowing();
        if (ret) {
            closeViewEvent(true);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == bagIcon.getId()) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            if (!requested) {
                requested = true;
                showProgress();
                requestGoodsList();
            } else {
                if (goodsListShown) {
                    showGoodsLists();
                } else if (progressView == null || progressView.getVisibility() != View.VISIBLE) {
                    showErrorTip("当前视频无关联宝贝!");
                }
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("interact_object_type", "itemicon");
            params.put("actionResult", "1");
            this.commitTrack("DWVideo", "Button", "videoInteract", this.dwContext.getUTParams(), params);
        } else if (v.getId() == appreciateIcon.getId()) {
            onAppreciateClick();
        }

    }

    @Override
    public void onError(DWResponse response) {
        requested = false;
        String tip = response.httpCode == 200 ? "当前视频无关联宝贝!" : "抱歉,当前服务器开小差,请稍后再试!!";
        showErrorTip(tip);

    }

    @Override
    public void onSuccess(DWResponse response) {
        handleResponse(response);
    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoComplete() {
        if (isGoodsListShowing()) {
            closeViewEvent(false);
            savedVideoState = -1;
        }
    }

    @Override
    public void onVideoError(Object o, int i, int i1) {

    }

    @Override
    public void onVideoInfo(Object o, long l, long l1, long l2, Object o1) {

    }

    @Override
    public void onVideoPause(boolean b) {

    }

    @Override
    public void onVideoPlay() {
        updateIconVisibility();
    }

    @Override
    public void onVideoPrepared(Object o) {

    }

    @Override
    public void onVideoProgressChanged(int total, int percent, int current) {

    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType dwVideoScreenType) {
        if (isGoodsListShowing()) {
            landscapeGoodsList.showComponentView(dwContext.screenType());
            normalGoodsList.showComponentView(dwContext.screenType());
            portraitGoodsList.showComponentView(dwContext.screenType());
        }
        if (!ReportGate.isEnabledForScreen(dwContext, dwContext.getShowGoodsList(),
                dwContext.getGoodsListFullScreenShown(),
                dwContext.getOrangeGoodsListShown())) {
            bagIcon.setVisibility(View.GONE);
            bagText.setVisibility(View.GONE);
        } else {
            bagIcon.setVisibility(View.VISIBLE);
            bagText.setVisibility(View.VISIBLE);
        }
        if (DWVideoScreenType.LANDSCAPE_FULL_SCREEN == dwVideoScreenType ||
                DWVideoScreenType.PORTRAIT_FULL_SCREEN == dwVideoScreenType) {
            if (bottomIconContainer != null) {
                bottomIconContainer.setVisibility(View.GONE);
            }
            if (upIconContainer != null) {
                upIconContainer.setVisibility(View.GONE);
            }
        } else {
            if (bottomIconContainer != null && dwContext.getRightIconAndLp(false) != null) {
                bottomIconContainer.setVisibility(View.VISIBLE);
            }
            if (upIconContainer != null && dwContext.getRightIconAndLp(true) != null) {
                upIconContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onVideoSeekTo(int i) {

    }

    // Remembers the video state seen when the list opened, so playVideo() resumes only from state 1.
    public void pauseVideo() {
        // Saved only on the first pause, so showing the lists again while a state is held keeps
        // the first state.
        if (savedVideoState == -1) {
            savedVideoState = dwContext.getVideo().getVideoState();
        }
        // Pauses only when the saved state is 1 and the current state is not 2.
        if (savedVideoState == 1 &&
                dwContext.getVideo().getVideoState() != 2) {
            dwContext.getVideo().pauseVideo();
        }
    }

    @Override
    public void onVideoStart() {
        updateIconVisibility();
    }

    /**
     * Resumes only when the saved state is 1, and clears it in every case so the next opening
     * records a fresh state.
     */
    public void playVideo() {

        if (savedVideoState == 1) {
            dwContext.getVideo().playVideo();
        }
        savedVideoState = -1;
    }
}
