/*
 * Hosts a comment panel as a dialog fragment: a TNodeView sits inside a pull-down frame, and a
 * vertical content container has top and bottom spacers that are resized to follow the soft
 * keyboard. onCreateView parses the bundleUrl argument into fragmentParams and merges namespace
 * config over it. It then runs one-time engine setup, builds views in initView and lets the
 * subclass attach them in setupContentView before listening for keyboard changes. A static cache
 * keyed by the TNode parameters lets a later fragment adopt an earlier panel's TNodeView and
 * engine. Keyboard height is static state shared by all instances, and keyboard changes are sent
 * to lastEngine as onKeyboardChange messages.
 */
package com.taobao.tixel.magicwand.business.comment.dialog;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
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

import androidx.core.os.TraceCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.a_2;
import com.taobao.tao.flexbox.layoutmanager.component.EditTextComponent;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.core.dc;
import com.taobao.tao.flexbox.layoutmanager.core.df;
import com.taobao.tao.flexbox.layoutmanager.core.v;
import com.taobao.tao.flexbox.layoutmanager.h.l;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.comment.activity.VCommentJSBaseActivity;
import com.taobao.tixel.magicwand.business.comment.callback.KeyboardHeightListener;
import com.taobao.tixel.magicwand.business.comment.jsbridge.CommentJsBridge;
import com.taobao.tixel.magicwand.business.comment.manager.CommentResourceManager;
import com.taobao.tixel.magicwand.business.comment.manager.NamespaceConfigStore;
import com.taobao.tixel.magicwand.business.comment.tnode.CommentInputComponent;
import com.taobao.tixel.magicwand.business.comment.tnode.CommentPanelModule;
import com.taobao.tixel.magicwand.business.comment.util.CommentEnvironment;
import com.taobao.tixel.magicwand.business.comment.util.CommentPanelState;
import com.taobao.tixel.magicwand.business.comment.util.CommentViewUtils;
import com.taobao.tixel.magicwand.business.comment.util.KeyboardStateHelper;
import com.taobao.tixel.magicwand.business.comment.views.EnablePullDownFrameLayout;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseCmtFragment extends DialogFragment implements KeyboardHeightListener {
    protected Activity activity;
    protected FrameLayout rootLayout;
    protected EnablePullDownFrameLayout pullDownLayout;
    protected LinearLayout contentContainer;
    protected View headerView;
    protected View footerView;
    protected String sessionId = null;
    protected df engine;
    protected df lastEngine;

    protected boolean keyboardHidden = false;
    protected boolean keyboardShown = false;
    public boolean keepAlive;

    public Map<String, String> fragmentParams;

    /**
     * Shared by all instances. It starts from e.dip2px(200), may be replaced by an Integer from
     * the static lookup below, and is updated whenever a shown keyboard reports a different
     * height.
     */
    private static int keyboardHeight = e.dip2px(200);

    // 读取上次保存的键盘高度
    static {
        // The lookup is consulted only when a_2.aqj().aqx() is non-null, and a missing or
        // non-Integer result keeps the default.
        if (a_2.aqj().aqx() != null) {
            Object cachedHeight = l.nj("CommentPanel_KeyboardHeight");
            if (cachedHeight instanceof Integer) {
                keyboardHeight = (Integer) cachedHeight;
            }
        }
        TLog.loge("CommentPanel", "mKeyboardHeight: " + keyboardHeight);
    }

    /**
     * Static, so the registration in initEngineOnce runs once across all fragment instances rather
     * than once per fragment.
     */
    private static boolean engineInitialized;

    protected abstract void setupContentView();

    protected abstract String getFragmentTag();

    /**
     * @return 是否支持下拉关闭
     */
    protected abstract boolean isPullDownCloseEnabled();

    protected abstract int getTopMargin();

    /**
     * Returning true makes initView load only the standalone input view, so the panel engine and
     * its cache are skipped, and makes dismiss close at once without the pull-down animation.
     */
    protected boolean isSingleInput() {
        return false;
    }

    /**
     * Returning true skips the background fade in onCreateView and makes dismiss also finish the
     * activity.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 以下为键盘状态管理和动画面板状态管理
     */
    private int contentHeight;
    /**
     * The panel view whose engine may be cached. It is set by createNewTNodeView or reuseEngine
     * and stays null in single-input mode, which keeps those fragments out of the cache.
     */
    private TNodeView tNodeView;
    private EditText editText;
    /**
     * Spacer above the content. With weight 1 it absorbs the free space; with weight 0 and a fixed
     * height it freezes the content in place.
     */
    private View topSpacer;
    private LinearLayout.LayoutParams topSpacerParams;
    /**
     * White spacer below the content, sized to the keyboard height so that the content sits above
     * the keyboard or the emoji area.
     */
    private View bottomSpacer;
    private LinearLayout.LayoutParams bottomSpacerParams;

    /**
     * True only when both animContainerOffset and animTop are passed. It suppresses the background
     * fade and is reported as interacted when the fragment closes.
     */
    private boolean hasAnimParams;

    private KeyboardStateHelper dialogHelper;

    long startTime;
    String pageUrl;

    /**
     * Static reuse cache. first is the TNode parameter map without tnodeTime and sessionId; second
     * pairs the panel TNodeView with the content view attached beside it.
     */
    static Pair<HashMap, Pair<TNodeView, View>> cachedEnginePair;
    public void setEditText(EditTextComponent.TNodeEditText editText) {
        this.editText = editText;
    }

    /**
     * 处理back事件，如果返回true，则外部需要拦截
     */
    public boolean handleBackPressed(int time) {
        // While keyboardHidden is set, the back press is consumed. updateInputState(..., true,
        // false) clears the flag, keeps the bottom spacer at keyboardHeight and hides the footer,
        // and returning true tells the caller to intercept.
        if (keyboardHidden) {
            updateInputState(editText, true, false);
            return true;
        }
        // In the non-consuming path the input state is reset and the engine is told that both the
        // keyboard and the emoji area are hidden; false lets the back press continue.
        updateInputState(editText, false, false);
        if (lastEngine != null) {
            dc ctx = lastEngine.avt();
            JSONObject e = new JSONObject();
            e.put("showKeyborad", false);
            e.put("showEmoji", false);
            lastEngine.sendMessage(0, ctx, "onKeyboardChange", null, e, null);
        }
        return false;
    }

    /**
     * 键盘隐藏
     */
    protected void onKeyboardHidden() {
        // Performs the same reset and engine notification as the non-consuming branch of
        // handleBackPressed, then closes the soft keyboard if it is shown.
        updateInputState(editText, false, false);
        if (lastEngine != null) {
            dc ctx = lastEngine.avt();
            JSONObject e = new JSONObject();
            e.put("showKeyborad", false);
            e.put("showEmoji", false);
            lastEngine.sendMessage(0, ctx, "onKeyboardChange", null, e, null);
        }
        hideKeyboard();
    }

    /**
     * 加载评论输入区
     */
    final void createTNodeView(dc extComponent) {
        // Without a host component, the input area loads as a standalone TNodeView one third of
        // the screen tall and is attached directly; for example, a 2400 px screen gives an 800 px
        // view.
        if (extComponent == null) {
            int viewHeight = CommentViewUtils.getScreenHeight() / 3;
            TNodeView view = TNodeView.a(activity, QinpaiConfig.getMsgCommentTnodeUrl("https://static.example/comment_tnode/1.0.1/main.json.json"), null, null, buildTNodeParams(), new InputLoadListener(this));
            view.aB(CommentViewUtils.getScreenWidth(), viewHeight);
            attachContent(view);
        } else {
            // With a host component, the footerbar is rendered in that component's context with
            // its options, and the result goes to FooterLoadCallback.
            df.i.a builder = new df.i.a(extComponent.getContext());
            builder.sW("src/components/footerbar");
            builder.aZ(extComponent.getOptions());
            builder.sX(QinpaiConfig.getMsgCommentTnodeUrl("https://static.example/comment_tnode/1.0.1/main.json.json"));
            df.i renderParams = builder.awl();
            v tNodeComponentLoader = new v();
            tNodeComponentLoader.a(activity, renderParams, extComponent, new FooterLoadCallback(this));
        }
    }

    //销毁engine
    static void destroyEngines(df engine1, df engine2) {
        // The identity check keeps one engine from being destroyed twice when both arguments are
        // the same object, as in initView's destroyEngines(usedEngine, usedEngine).
        if (engine1 != null) {
            engine1.onDestroy();
        }
        if (engine2 != null && engine2 != engine1) {
            engine2.onDestroy();
        }
    }

    private HashMap buildReuseKey() {
        // Drops the per-open keys, so two opens that differ only in tnodeTime or sessionId still
        // match. reuseEngine then sends their fresh values to the engine.
        HashMap reuseKey = buildTNodeParams();
        reuseKey.remove("tnodeTime");
        reuseKey.remove("sessionId");
        return reuseKey;
    }

    /**
     * 是否缓存并复用engine
     */
    private boolean canReuseEngine() {
        // Only the exact string "true" enables reuse; an absent or any other value disables it.
        // fragmentParams must already be set by onCreateView.
        return "true".equals(fragmentParams.get("reUseEngine"));
    }

    private int calcKeyboardAreaHeight() {
        // Footer height is keyboardHeight plus the header's declared layout height, for example
        // 600 + 120 = 720. A non-null headerView must already have layout params.
        return keyboardHeight + (headerView == null ? 0 : headerView.getLayoutParams().height);
    }

    final void attachContent(View view) {
        // Rebuilds the container from top to bottom: weighted top spacer, content, optional
        // header, optional footer, bottom spacer. The top spacer takes the slack, so the content
        // rests just above the keyboard area.
        contentContainer.removeAllViews();
        contentContainer.addView(topSpacer, topSpacerParams);
        contentContainer.addView(view, new FrameLayout.LayoutParams(-1, -2));

        if (headerView != null) {
            contentContainer.addView(headerView);
        }

        if (footerView != null) {
            contentContainer.addView(footerView);
        }

        contentContainer.addView(bottomSpacer, bottomSpacerParams);

        //缓存当前engine以便复用
        if (cachedEnginePair == null && tNodeView != null && canReuseEngine()) {
            HashMap<String, String> reuseKey = buildReuseKey();
            cachedEnginePair = new Pair<>(reuseKey, new Pair<>(tNodeView, view));
        }
    }

    private void reuseEngine(Pair<TNodeView, View> usedEngineContexts) {
        tNodeView = usedEngineContexts.first;
        engine = tNodeView.getEngine();
        // A View can have only one parent, so the cached views are detached from the previous
        // dialog before they are re-added here.
        if (tNodeView.getParent() != null) {
            ((ViewGroup) tNodeView.getParent()).removeView(tNodeView);
        }

        View oldView = usedEngineContexts.second;
        if (oldView.getParent() != null) {
            ((ViewGroup) oldView.getParent()).removeView(oldView);
        }

        pullDownLayout.removeAllViews();
        pullDownLayout.addView(tNodeView, new FrameLayout.LayoutParams(-1, -1));
        // Setting lastEngine makes keyboard messages reach the reused engine.
        lastEngine = engine;
        attachContent(oldView);

        JSONObject e = new JSONObject();
        e.put("tnodeTime", fragmentParams.get("tnodeTime"));
        e.put("sessionId", fragmentParams.get("sessionId"));
        // The fresh tnodeTime and sessionId, which the reuse key leaves out, are delivered to the
        // engine in an onReUseEngine message.
        engine.sendMessage(0, engine.avt(), "onReUseEngine", null, e, null);
    }

    /**
     * A single static listener, so initView can remove it and add it again without stacking
     * duplicates on the root view.
     */
    static final View.OnAttachStateChangeListener attachStateListener = new RootViewAttachListener();

    private void initEngineOnce() {
        if (engineInitialized) {
            return;
        }
        engineInitialized = true;
        df.initialize(activity);
        df.j("$comment-panel", CommentPanelModule.class);
        df.i("commenttextarea", CommentInputComponent.class);
    }

    private HashMap buildTNodeParams() {
        // The flags are put first and fragmentParams is copied over them, so a fragmentParams
        // entry with the same key wins.
        HashMap<String, String> params = new HashMap<>();
        //是否是单一评论编辑页
        if (isSingleInput()) {
            params.put("singleInput", "1");
        }
        //是否是单一全屏页
        if (isFullScreen()) {
            params.put("fullScreen", "1");
        }

        if (!TextUtils.isEmpty(CommentEnvironment.abBuckets)) {
            params.put("comment_ab_buckets", CommentEnvironment.abBuckets);
        }
        for (Map.Entry<String, String> entry : fragmentParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    private void createNewTNodeView() {
        // Sized to the screen width and contentHeight. It then replaces whatever pullDownLayout
        // holds, including the loading layout inflated in initView.
        tNodeView = TNodeView.a(activity, QinpaiConfig.getMsgCommentTnodeUrl("https://static.example/comment_tnode/1.0.1/main.json.json"), null, null, buildTNodeParams(), new PanelLoadListener(this));
        tNodeView.aB(CommentViewUtils.getScreenWidth(), contentHeight);
        pullDownLayout.removeAllViews();
        pullDownLayout.addView(tNodeView, new FrameLayout.LayoutParams(-1, -1));
    }

    private void initView() {
        pullDownLayout = new EnablePullDownFrameLayout(activity);
        if (!isPullDownCloseEnabled()) {
            pullDownLayout.setEnablePullDownToClose(false);
        }

        // Panel height is the screen height minus the subclass's top margin, for example 2400 -
        // 696 = 1704 px.
        contentHeight = CommentViewUtils.getScreenHeight() - getTopMargin();

        pullDownLayout.setBackgroundResource(R.drawable.comment_msg_bg);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                contentHeight, Gravity.BOTTOM);
        pullDownLayout.setLayoutParams(layoutParams);

        contentContainer = new LinearLayout(activity);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.setLayoutParams(contentLayoutParams);
        pullDownLayout.setAnimContainer(contentContainer);

        topSpacer = new View(activity);
        // Zero height with weight 1 makes the top spacer fill all space left in the vertical
        // container.
        topSpacerParams = new LinearLayout.LayoutParams(0, 0);
        topSpacerParams.weight = 1;

        bottomSpacer = new View(activity);
        bottomSpacer.setBackgroundColor(Color.WHITE);
        // Starts at zero height; the keyboard callbacks and updateInputState set it later.
        bottomSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

        // Loading placeholder that stays until a TNodeView replaces the pull-down layout's
        // children.
        LayoutInflater.from(activity).inflate(R.layout.comment_dialog_loading, pullDownLayout);

        //处理动画
        if (isPullDownCloseEnabled() && pullDownLayout != null) {
            float top = CommentViewUtils.getFloatValue(fragmentParams.get("animContainerOffset"));
            pullDownLayout.animateBizRoot(contentHeight, top);
        }

        if (isSingleInput()) {
            createTNodeView(null);
        } else {
            // Reuse needs the flag and a complete cache entry whose view still has an engine.
            boolean reUseEngine = canReuseEngine() && cachedEnginePair != null && cachedEnginePair.first != null
                && cachedEnginePair.second != null && cachedEnginePair.second.first != null
                && cachedEnginePair.second.first.getEngine() != null;
            if (reUseEngine) {
                HashMap reuseKey = buildReuseKey();
                HashMap oldReuseKey = cachedEnginePair.first;
                Pair<TNodeView, View> usedEngineContexts = cachedEnginePair.second;
                df usedEngine = usedEngineContexts.first.getEngine();

                // The two keys are compared by their string forms. On a mismatch the cached engine
                // is destroyed and the cache cleared, and a new view is built below.
                boolean equal = TextUtils.equals(reuseKey.toString(), oldReuseKey.toString());
                if (equal) {
                    reuseEngine(usedEngineContexts);
                    TLog.loge("CommentPanel", "reUseEngine true :" + oldReuseKey.toString());
                    if (CommentViewUtils.isDebug()) {
                        CommentViewUtils.showToast(activity, "V5.1");
                    }
                    // Returning here skips the attach-listener registration at the end of this
                    // method.
                    return;
                }
                destroyEngines(usedEngine, usedEngine);
                cachedEnginePair = null;
                TLog.loge("CommentPanel", "releaseEngine: " + oldReuseKey.toString());
            }
            createNewTNodeView();
            if (CommentViewUtils.isDebug()) {
                CommentViewUtils.showToast(activity, "V5");
            }
            TLog.loge("CommentPanel", "reUseEngine false");
        }

        // The listener goes on the first child of the activity's decor view. Removing it before
        // adding keeps a single registration.
        if (canReuseEngine()) {
            View decorView = (View) activity.getWindow().getDecorView();
            View rootView = ((ViewGroup) decorView).getChildAt(0);
            rootView.removeOnAttachStateChangeListener(attachStateListener);
            rootView.addOnAttachStateChangeListener(attachStateListener);
        }
    }

    public void updateInputState(EditText editText, boolean visible, Boolean keyboard) {
        this.editText = editText;

        // A null keyboard only records editText. Otherwise the value is stored in keyboardHidden
        // and the spacers and footer are adjusted.
        if (keyboard != null) {
            keyboardHidden = keyboard;
        }

        if (keyboard != null) {
            //高度修复
            if (keyboardShown) {
                topSpacerParams.weight = 0;
                topSpacerParams.height = topSpacer.getMeasuredHeight();
            }

            //键盘切表情页
            if (visible && !keyboard) {
                if (topSpacer.getMeasuredHeight() != 0) {
                    topSpacerParams.weight = 0;
                    topSpacerParams.height = topSpacer.getMeasuredHeight();
                }
                bottomSpacerParams.height = keyboardHeight;
            }

            //底部input容器
            if (footerView != null) {
                int newFooterBarHeight = calcKeyboardAreaHeight();
                if (footerView.getLayoutParams().height != newFooterBarHeight) {
                    footerView.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newFooterBarHeight));
                }
                // The footer is visible only when keyboard is true and visible is false.
                footerView.setVisibility(!visible && keyboard ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected void hideKeyboard() {
        // Acts only while keyboardShown is true and an editText is known, whose window token is
        // used.
        if (editText != null && keyboardShown) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean show, int height) {
        // A hide event counts as height 0 whatever is passed, and only shown heights are saved.
        // For example, showing with 780 stores 780 through l.t under the key the static block
        // looks up, and a later hide leaves it at 780.
        int realHeight = show ? height : 0;

        if (show && keyboardHeight != realHeight) {
            keyboardHeight = realHeight;
            l.t("CommentPanel_KeyboardHeight", keyboardHeight);
        }

        // Unpins the top spacer that updateInputState may have fixed, so it takes the slack again.
        topSpacerParams.weight = 1;
        topSpacerParams.height = 0;

        // When keyboardHidden is true, the bottom spacer collapses even while the keyboard is up.
        if (!keyboardHidden) {
            bottomSpacerParams.height = realHeight;
        } else {
            bottomSpacerParams.height = 0;
        }

        if (headerView != null) {
            if (show && !keyboardHidden) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
        // The layout params were changed in place, so a relayout is requested for them to take
        // effect.
        topSpacer.requestLayout();
        bottomSpacer.requestLayout();

        // Recorded after the layout change; updateInputState and hideKeyboard read it.
        keyboardShown = show;
        if (lastEngine != null) {
            dc ctx = lastEngine.avt();
            JSONObject e = new JSONObject();
            e.put("showKeyborad", show);
            e.put("showEmoji", false);
            lastEngine.sendMessage(0, ctx, "onKeyboardChange", null, e, null);
        }
    }

    @Deprecated
    @Override
    public void dismiss() {
        // A full-screen fragment closes and finishes the activity, and single-input closes at
        // once. The panel variant only starts the pull-down close animation.
        if (isFullScreen()) {
            closeFragment();
            activity.finish();
        } else if (isSingleInput()) {
            closeFragment();
        } else {
            if (pullDownLayout != null) {
                pullDownLayout.animateClose();
            }
        }
    }

    /**
     * 关闭当前评论Fragment
     */
    public void closeFragment() {
        // The keyboard is hidden first, while editText and keyboardShown still hold.
        hideKeyboard();
        // The close is reported only for panel fragments that have a sessionId, with interacted
        // taken from hasAnimParams.
        if (!TextUtils.isEmpty(sessionId) && !isSingleInput()) {
            JSONObject res = new JSONObject();
            res.put("openState", false);
            res.put("interacted", hasAnimParams);
            CommentJsBridge.notifyPanelState(sessionId, true, false, false, res);
        }

        //dialog的engine为了做缓存，在dialog销毁的时候不销毁真实的tnode对象
        if (canReuseEngine()) {
            if (engine != null) {
                dc ctx = engine.avt();
                engine.sendMessage(0, ctx, "onCachedEngine", null, null, null);
            }
        } else {
            destroyEngines(engine, lastEngine);
        }
        CommentPanelState.markClosed();
        // Exceptions from dismissing are printed and swallowed, so the resource release and
        // activity finish below still run.
        try {
            super.dismiss();
            dialogHelper.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommentResourceManager.getInstance().release();

        // A VCommentJSBaseActivity host is finished along with the fragment.
        if (activity instanceof VCommentJSBaseActivity) {
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because DialogFragment applies the style when it builds the dialog.
        setStyle(STYLE_NORMAL, R.style.Theme_CommentDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // getArguments must be non-null and hold bundleUrl, which becomes fragmentParams below.
        Bundle args = getArguments();
        String bundleUrl = args.getString("bundleUrl");

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.CommentWindowAnim);
                // The keyboard starts hidden, and ADJUST_NOTHING stops the window from resizing,
                // because the spacers make room for the keyboard themselves.
                window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                getDialog().setOnKeyListener(new DialogKeyListener(this));
            }
        }

        fragmentParams = CommentViewUtils.parseParams(bundleUrl);

        // Namespace config values overwrite URL parameters with the same key, each converted with
        // String.valueOf.
        JSONObject jsonObject = NamespaceConfigStore.getConfig(fragmentParams.get("namespace"));
        if (jsonObject != null) {
            Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                fragmentParams.put(key, value);
            }
        }

        if (fragmentParams.containsKey("tnodedsl")) {
            pageUrl = fragmentParams.get("tnodedsl");
        }

        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = "http://h5.example/tnode/index.htm?tnode=page_comment";
        }

        CommentEnvironment.setProperty("cmt_ns", fragmentParams.get("namespace"));
        CommentEnvironment.setProperty("cmt_src_type", fragmentParams.get("commentSourceType"));
        CommentEnvironment.setProperty("cmt_src_page", fragmentParams.get("pageName"));

        sessionId = fragmentParams.get("sessionId");
        hasAnimParams = fragmentParams.containsKey("animContainerOffset") && fragmentParams.containsKey("animTop");

        rootLayout = new FrameLayout(activity);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Without animation params, and when not full screen, the background fades from
        // transparent to translucent black over 150 ms after a 150 ms delay.
        if (!hasAnimParams && !isFullScreen()) {
            final ObjectAnimator animator = ObjectAnimator.ofInt(rootLayout, "backgroundColor", Color.TRANSPARENT,
                    Color.parseColor("#88000000"));
            animator.setDuration(150);
            animator.setStartDelay(150);
            animator.setEvaluator(new ArgbEvaluator());
            animator.start();
        } else {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        CommentPanelState.markOpened();
        // Order matters: engine registration must precede initView, which builds TNodeViews, and
        // initView must precede setupContentView, which adds the views it created to rootLayout.
        initEngineOnce();
        initView();
        setupContentView();
        // The keyboard watcher observes rootLayout and reports to onKeyboardVisibilityChanged.
        dialogHelper = new KeyboardStateHelper(activity, rootLayout);
        dialogHelper.getKeyboardWatcher().setListener(this);
        TraceCompat.endSection();
        return rootLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // lastEngine is paused separately only when it is a different object, so a shared engine
        // is paused once.
        if (engine != null) {
            engine.onPause();
        }
        if (lastEngine != null && lastEngine != engine) {
            lastEngine.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same identity check as onPause keeps a shared engine from being resumed twice.
        if (engine != null) {
            engine.onResume();
        }
        if (lastEngine != null && lastEngine != engine) {
            lastEngine.onResume();
        }
    }

}
