/*
 * Builds and shows the back cover overlay inside one FrameLayout, driven by player lifecycle
 * callbacks. The constructor registers with the video and creates the container hidden; callers
 * place getView() in their own layout. On an AFTER lifecycle event, onLifecycleChanged picks the
 * content: a Weex page in the "taowa" scene, a native view when a cid is set, or three per-screen
 * components built from a DWBackCoverBean taken from the context or requested over the network.
 * The dataLoaded and dataRequesting flags are shared by these paths and the request callbacks, so
 * existing data is reused rather than rebuilt or requested again.
 */
package com.taobao.avplayer.interactivelifecycle.backcover;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWLifecycleType;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.avplayer.common.IDWRequestCallback;
import com.taobao.avplayer.component.client.DWBackCoverComponent;
import com.taobao.avplayer.component.client.DWNativeBackCoverComponent;
import com.taobao.avplayer.component.weex.WeexComponentInstance;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWBackCoverBean;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWBackCoverModel;
import com.taobao.avplayer.interactivelifecycle.backcover.model.IDWBackCoverModel;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class DWBackCoverManager implements IDWVideoLifecycleListener2, IDWLifecycleListener, IDWRequestCallback, IWXRenderListener {
    /**
     * Package-visible so BackCoverDataListener can read the scene and store the Weex page address.
     */
    DWContext context;
    private FrameLayout container;
    /**
     * Set once components or the native view are built, so a later AFTER event shows them instead
     * of building them again; onError clears it.
     */
    private boolean dataLoaded;
    /**
     * True while a request is outstanding. Only onError clears it, so after a successful request,
     * later AFTER events just show the existing components.
     */
    private boolean dataRequesting = false;
    private IDWBackCoverModel backCoverModel;
    /**
     * Bean the three per-screen components render; it may be the context's own bean with only its
     * data replaced.
     */
    private DWBackCoverBean backCoverBean;
    /**
     * One component per screen type: NORMAL, PORTRAIT_FULL_SCREEN and LANDSCAPE_FULL_SCREEN. All
     * three sit in the container at once, and each is handed the current screen type when shown.
     */
    private DWBackCoverComponent normalComponent;
    private DWBackCoverComponent portraitComponent;
    private DWBackCoverComponent landscapeComponent;
    /**
     * Native view used on the cid path in place of the three bean-driven components.
     */
    private DWNativeBackCoverComponent hivComponent;

    /**
     * Results come back to this manager through onError or processDataSuccess.
     */
    private void requestBackCoverData(Map<String, String> params) {
        backCoverModel.requestBackCoverData(context, params, this);
    }

    private void queryInteractiveData() {
        // The listener stores the returned page address on the context, where onLifecycleChanged
        // reads it.
        context.queryInteractiveData(new BackCoverDataListener(this), false);
    }


    public DWBackCoverManager(DWContext context) {
        this.context = context;
        backCoverModel = new DWBackCoverModel();
        // From construction on, screen changes and the other video callbacks reach this manager;
        // the container stays GONE until an AFTER event shows it.
        this.context.getVideo().registerIVideoLifecycleListener(this);
        createContainer();
    }

    private void createContainer() {
        container = new FrameLayout(context.getActivity());
        container.setVisibility(View.GONE);
    }

    /**
     * Any component may still be null if its data never loaded, so each call is guarded.
     */
    private void hideComponents() {
        if (normalComponent != null) {
            normalComponent.hideComponentView();
        }
        if (landscapeComponent != null) {
            landscapeComponent.hideComponentView();
        }
        if (portraitComponent != null) {
            portraitComponent.hideComponentView();
        }
        if(hivComponent !=null){
            hivComponent.hideComponentView();
        }
    }

    /**
     * Passes the current screen type to each component that has been built and skips the rest.
     */
    private void showComponents() {
        if (context == null) {
            return;
        }
        if (landscapeComponent != null) {
            landscapeComponent.showComponentView(context.screenType());
        }
        if (normalComponent != null) {
            normalComponent.showComponentView(context.screenType());
        }
        if (portraitComponent != null) {
            portraitComponent.showComponentView(context.screenType());
        }

        if(hivComponent !=null){
            hivComponent.showComponentView(context.screenType());
        }

    }
    /**
     * A non-empty cid selects the native hivComponent path over the bean-driven components, both
     * here and in onVideoScreenChanged.
     */
    private boolean hasCid(){
        return !TextUtils.isEmpty(context.mCid);
    }
    /**
     * dataLoaded is set first so the next AFTER event shows this view instead of building another
     * one; the view fills the container and is shown at once.
     */
    public void showHivView() {
        dataLoaded = true;
        hivComponent = new DWNativeBackCoverComponent(context, context.screenType());
        hivComponent.renderView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(hivComponent.getView(), params);
        hivComponent.showComponentView(context.screenType());
    }

    /**
     * Releases the three per-screen components and the Weex instance, then detaches the Weex view
     * from its parent.
     */
    public void destory() {
        if (landscapeComponent != null) {
            landscapeComponent.destory();
        }
        if (normalComponent != null) {
            normalComponent.destory();
        }
        if (portraitComponent != null) {
            portraitComponent.destory();
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
        }
        if (weexView != null && weexView.getParent() != null) {
            // A failed removal is swallowed so teardown can finish; weexView is cleared only when
            // removal succeeds.
            try {
                ((ViewGroup) weexView.getParent()).removeView(weexView);
                weexView = null;
            } catch (Throwable e) {
                e.toString();
            }
        }
    }

    public View getView() {
        return container;
    }

    /**
     * Apart from screen changes, the video callbacks only log; showing and hiding are driven by
     * onLifecycleChanged.
     */
    @Override
    public void onVideoSeekTo(int currentPosition) {
        Log.d("DWBackCoverManager", "onVideoSeekTo");

    }

    @Override
    public void onVideoInfo(Object player, long what, long extra, long ext, Object dwInstance) {
    }

    @Override
    public void onVideoPrepared(Object dwInstance) {
        Log.d("DWBackCoverManager", "onVideoPrepared");
    }

    @Override
    public void onVideoError(Object player, int what, int extra) {
        Log.d("DWBackCoverManager", "onVideoError");
    }

    @Override
    public void onVideoProgressChanged(int progress, int bufferPercent, int total) {
    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType screenType) {
        // With a cid, only a native view that is showing follows the new screen type.
        if (hasCid()) {
            if (hivComponent != null && hivComponent.isShowing()) {
                hivComponent.showComponentView(screenType);
            }
        } else {
            // Without a cid, all three components must exist and at least one must be showing;
            // then each is handed the new type.
            if (landscapeComponent == null || portraitComponent == null) {
                return;
            }
            if (normalComponent != null && (normalComponent.isShowing() || portraitComponent.isShowing() || landscapeComponent.isShowing())) {
                landscapeComponent.showComponentView(screenType);
                normalComponent.showComponentView(screenType);
                portraitComponent.showComponentView(screenType);
            }
        }
    }

    @Override
    public void onVideoStart() {
        Log.d("DWBackCoverManager", "onVideoStart");
    }

    @Override
    public void onVideoPause(boolean isComplete) {
        Log.d("DWBackCoverManager", "onVideoPause");
    }

    @Override
    public void onVideoPlay() {
        Log.d("DWBackCoverManager", "onVideoPlay");
    }

    @Override
    public void onVideoComplete() {
        Log.d("DWBackCoverManager", "onVideoComplete");
    }

    @Override
    public void onVideoClose() {
        Log.d("DWBackCoverManager", "onVideoClose");
    }

    /**
     * A failed request clears both flags so the next AFTER event can request again, and it hides
     * the overlay.
     */
    @Override
    public void onError(int errorCode, DWResponse response) {
        dataLoaded = false;
        dataRequesting = false;
        container.setVisibility(View.GONE);
    }


    @Override
    public void processDataSuccess(Object object) {
        // Anything that is not a DWBackCoverBean, including null, is ignored.
        if (object != null && object instanceof DWBackCoverBean) {
            dataLoaded = true;
            // The condition reduces to one case. If the context's back cover holds a bean with
            // incomplete data, that bean is kept and given the received data. Otherwise, including
            // when there is no back cover or no bean, the received bean is used as is.
            if ((context.getBackCover() != null && context.getBackCover().getBackCoverBean() != null && context.getBackCover().getBackCoverBean().isDataComplete())
                    || context.getBackCover() == null || context.getBackCover().getBackCoverBean() == null
                    || context.getBackCover().getBackCoverBean().isDataComplete()) {
                backCoverBean = (DWBackCoverBean) object;
            } else {
                backCoverBean = context.getBackCover().getBackCoverBean();
                backCoverBean.setData(((DWBackCoverBean) object).getData());
            }
            // Components are built, rendered and added in NORMAL, portrait, landscape order, and
            // then all are shown with the current screen type.
            normalComponent = new DWBackCoverComponent(context, backCoverBean, DWVideoScreenType.NORMAL);
            portraitComponent = new DWBackCoverComponent(context, backCoverBean, DWVideoScreenType.PORTRAIT_FULL_SCREEN);
            landscapeComponent = new DWBackCoverComponent(context, backCoverBean, DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
            normalComponent.renderView();
            portraitComponent.renderView();
            landscapeComponent.renderView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(normalComponent.getView(), params);
            container.addView(portraitComponent.getView(), params);
            container.addView(landscapeComponent.getView(), params);

            normalComponent.showComponentView(context.screenType());
            portraitComponent.showComponentView(context.screenType());
            landscapeComponent.showComponentView(context.screenType());

        }
    }

    @Override
    public void onLifecycleChanged(DWLifecycleType dwContext) {
        // In the "taowa" scene with the Weex cover enabled, state 1 starts the query whose
        // listener stores the address that renderWeexUrl later reads.
        if (context.getVideo().getVideoState() == 1 && "taowa".equals(context.mScene) && context.getShowWXBackCoverOrNot()) {
            queryInteractiveData();
        }

        // video states 3, 0 and 1 keep the back cover hidden
        if (dwContext == DWLifecycleType.AFTER && (context == null || context.getVideo() == null || (context.getVideo().getVideoState() != 3 && context.getVideo().getVideoState() != 0 && context.getVideo().getVideoState() != 1))) {
            // The Weex path is taken when the scene is "taowa", the Weex cover is enabled and an
            // address is stored. renderWeexUrl hides the container, and the next line makes it
            // visible again.
            if (context != null && "taowa".equals(context.mScene) && context.getShowWXBackCoverOrNot() && !TextUtils.isEmpty(context.getBackCoverWXUrl())) {
                renderWeexUrl(context.getBackCoverWXUrl());
                container.setVisibility(View.VISIBLE);
            } else {
                // When the context needs no back cover, the container keeps whatever visibility it
                // had.
                if (context != null && !context.isNeedBackCover()) {
                    return;
                }
                container.setVisibility(View.VISIBLE);
                // On the cid path, the first AFTER event builds the native view. Later ones show
                // what exists, and if the context's back cover supplies its own view, that view
                // replaces the container contents.
                if (hasCid()) {
                    if(!dataLoaded){
                        showHivView();
                    }else{
                        showComponents();
                        if (context.getBackCover() != null && context.getBackCover().getBackCoverView() != null) {
                            container.removeAllViews();
                            container.addView(context.getBackCover().getBackCoverView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        } else if (!dataLoaded) {
                            showHivView();
                        } else {
                            showComponents();
                        }
                    }
                } else {
                    // A bean left from an earlier load while dataLoaded is false (onError clears
                    // it) is built into components directly, with no new request.
                    if (backCoverBean != null && !dataLoaded) {
                        processDataSuccess(backCoverBean);
                    } else {
                        showComponents();
                        // Order of choice: a view supplied by the context's back cover, then its
                        // complete bean, then a new request, and finally just showing what exists
                        // while a request is outstanding.
                        if (context.getBackCover() != null && context.getBackCover().getBackCoverView() != null) {
                            container.removeAllViews();
                            container.addView(context.getBackCover().getBackCoverView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        } else if (context.getBackCover() != null && context.getBackCover().getBackCoverBean() != null && context.getBackCover().getBackCoverBean().isDataComplete()) {
                            // Once data is loaded, a complete context bean is not built again;
                            // showComponents above has already shown the existing components.
                            if (!dataLoaded) {
                                processDataSuccess(context.getBackCover().getBackCoverBean());
                            }
                        } else if (!dataRequesting) {
                            dataRequesting = true;
                            Map<String, String> params = new HashMap<String, String>();
                            // An incomplete context bean sends includeRecommendVideo 2, otherwise
                            // 1. Every request also sends includeFavorItem 1 and a
                            // recommended-video page size of 6.
                            if (context.getBackCover() != null && context.getBackCover().getBackCoverBean() != null && !context.getBackCover().getBackCoverBean().isDataComplete()) {
                                params.put("includeRecommendVideo", "2");
                            } else {
                                params.put("includeRecommendVideo", "1");
                            }
                            params.put("includeFavorItem", "1");
                            params.put("recommendVideoPageSize", String.valueOf(6));
                            requestBackCoverData(params);
                        }else{
                            showComponents();
                        }
                    }
                }
            }
        } else {
            // Any lifecycle type other than AFTER also ends here, hiding the container and every
            // component that has been built.
            container.setVisibility(View.GONE);
            hideComponents();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (container != null) {
            // The rendered Weex root view is appended to the container, alongside any views
            // already in it.
            weexView = view;
            container.addView(weexView);
            viewCreated = true;
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.e("onRenderSuccess", width + ":i1");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Log.e("onRefreshSuccess", width + ":i1");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.e("onException", errCode + ":s1");
    }

    /**
     * The Weex instance is created once and reused. Each call renders the URL again with
     * APPEND_ONCE and an empty options map, and the view arrives later through onViewCreated.
     */
    public void renderWeexUrl(String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (mWXSDKInstance == null) {
                mWXSDKInstance = new WeexComponentInstance(context);
                mWXSDKInstance.registerRenderListener(this);
            }
            Map<String, Object> options = new HashMap<String, Object>();
            mWXSDKInstance.renderByUrl("DWBackCoverManager", url, options, "", WXRenderStrategy.APPEND_ONCE);
            container.setVisibility(View.GONE);
        }

    }

    /**
     * The Weex instance and its root view are kept so that destory can release them.
     */
    private WXSDKInstance mWXSDKInstance;
    private View weexView;
    private boolean viewCreated;
}
