/*
 * Hosts the comment panel as a dialog fragment. onCreateView parses the link's parameters, merges
 * the namespace config over them and builds a root layout, then initView builds the pull-down
 * frame and a vertical container, and the subclass arranges them in initContent. An engine view
 * fills the frame; onRenderReady makes its engine the panel's engine and loads a footer, and
 * setContent stacks the views in the container. Keyboard and emoji state pass through
 * setInputState and onKeyboardChanged, which resize the two spacers and send onKeyboardChange to
 * the current engine. When the link asks for reuse, one engine view and its main view stay in a
 * static cache keyed by the stable parameters, and the next panel with matching parameters
 * reattaches them.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.taobao.windvane.util.e;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.TraceCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.component.EditTextComponent;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.core.ComponentLoader;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.core.df;
import com.taobao.tao.flexbox.layoutmanager.util.JsonLoader;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.comment.bridge.CommentBridge;
import com.taobao.tixel.pibusiness.comment.callback.CommentChangeListener;
import com.taobao.tixel.pibusiness.comment.core.CommentConfig;
import com.taobao.tixel.pibusiness.comment.core.CommentManager;
import com.taobao.tixel.pibusiness.comment.tnode.CommentInputComponent;
import com.taobao.tixel.pibusiness.comment.tnode.CommentPanelModule;
import com.taobao.tixel.pibusiness.comment.util.CommentPopupWindow;
import com.taobao.tixel.pibusiness.comment.util.CommonUtils;
import com.taobao.tixel.pibusiness.comment.util.SoftInputModeHelper;
import com.taobao.tixel.pibusiness.comment.util.Stats;
import com.taobao.tixel.pibusiness.comment.views.EnablePullDownFrameLayout;
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2;
import com.taobao.tixel.pibusiness.common.environment.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCmtFragment extends DialogFragment implements CommentChangeListener {
    protected FrameLayout rootLayout;
    protected LinearLayout container;
    protected View extraView;
    protected Activity activity;
    protected View footerView;
    /**
     * Link query parameters, with namespace config values overwriting equal keys. Set at the start
     * of onCreateView and read by buildParams, initView and the subclasses' getTopMargin, so these
     * must run after it.
     */
    public Map<String, String> urlParams;
    public boolean keepAlive;
    /**
     * engine is the main view's engine. currentEngine gets the keyboard and pop messages: it is
     * the footer's own engine in single-input mode and otherwise the same object as engine.
     * Lifecycle code checks currentEngine != engine so that a shared engine is handled once.
     */
    protected df engine;
    protected df currentEngine;
    /**
     * Taken from the link. releaseAndDismiss reports the close state only when this is non-empty
     * and the panel is not single input.
     */
    protected String sessionId = null;
    private View topSpacer;
    private View bottomSpacer;
    private LinearLayout.LayoutParams bottomSpacerParams;
    private LinearLayout.LayoutParams topSpacerParams;
    private TNodeView nodeView;
    private CommentPopupWindow popupWindow;
    protected EnablePullDownFrameLayout pullDownLayout;
    protected boolean keyboardShown = false;
    private EditText editText;
    String pageUrl;
    long timestamp;
    /**
     * Screen height minus getTopMargin(). It is the height of the pull-down frame and of the
     * engine view.
     */
    private int contentHeight;
    /**
     * True only when the link gives both animContainerOffset and animTop. The backdrop then stays
     * transparent, and the value is reported as "interacted" on close.
     */
    private boolean hasAnimOffset;
    /** Set when a back press was handled elsewhere; the dialog's key listener swallows the next one. */
    boolean backConsumed;
    long lastBackTime;
    /** The page has jumped to a sub page (commentsdk_jump); back and outside taps return from it. */
    boolean hasSubPage;
    /** The input panel is open over the list; back and outside taps close it first. */
    boolean hasOverlay;
    /** The engine of the page's main (navigation) view, once it has rendered. */
    RenderManager navEngine;
    /** The engine of the footer input bar, once it has rendered. */
    RenderManager detailEngine;

    /**
     * Called from onCreateView after initView, so rootLayout, container and pullDownLayout already
     * exist for the subclass to arrange.
     */
    protected abstract void initContent();

    protected abstract String getFragmentName();

    protected boolean isSingleInput() {
        return false;
    }

    protected abstract boolean supportsPullDown();

    /**
     * True while the emoji area stands in for the keyboard; changed only through the hidden
     * argument of setInputState.
     */
    protected boolean keyboardHidden = false;

    /**
     * One listener is shared by every panel. initView removes it before adding it, so the content
     * root never holds it twice.
     */
    static final View.OnAttachStateChangeListener detachListener = new DetachReleaseListener();

    /**
     * Static and kept across fragment instances. first is the stable parameter map the engine was
     * built with; second pairs the engine view with the main view it rendered.
     */
    static Pair<HashMap, Pair<TNodeView, View>> cachedEngine;
    /**
     * Last known keyboard height, shared by all panels. It starts from a fixed default, is
     * replaced by the stored value below, and is updated by onKeyboardChanged.
     */
    private static int keyboardHeight = e.dip2px(200);

    static {
        // The stored height is read only when a host context provider is set. A stored value that
        // is not an Integer leaves the default in place.
        if (AdapterHub.getInstance().getHostContextProvider() != null) {
            Object cacheHeight = JsonLoader.load("CommentPanel_KeyboardHeight");
            if (cacheHeight instanceof Integer) {
                keyboardHeight = (int) cacheHeight;
            }
        }
        TLog.loge("CommentPanel", "mKeyboardHeight: " + keyboardHeight);
    }

    /**
     * Makes the static engine setup in initEngineOnce run once per process, whichever panel opens
     * first.
     */
    private static boolean initialized;

    /**
     * currentEngine is skipped when it is the same object as engine, so a shared engine is
     * destroyed once. initView passes the cached engine as both arguments for the same reason.
     */
    static void destroyEngines(df engine, df currentEngine) {
        if (engine != null) {
            engine.onDestroy();
        }
        if (currentEngine != null && currentEngine != engine) {
            currentEngine.onDestroy();
        }
    }

    /**
     * Drops tnodeTime and sessionId, which change on every open, so two opens of the same content
     * give equal maps. Their toString() is the key compared against the cache in initView.
     */
    private HashMap stableParams() {
        HashMap<String, String> params = buildParams();
        params.remove("tnodeTime");
        params.remove("sessionId");
        return params;
    }

    private boolean canReuseEngine() {
        // Only the exact string "true" enables reuse; any other value or a missing key disables
        // it.
        return "true".equals(urlParams.get("reUseEngine"));
    }

    /**
     * Keyboard height plus footer height. For example, 600 and 120 give 720, the height
     * setInputState gives extraView. When a footer is set, it must already have layout params.
     */
    private int keyboardAreaHeight() {
        return keyboardHeight + (footerView == null ? 0 : footerView.getLayoutParams().height);
    }

    /**
     * Only the first call in the process does the setup, using the activity of that first panel;
     * later calls return at once.
     */
    private void initEngineOnce() {
        if (initialized) {
            return;
        }
        initialized = true;
        df.initialize(activity);
        df.j("$comment-panel", CommentPanelModule.class);
        df.i("comment" +
                "textarea", CommentInputComponent.class);
    }

    /**
     * The flags are put first and the link parameters are copied over them, so a link value for
     * singleInput, fullScreen or comment_ab_buckets replaces the computed one. For example, a
     * single-input panel with singleInput=0 in the link sends 0.
     */
    private HashMap buildParams() {
        HashMap<String, String> params = new HashMap<>();
        if (isSingleInput()) {
            params.put("singleInput", "1");
        }
        if (isFullScreen()) {
            params.put("fullScreen", "1");
        }

        if (!TextUtils.isEmpty(Stats.pageKey)) {
            params.put("comment_ab_buckets", Stats.pageKey);
        }
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /** The page name the panel was opened for, as the link gives it. */
    String getPageName() {
        return urlParams == null ? null : urlParams.get("pageName");
    }

    /** The main view has rendered: its engine becomes the panel's engine, then the footer is loaded under it. */
    final void onRenderReady(LayoutNode root) {
        engine = nodeView.getEngine();
        currentEngine = engine;
        // Because a root is passed, the footer is loaded as a component into the main view's page,
        // not as a separate engine view.
        buildFooter(root);
    }

    /** Shows the loaded footer view below the main view. */
    final void showView(View view) {
        setContent(view);
    }

    /** Closes the open input panel, or returns from the sub page. */
    final void popSubView() {
        // An open input panel takes priority: the first back or outside tap closes it, and only a
        // later one leaves the sub page.
        if (hasOverlay) {
            hasOverlay = false;
            resetInputState();
            return;
        }
        hasSubPage = false;
        if (currentEngine != null) {
            // The engine's current page gets onPopSubView so that it can return from its sub page.
            currentEngine.sendMessage(0, currentEngine.getCurrentPage(), "onPopSubView", null, null, null);
        }
    }

    public void setJumpMode(boolean jump) {
        hasSubPage = jump;
    }

    public void attachEditText(EditTextComponent.TNodeEditText editText) {
        setEditText(editText);
    }

    /** Whether the given input panel is shown; panel 0 is the emoji area that replaces the keyboard. */
    public boolean isPanelVisible(int panel) {
        return panel == 0 && keyboardHidden;
    }

    /** Opens or closes the input panel of the edit text; emoji keeps the area open without the keyboard. */
    public void setPanelVisible(EditText editText, boolean show, boolean emoji) {
        // hidden is true only when the panel is opened with emoji. For example, show=true with
        // emoji=false passes false and keeps the keyboard layout; closing also passes false.
        hasOverlay = show;
        setInputState(editText, emoji, show && emoji);
    }

    /**
     * Built with the same parameters as the cache key plus the per-open values, at full screen
     * width and contentHeight. It becomes the only child of pullDownLayout and replaces the
     * loading layout that initView inflated.
     */
    private void createEngineView() {
        nodeView = TNodeView.a(activity, UrlBuilder.getCommentTnodeUrl(RemoteConfig2.getCommentTnodeVer()),
                null, null, buildParams(), new NavRenderCallback(this));
        nodeView.aB(CommonUtils.getScreenWidth(), contentHeight);
        pullDownLayout.removeAllViews();
        pullDownLayout.addView(nodeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the container from top to bottom: weighted top spacer, main view, footer and extra
     * views when set, bottom spacer. The top spacer takes the leftover space, which keeps the rest
     * at the bottom, just above the bottom spacer.
     */
    final void setContent(View main) {
        container.removeAllViews();
        container.addView(topSpacer, topSpacerParams);
        container.addView(main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (footerView != null) {
            container.addView(footerView);
        }
        if (extraView != null) {
            container.addView(extraView);
        }
        container.addView(bottomSpacer, bottomSpacerParams);
        // The first main view built while reuse is on is cached together with its parameters. An
        // existing cache entry is never replaced here; initView clears it on a mismatch.
        if (cachedEngine == null && nodeView != null) {
            if (canReuseEngine()) {
                HashMap params = stableParams();
                cachedEngine = new Pair<>(params, new Pair<>(nodeView, main));
            }
        }
    }

    /**
     * The cached views are first detached from the previous panel's layouts, because Android
     * throws when a view that already has a parent is added again. The engine then gets
     * onReUseEngine with this open's tnodeTime and sessionId, the two values the cache key leaves
     * out.
     */
    private void reuseEngine(Pair<TNodeView, View> pair) {
        nodeView = pair.first;
        engine = nodeView.getEngine();
        if (nodeView.getParent() != null) {
            ((ViewGroup) nodeView.getParent()).removeView(nodeView);
        }
        View main = pair.second;
        if (main.getParent() != null) {
            ((ViewGroup) main.getParent()).removeView(main);
        }
        pullDownLayout.removeAllViews();
        pullDownLayout.addView(nodeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        currentEngine = engine;
        setContent(main);
        JSONObject data = new JSONObject();
        data.put("tnodeTime", urlParams.get("tnodeTime"));
        data.put("sessionId", urlParams.get("sessionId"));
        engine.sendMessage(0, engine.getCurrentPage(), "onReUseEngine", null, data, null);
    }

    /**
     * Builds the bottom-pinned frame at contentHeight, the container and the two spacers, then
     * picks the content source: a footer-only engine view for single input, the cached engine when
     * the parameters match, or else a new engine view.
     */
    private void initView() {
        pullDownLayout = new EnablePullDownFrameLayout(activity);
        if (!supportsPullDown()) {
            pullDownLayout.setEnablePullDownToClose(false);
        }
        contentHeight = CommonUtils.getScreenHeight() - getTopMargin();
        pullDownLayout.setBackgroundResource(AppResources.DrawableRes2.comment_msg_bg);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight, Gravity.BOTTOM);
        pullDownLayout.setLayoutParams(params);
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        pullDownLayout.setAnimContainer(container);
        topSpacer = new View(activity);
        // Weight 1 with height 0 makes the top spacer take all leftover space, which pushes the
        // rest of the container down.
        topSpacerParams = new LinearLayout.LayoutParams(0, 0);
        topSpacerParams.weight = 1;
        bottomSpacer = new View(activity);
        bottomSpacer.setBackgroundColor(Color.WHITE);
        // Starts at 0 and is grown to the keyboard height to keep the content above the keyboard
        // or emoji area.
        bottomSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

        LayoutInflater.from(activity).inflate(AppResources.AppLayouts.comment_dialog_loading, pullDownLayout);

        if (supportsPullDown() && pullDownLayout != null) {
            float animOffset = CommonUtils.getFloatValue(urlParams.get("animContainerOffset"));
            pullDownLayout.setRootOffset(contentHeight, animOffset);
        }

        if (isSingleInput()) {
            buildFooter(null);
        } else {
            // Each link in the chain is checked for null before the cached view's engine is read.
            boolean canReuse = canReuseEngine()
                    && cachedEngine != null
                    && cachedEngine.first != null
                    && cachedEngine.second != null
                    && cachedEngine.second.first != null
                    && cachedEngine.second.first.getEngine() != null;
            if (canReuse) {
                HashMap openParams = stableParams();
                HashMap cachedParams = cachedEngine.first;
                Pair<TNodeView, View> cachedView = cachedEngine.second;
                df cached = cachedView.first.getEngine();
                // the cached engine is only reused when it was built with the same parameters
                if (TextUtils.equals(openParams.toString(), cachedParams.toString())) {
                    reuseEngine(cachedView);
                    TLog.loge("CommentPanel", "reUseEngine true :" + cachedParams.toString());
                    if (CommonUtils.isDebug()) {
                        CommonUtils.showToast(activity, "V5.1");
                    }
                    return;
                } else {
                    // On a mismatch the old engine is destroyed once and the cache is cleared, so
                    // setContent can cache the engine built next.
                    destroyEngines(cached, cached);
                    cachedEngine = null;
                    TLog.loge("CommentPanel", "releaseEngine: " + cachedParams.toString());
                }
            }
            createEngineView();
            if (CommonUtils.isDebug()) {
                CommonUtils.showToast(activity, "V5");
            }
            TLog.loge("CommentPanel", "reUseEngine false");
        }
        // The listener goes on the first child of the decor view, and only when reuse is asked
        // for.
        if (canReuseEngine()) {
            View rootView = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
            rootView.removeOnAttachStateChangeListener(detachListener);
            rootView.addOnAttachStateChangeListener(detachListener);
        }

    }

    /**
     * A null hidden only stores the edit text. Otherwise, while the keyboard is up, the top spacer
     * is frozen at its measured height so the content does not jump during the change; emoji
     * without hiding reserves keyboardHeight at the bottom; and extraView is visible only when
     * hidden is true and showEmoji is false. Example: onKeyBack with the emoji area open passes
     * (true, false), which freezes the top spacer, sets the bottom spacer to keyboardHeight and
     * hides extraView.
     */
    public void setInputState(EditText editText, boolean showEmoji, Boolean hidden) {
        this.editText = editText;
        if (hidden != null) {
            this.keyboardHidden = hidden;
        }

        if (hidden != null) {
            if (keyboardShown) {
                topSpacerParams.weight = 0;
                topSpacerParams.height = topSpacer.getMeasuredHeight();
            }

            if (showEmoji && !hidden) {
                if (topSpacer.getMeasuredHeight() != 0) {
                    topSpacerParams.weight = 0;
                    topSpacerParams.height = topSpacer.getMeasuredHeight();
                }
                bottomSpacerParams.height = keyboardHeight;
            }

            if (extraView != null) {
                int extraViewHeight = keyboardAreaHeight();
                if (extraView.getLayoutParams().height != extraViewHeight) {
                    extraView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            extraViewHeight));
                }
                extraView.setVisibility(!showEmoji && hidden ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Order: hide the keyboard, report the close state, cache or destroy the engines, restore the
     * soft input mode, then close the dialog and the popup. With reuse the engine only gets
     * onCachedEngine and stays alive for the static cache.
     */
    public void releaseAndDismiss() {
        hideSoftInput();
        if (!TextUtils.isEmpty(sessionId) && !isSingleInput()) {
            JSONObject params = new JSONObject();
            params.put("openState", false);
            params.put("interacted", hasAnimOffset);
            CommentBridge.notifyStateChange(sessionId, true, false,
                    false, params);
        }
        if (canReuseEngine()) {
            df engine = this.engine;
            if (engine != null) {
                engine.sendMessage(0, engine.getCurrentPage(), "onCachedEngine", null, null, null);
            }
        } else {
            destroyEngines(engine, currentEngine);
        }
        SoftInputModeHelper.restoreSoftInputMode();
        // Both dismissals share one try block, so a failure still reaches onPanelDismissed. If
        // super.dismiss() throws, the popup is not dismissed.
        try {
            super.dismiss();
            popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommentManager.getInstance().onPanelDismissed();
    }

    /**
     * Clears both keyboard and emoji state, tells the engine that neither is shown, then hides the
     * keyboard.
     */
    protected void resetInputState() {
        setInputState(editText, false, false);
        if (currentEngine != null) {
            LayoutNode root = currentEngine.getCurrentPage();
            JSONObject params = new JSONObject();
            params.put("showKeyborad", false);
            params.put("showEmoji", false);
            currentEngine.sendMessage(0, root, "onKeyboardChange", null, params, null);
        }
        hideSoftInput();
    }

    protected void hideSoftInput() {
        // Acts only when an edit text is attached and keyboardShown is set; onKeyboardChanged
        // keeps that flag.
        if (editText != null && keyboardShown) {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void setEditText(EditTextComponent.TNodeEditText editText) {
        this.editText = editText;
    }

    @Override
    @Deprecated
    public void dismiss() {
        // A full-screen panel closes at once and also finishes the host activity, and a
        // single-input panel closes at once. Otherwise the frame plays its close animation.
        if (isFullScreen()) {
            releaseAndDismiss();
            activity.finish();
        } else if (isSingleInput()) {
            releaseAndDismiss();
        } else {
            if (pullDownLayout != null) {
                pullDownLayout.animateClose();
            }
        }
    }

    protected abstract int getTopMargin();

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public void onKeyboardChanged(boolean isShown, int height) {
        // This local shadows the static field and stays 0 when the keyboard hides, so the bottom
        // spacer collapses then. A new height while the keyboard is shown replaces the shared
        // value and is stored for later panels.
        int keyboardHeight = 0;
        if (isShown) {
            keyboardHeight = height;
            if (this.keyboardHeight != keyboardHeight) {
                this.keyboardHeight = keyboardHeight;
                JsonLoader.store("CommentPanel_KeyboardHeight", keyboardHeight);
            }
        }

        // Returns the top spacer to weight 1, which undoes the freeze made by setInputState.
        topSpacerParams.weight = 1;
        topSpacerParams.height = 0;
        if (!keyboardHidden) {
            bottomSpacerParams.height = keyboardHeight;
        } else {
            bottomSpacerParams.height = 0;
        }
        // The footer is visible only while the keyboard is shown and the emoji area is not.
        if (footerView != null) {
            footerView.setVisibility(isShown ? (keyboardHidden ? View.GONE : View.VISIBLE) :
                    keyboardHidden ?  View.GONE : View.GONE);
        }

        topSpacer.requestLayout();
        bottomSpacer.requestLayout();
        keyboardShown = isShown;
        if (currentEngine != null) {
            LayoutNode root = currentEngine.getCurrentPage();
            JSONObject params = new JSONObject();
            params.put("showKeyborad", isShown);
            params.put("showEmoji", false);
            currentEngine.sendMessage(0, root, "onKeyboardChange", null, params, null);
        }
    }

    final void buildFooter(LayoutNode root) {
        if (root == null) {
            // A null root means single input: a separate engine view a third of the screen high
            // (2340 gives 780) becomes currentEngine and the container's main view. Otherwise the
            // footerbar component is loaded into the main view's page with that page's options.
            int height = CommonUtils.getScreenHeight() / 3;
            TNodeView view = TNodeView.a(activity, UrlBuilder.getCommentTnodeUrl(RemoteConfig2.
                            getCommentTnodeVer()),
                    null, null, buildParams(), new LayoutCallback(this));
            currentEngine = view.getEngine();
            view.aB(CommonUtils.getScreenWidth(), height);
            setContent(view);
        } else {
            RenderManager.RenderParams.Builder builder = new RenderManager.RenderParams.Builder(root.getContext());
            builder.setMainKey("src/components/footerbar");
            builder.setOptions(root.getOptions());
            builder.setUrl(UrlBuilder.getCommentTnodeUrl(RemoteConfig2.getCommentTnodeVer()));
            RenderManager.RenderParams params = builder.build();
            ComponentLoader loader = new ComponentLoader();
            loader.load(activity, params, root, new EngineLoadListener(this));
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Returns true to consume the key. With the emoji area open, back switches to the keyboard
     * layout instead of closing. Otherwise the input state is reset, the engine is told, and false
     * is returned so the caller can go on handling back.
     */
    public boolean onKeyBack(int keyCode) {
        if (keyboardHidden) {
            setInputState(editText, true, false);
            return true;
        } else {
            setInputState(editText, false, false);
            if (currentEngine != null) {
                LayoutNode root = currentEngine.getCurrentPage();
                JSONObject params = new JSONObject();
                params.put("showKeyborad", false);
                params.put("showEmoji", false);
                currentEngine.sendMessage(0, root, "onKeyboardChange", null, params, null);
            }
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, AppResources.Style.Theme_CommentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        activity = getActivity();
        // Assumes arguments were set with a bundleUrl; the parameters parsed from it drive the
        // rest of setup.
        String pageUrl = getArguments().getString("bundleUrl");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(AppResources.Style.CommentWindowAnim);
                // The window does not resize for the keyboard; the bottom spacer makes room
                // instead, using the height that onKeyboardChanged reports.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                getDialog().setOnKeyListener(new BackKeyListener(this));
            }
        }
        urlParams = CommonUtils.parseUrlParams(pageUrl);
        JSONObject namespaceConfig = CommentConfig.getNamespaceConfig(urlParams.get("namespace"));
        if (namespaceConfig != null) {
            // Namespace config entries overwrite link values of the same key, and every value is
            // turned into a string.
            for (Map.Entry<String, Object> entry : namespaceConfig.entrySet()) {
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                urlParams.put(key, value);
            }
        }
        if (urlParams.containsKey("tnodedsl")) {
            this.pageUrl = urlParams.get("tnodedsl");
        }
        if (TextUtils.isEmpty(this.pageUrl)) {
            this.pageUrl = "http://h5.m.taobao.com/tnode/index.htm?tnode=page_comment";
        }
        Stats.putCommonParam("cmt_ns", urlParams.get("namespace"));
        Stats.putCommonParam("cmt_src_type", urlParams.get("commentSourceType"));
        Stats.putCommonParam("cmt_src_page", urlParams.get("pageName"));

        sessionId = urlParams.get("sessionId");
        hasAnimOffset = urlParams.containsKey("animContainerOffset") && urlParams.containsKey("animTop");
        rootLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);
        if (hasAnimOffset || isFullScreen()) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // The backdrop fades from transparent to translucent black over 150 ms after a 150 ms
            // delay. ArgbEvaluator blends each color channel instead of the raw int.
            ValueAnimator animator = ObjectAnimator.ofInt(rootLayout, "backgroundColor",
                    Color.TRANSPARENT, Color.parseColor("#88000000"));
            animator.setDuration(150);
            animator.setStartDelay(150);
            animator.setEvaluator(new ArgbEvaluator());
            animator.start();
        }

        SoftInputModeHelper.setAdjustNothing(activity);
        // The engine setup must come before initView, which creates engine views.
        initEngineOnce();
        initView();
        initContent();

        popupWindow = new CommentPopupWindow(activity, rootLayout);
        // Registers this fragment as the popup's change listener, which is how onKeyboardChanged
        // receives its calls.
        popupWindow.showDeferred().setChangeListener(this);
        TraceCompat.endSection();
        return rootLayout;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (engine != null) {
            engine.onPause();
        }
        // Same shared-engine check as in destroyEngines, so a single engine is paused once.
        if (currentEngine != null && currentEngine != engine) {
            currentEngine.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (engine != null) {
            engine.onResume();
        }
        if (currentEngine != null && currentEngine != engine) {
            currentEngine.onResume();
        }
    }
}
