/*
 * Hosts the publish page. onCreate reads the launch URI into the shared BizParams, builds the
 * views and registers TNode modules and components. It then loads the form definition in one of
 * three ways (query params only, a built-in native form, or a render API request) and renders it
 * in a TNodeView. Material from the launch intent and from activity results goes through
 * PublishActionHandler into the render engine as an "onDataChange" message, and also to a bound
 * UmiPublishService once it is ready. Results that arrive before the first render wait in
 * pendingResultAction. A static flag lets only one instance run, and onDestroy tears down the
 * shared singletons and cancels the gear tasks keyed on this activity.
 */
package com.taobao.umipublish.tnode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewFactory;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tixel.gear.core.GearManager;
import com.taobao.umipublish.ResourceIds;
import com.taobao.umipublish.ayscpublish.UmiPublishService;
import com.taobao.umipublish.ayscpublish.monitor.PublishMonitor;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.data.request.DefaultUmiRequest;
import com.taobao.umipublish.extension.ModuleRegistrar;
import com.taobao.umipublish.extension.PublishActionHandler;
import com.taobao.umipublish.extension.PublishExitHandler;
import com.taobao.umipublish.extension.ReleasableResource;
import com.taobao.umipublish.extension.ServiceLocator;
import com.taobao.umipublish.framework.ChangeListener;
import com.taobao.umipublish.tnode.component.QpGridComponent;
import com.taobao.umipublish.tnode.component.RichTextComponent2;
import com.taobao.umipublish.tnode.module.ResultHolder;
import com.taobao.umipublish.tnode.module.UmiPublisherModule;
import com.taobao.umipublish.tnode.module.UmiTNodeAppCompatModule;
import com.taobao.umipublish.tnode.module.UmiTNodeNavModule;
import com.taobao.umipublish.tnode.ui.UmiPublishLoadingDialog;
import com.taobao.umipublish.util.AppMonitorReporter;
import com.taobao.umipublish.util.ObjectCache;
import com.taobao.umipublish.util.ObjectUtils;
import com.taobao.umipublish.util.ParamsHelper;
import com.taobao.umipublish.util.PublishConfig;
import com.taobao.umipublish.util.ReportUtils;
import com.taobao.umipublish.util.ScreenUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as the TNodeView render listener, so onRendered and onRenderFailed drive the loading view,
 * the placeholder and deferred data. It also implements the LoadingView2 interface nested in
 * UmiTNodeAppCompatModule, backed here by a dialog fragment.
 */
public class UmiTNodePublishActivity extends AppCompatActivity implements TNodeView.RenderListener, UmiTNodeAppCompatModule.LoadingView2 {

    /**
     * Parsed once when the class loads and used as the action bar background in setActionBarTitle.
     */
    private static final int actionBarBackgroundColor = Color.parseColor("#FAFAFA");

    /**
     * True only when the launch URI path is one of the two record paths. In that case
     * launchRecordPage opens the recorder right after the form starts loading.
     */
    private boolean recordPage = false;
    /**
     * Comes from the "tnodeUrl" param or, when that is empty, from PublishConfig for the biz code.
     * It is passed to TNodeView.create and named in render failure reports.
     */
    private String tNodeUrl;
    private FrameLayout loadingView;
    private UmiPublishLoadingDialog loadingDialog;
    private View placeholderView;
    private TNodeView tNodeView;
    /**
     * Set when the recorder is launched. The first 210 result then decides whether the page stays
     * open: without extras the activity finishes.
     */
    private boolean awaitingRecordResult = false;

    JSONObject pendingData = null;
    /**
     * Stays false until onRendered. While false, onActivityResult defers data instead of pushing
     * it, because pushDataToEngine drops data while tNodeView or its engine is null.
     */
    private boolean pageRendered = false;
    /**
     * Makes onRendered push the launch intent's material only on its first call.
     */
    private boolean intentHandled = false;
    /**
     * Holds elapsedRealtime at a normal onCreate. It stays 0 when onCreate exits early for a
     * duplicate instance, and onDestroy relies on that to skip teardown.
     */
    private long loadStartTime = 0;
    /**
     * Package-visible. pushDataToEngine forwards data here only when publishServiceReady is true
     * and this is non-null.
     */
    UmiPublishService publishService;
    boolean publishServiceReady = false;
    /**
     * Copied from isAsyncMergeVideo in onCreate. It gates binding, unbinding and the
     * keep-screen-on flag in onResume and onPause.
     */
    private boolean serviceBound;
    /**
     * Holds at most one deferred result. A second 210 result before rendering replaces the first,
     * and onRendered runs it and then clears it.
     */
    private Runnable pendingResultAction;

    /**
     * Observes ResultHolder.callbackQueue from onCreate until onDestroy removes it.
     */
    private ChangeListener<com.alibaba.fastjson.JSONObject> dataListener = new DataChangeListener(this);
    private final ServiceConnection serviceConnection = new PublishServiceConnection(this);
    /**
     * Static, so it is shared by every instance of this activity. It is volatile so a write is
     * seen by other threads. While it is true, a new onCreate finishes at once.
     */
    private static volatile boolean instanceRunning = false;


    /**
     * Target of the lambda that onActivityResult stores when a result arrives before the page has
     * rendered.
     */
    private void dispatchIntentData(Intent data) {
        handleIntentData(data);
    }

    /**
     * Re-sends every non-null activity result as the local broadcast
     * "action.umi.onactivity.result". It copies all result extras and adds requestCode and
     * resultCode, so receivers in this process can react to results of any request code.
     */
    private static void broadcastActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        Intent updateMaterial = new Intent("action.umi.onactivity.result");
        updateMaterial.putExtras(data);
        updateMaterial.putExtra("requestCode", requestCode);
        updateMaterial.putExtra("resultCode", resultCode);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(updateMaterial);
    }

    /**
     * Builds the engine input as {"data": data, "url_params": urlParams}. "data" is omitted when
     * null, which is the dis_render path. The view is created against the fixed relative page
     * "./umi_publish_page.json" and fills the container.
     */
    final void renderTNode(com.alibaba.fastjson.JSONObject data, com.alibaba.fastjson.JSONObject urlParams) {
        com.alibaba.fastjson.JSONObject input = new com.alibaba.fastjson.JSONObject();
        if (data != null) {
            input.put("data", data);
        }
        input.put("url_params", urlParams);
        Map<String, Object> extras = new HashMap<>();
        PublishActionHandler handler = ServiceLocator.getService(PublishActionHandler.class);
        Intent intent = getIntent();
        // Material from the launch intent goes into the creation extras here. handleIntentData
        // pushes the same intent again as a message on the first onRendered.
        if (handler != null && intent != null && intent.getExtras() != null) {
            Map<String, String> params = BizParams.getInstance().getParams();
            extras.putAll(handler.extractMaterialData(intent, params));
        }
        tNodeView = TNodeView.create(this, tNodeUrl, "./umi_publish_page.json", input, extras, this);
        ViewGroup root = (ViewGroup) findViewById(ResourceIds.id.fl_tnode_container);
        root.addView(tNodeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Width is the screen width. Height comes from getContentHeight, which subtracts the
        // system bars and the action bar.
        tNodeView.setViewportSize(ScreenUtils2.getScreenWidth(UmiTNodePublishActivity.this), getContentHeight());
    }

    /**
     * An existing non-empty "umi_pub_session" is kept. Only a missing or empty one is replaced
     * with a random UUID, so repeated calls keep one id per BizParams session.
     */
    private void ensureSessionId(BizParams bizParams) {
        if (!TextUtils.isEmpty(bizParams.getParam("umi_pub_session"))) {
            return;
        }
        bizParams.putParam("umi_pub_session", UUID.randomUUID().toString());
    }

    /**
     * Reads "umi_publish_result" from this activity's own intent, defaulting to RESULT_CANCELED.
     * "umi_publish_success_data" is attached only when the result equals RESULT_OK. finish() calls
     * this, so every finish broadcasts.
     */
    private static void sendPublishResult(Activity activity) {
        Intent publishSucResult = new Intent("action.umi.publish.result");
        publishSucResult.putExtra("umi_publish_result", activity.getIntent().getIntExtra("umi_publish_result", Activity.RESULT_CANCELED));
        if (activity.getIntent().getIntExtra("umi_publish_result", Activity.RESULT_CANCELED) == Activity.RESULT_OK) {
            publishSucResult.putExtra("umi_publish_success_data", activity.getIntent().getStringExtra("umi_publish_success_data"));
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(publishSucResult);
    }

    /**
     * Must run before super.onCreate so the theme applies when the window content is created. The
     * flags lay content out under a transparent status bar with dark status icons.
     * setStatusBarColor exists only from Lollipop, hence the version check.
     */
    private void applyFullScreenTheme() {
        setTheme(ResourceIds.style.UmiFullScreenTheme);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * UmiPublisherModule.GEAR_TASK_MAP is keyed by this activity's hashCode. Each listed task id
     * is cancelled, then the entry is removed so the map does not keep ids for a destroyed
     * activity.
     */
    private void cancelGearTasks() {
        int activityHash = hashCode();
        List<Integer> taskIds = UmiPublisherModule.GEAR_TASK_MAP.get(activityHash);
        if (taskIds == null || taskIds.isEmpty()) {
            return;
        }
        for (Integer taskId : taskIds) {
            GearManager.INSTANCE.cancel(taskId);
        }
        UmiPublisherModule.GEAR_TASK_MAP.remove(activityHash);
    }

    /**
     * Without a data URI this returns before BizParams.init. tNodeUrl then stays null, recordPage
     * stays false and no session id is set.
     */
    private void parseLaunchIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();

        BizParams.getInstance().init(this, data);

        String tnodeUrl = BizParams.getInstance().getParam("tnodeUrl");

        String path = data.getPath();
        // For example, the path "/umi/record.html" sets recordPage, while "/umi/publish.html"
        // leaves it false. The query string is not part of getPath, so it does not affect the
        // match.
        recordPage =
                TextUtils.equals(path, "/umi/record.html") ||
                        TextUtils.equals(path, "/umi/tnoderecord.html");

        // An empty "tnodeUrl" param falls back to the configured URL for the biz code.
        tNodeUrl = TextUtils.isEmpty(tnodeUrl) ? PublishConfig.getTnodeUrl(BizParams.getInstance().getBizCode()) : tnodeUrl;

        // Runs after BizParams.init, which would otherwise reset the params this writes into.
        ensureSessionId(BizParams.getInstance());

    }

    /**
     * Called from setActionBarTitle. The bar is hidden only when "umi_navbar_hidden" is exactly
     * "true".
     */
    private void hideActionBarIfNeeded() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        BizParams bizParams = BizParams.getInstance();
        if (bizParams.isParamEqual("umi_navbar_hidden", "true")) {
            actionBar.hide();
        }
    }

    /**
     * Mirror of hideActionBarIfNeeded, used after load or render failures so the bar returns
     * around the retry placeholder unless the param hides it.
     */
    private void showActionBarIfNeeded() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        BizParams bizParams = BizParams.getInstance();
        if (!bizParams.isParamEqual("umi_navbar_hidden", "true")) {
            actionBar.show();
        }
    }

    /**
     * Opens the launch URI again through BizParams.navigate with request code 210.
     * onActivityResult matches that code to pick up the recorded material.
     */
    private void launchRecordPage() {
        if (!recordPage) {
            return;
        }
        awaitingRecordResult = true;
        String dataString = getIntent() != null ? getIntent().getDataString() : null;
        BizParams.getInstance().navigate(dataString, 210);
    }

    /**
     * Format is the 14-digit local timestamp, a dash, then 6 random alphanumerics. That makes 21
     * characters, for example "YYYYMMDDhhmmss-aB3xQ9". It fills the built-in form's session
     * "__native_uuid__".
     */
    private static String generateRequestId() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getCurrentDateFormat());
        buffer.append("-");
        buffer.append(getRandomString(6));
        return buffer.toString();
    }

    // Renders without form data, with the built-in form, or with the form requested from the server.
    private void loadPublishForm() {
        DefaultUmiRequest request = new DefaultUmiRequest();
        BizParams bizParams = BizParams.getInstance();
        JSONObject queryParams = ParamsHelper.buildParams(bizParams.getParams());

        // True when dis_render is "1", when hardcore render data is enabled, or when publish_unify
        // is "1". The first branch below takes dis_render, so the second runs only for the other
        // two cases. For example, dis_render "0" with publish_unify "1" renders the built-in form.
        boolean renderDirectly =
                "1".equals(bizParams.getParam("dis_render")) ||
                        (PublishConfig.isHardcoreRenderDataEnabled() || "1".equals(bizParams.getParam("publish_unify")));

        if ("1".equals(bizParams.getParam("dis_render"))) {

            // Renders with url_params only, so the page gets no form definition from this
            // activity.
            renderTNode(null, com.alibaba.fastjson.JSONObject.parseObject(queryParams.toString()));

        } else if (renderDirectly) {

            // String.format fills the first %s (globalConfig.formName) with the biz code and the
            // second (session.__native_uuid__) with generateRequestId. Any literal percent sign
            // added to this template must be written as %% or the call will throw or misformat.
            renderTNode(JSON.parseObject(String.format("{\"componentDefine\":{\"textInputComponent\":{\"url\":\"test1\",\"id\":\"textInputComponent\",\"version\":\"1.0\",\"name\":\"textInputComponent\",\"md5\":\"test1\",\"componentType\":\"native\"},\"topicSelectComponent\":{\"id\":\"topicSelectComponent\",\"name\":\"topicSelectComponent\",\"componentType\":\"native\"},\"submitComponent\":{\"id\":\"submitComponent\",\"name\":\"submitComponent\",\"componentType\":\"native\"},\"multiMediaComponent\":{\"id\":\"multiMediaComponent\",\"name\":\"multiMediaComponent\",\"componentType\":\"native\"},\"poiComponent\":{\"id\":\"poiComponent\",\"name\":\"poiComponent\",\"componentType\":\"native\"},\"standardCover\":{\"id\":\"standardCover\",\"name\":\"standardCover\",\"componentType\":\"native\"},\"goodsSelectComponent\":{\"id\":\"goodsSelectComponent\",\"name\":\"goodsSelectComponent\",\"componentType\":\"native\"},\"pushWeitao\":{\"id\":\"pushWeitao\",\"name\":\"pushWeitao\",\"componentType\":\"native\"}},\"globalConfig\":{\"disableFormTypeSwitch\":\"1\",\"formName\":\"%s\",\"version\":\"4\"},\"formName\":\"PUBLISH_FORM__NATIVE\",\"layout\":{\"windows\":{},\"page\":{\"footer\":[{\"type\":\"item\",\"componentRef\":\"submit\"}],\"header\":[],\"body\":[{\"type\":\"item\",\"componentRef\":\"body\"},{\"type\":\"item\",\"componentRef\":\"standardCover\"},{\"type\":\"item\",\"componentRef\":\"title\"},{\"type\":\"item\",\"componentRef\":\"cpvlabels\"},{\"type\":\"item\",\"componentRef\":\"item\"},{\"type\":\"item\",\"componentRef\":\"location\"},{\"type\":\"item\",\"componentRef\":\"pushWeitao\"}]}},\"reload\":\"true\",\"result\":{\"success\":\"true\"},\"componentInstance\":{\"submit\":{\"async\":\"false\",\"component\":\"submitComponent\",\"id\":\"submit\",\"properties\":{\"border\":{\"radius\":\"45\"},\"position\":{\"bottom\":\"25\",\"left\":\"55\"},\"iconEnable\":\"true\",\"iconUrl\":\"https://img.example/tfs/TB1GpXbk7P2gK0jSZPxXXacQpXa-54-56.png\",\"bgColors\":[\"#FFB136\",\"#FF2A60\"],\"size\":{\"width\":\"640\",\"height\":\"90\"},\"text\":\"\u53d1\u5e03\",\"fontStyle\":\"normal\",\"background\":{\"color\":[\"#FFB136\",\"#FF2A60\"]},\"disableButtonShadow\":\"false\"},\"submit\":\"true\",\"submitInfo\":{\"api\":\"mtop.taobao.content.publish.native.submit\",\"apiVersion\":\"1.0\",\"params\":{}}},\"cpvlabels\":{\"submit\":\"true\",\"input\":\"\",\"async\":\"false\",\"id\":\"cpvlabels\",\"component\":\"topicSelectComponent\",\"properties\":{\"contentHint\":\"\u70b9\u51fb\u9009\u62e9\",\"guide\":\"\u5185\u5bb9\u7c7b\u578b\",\"bizUrl\":\"https://pages.example/app/mtb/app-onion-note-weex/pages/common-cpv-selector?wh_weex=true&wx_navbar_hidden=true&bizLine=guang&groupId=131\",\"hidden\":\"false\"},\"rules\":[]},\"location\":{\"submit\":\"true\",\"input\":{},\"async\":\"false\",\"id\":\"location\",\"component\":\"poiComponent\",\"properties\":{\"contentHint\":\"\u70b9\u51fb\u6dfb\u52a0\",\"title\":\"\u4f4d\u7f6e\",\"hidden\":\"false\"},\"rules\":[]},\"title\":{\"submit\":\"true\",\"input\":\"\",\"async\":\"false\",\"id\":\"title\",\"component\":\"textInputComponent\",\"properties\":{\"padding\":{\"right\":0,\"top\":10,\"left\":0,\"bottom\":0},\"hint\":\"\u5199\u4e00\u4e2a\u6709\u8da3\u7684\u6807\u9898\uff0c\u53ef\u4ee5\u589e\u52a0\u89c6\u9891\u88ab\u63a8\u8350\u7684\u6982\u7387\uff5e\",\"showTextCount\":\"false\",\"hidden\":\"false\"},\"rules\":[{\"type\":\"string\",\"message\":\"\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a\",\"required\":\"true\"},{\"max\":\"200\",\"type\":\"string\",\"message\":\"\u6587\u5b57\u957f\u5ea6\u592a\u957f, \u8981\u6c42\u957f\u5ea6\u6700\u591a\u4e3a200\"}]},\"standardCover\":{\"submit\":\"true\",\"input\":{},\"async\":\"false\",\"id\":\"standardCover\",\"component\":\"standardCover\",\"properties\":{\"hidden\":\"false\"},\"rules\":[{\"ratio\":\"origin\",\"message\":\"\u7f3a\u5c11\u539f\u6bd4\u4f8b\u5c01\u9762\u56fe\",\"key\":\"origin\",\"type\":\"object\",\"required\":\"true\",\"index\":\"0\"},{\"ratio\":\"1:1\",\"message\":\"\u7f3a\u5c111:1\u6bd4\u4f8b\u5c01\u9762\u56fe\",\"key\":\"1:1\",\"type\":\"object\",\"required\":\"true\",\"index\":\"1\"}]},\"pushWeitao\":{\"submit\":\"true\",\"input\":\"true\",\"async\":\"true\",\"id\":\"pushWeitao\",\"component\":\"pushWeitao\",\"properties\":{\"hidden\":\"false\",\"activeTitle\":\"\u63a8\u9001\u5230\u5fae\u6dd8\",\"unselectedIconUrl\":\"https://img.example/tfs/TB1JpHRFGL7gK0jSZFBXXXZZpXa-200-200.png\",\"disableTitle\":\"\u63a8\u9001\u5230\u5fae\u6dd8\uff08\u4eca\u5929\u5df2\u5230\u4e0a\u9650\uff09\",\"html\":\"\u63a8\u9001\u5230\u5fae\u6dd8\",\"disableIconUrl\":\"https://img.example/tfs/TB1NE_UFQP2gK0jSZPxXXacQpXa-200-200.png\",\"selectedIconUrl\":\"https://img.example/tfs/TB1PhPZFHH1gK0jSZFwXXc7aXXa-200-200.png\",\"disabled\":\"false\"},\"rules\":[]},\"body\":{\"submit\":\"true\",\"input\":[],\"async\":\"false\",\"id\":\"body\",\"component\":\"multiMediaComponent\",\"properties\":{\"padding\":{\"right\":0,\"top\":12,\"left\":0,\"bottom\":0},\"recordUrl\":\"h5.example/taopai/tpdefault.html?biz_scene=qn_video&media_type=video&record_ratio_off=0&preset_record_aspect=0&shot_ratio=1111&speed_change_off=0&back_camera=1&max_duration=15&record_filter_off=0&record_decals_off=0&record_music_off=0&show_video_pick=1&record_preview_off=0&edit_filter_off=0&edit_cut_off=0&forbid_music_entry=0&subtitle_effect_off=0&special_effect_off=0&edit_cover_off=0&m_template_id=54001&biz_line=video_plus\",\"hidden\":\"true\"},\"rules\":[]},\"item\":{\"submit\":\"true\",\"input\":[],\"async\":\"false\",\"id\":\"item\",\"component\":\"goodsSelectComponent\",\"properties\":{\"contentHint\":\"\u9009\u62e9\u5b9d\u8d1d\",\"openType\":\"page\",\"bizUrl\":\"https://pages.example/app/mtb/app-onion-note-weex/pages/common-goods-selector?wh_weex=true&wx_navbar_hidden=true\",\"hidden\":\"false\"},\"rules\":[{\"max\":\"10\",\"type\":\"array\",\"message\":\"\u6700\u591a\u9009\u62e910\u4e2a\u5b9d\u8d1d\u54e6\"}]}},\"session\":{\"__native_uuid__\":\"%s\"},\"asyncApi\":{\"api\":\"mtop.taobao.content.publish.native.async\",\"apiVersion\":\"1.0\",\"params\":{}},\"protocalVersion\":\"1.0\"}",
                    bizParams.getBizCode(), generateRequestId())), com.alibaba.fastjson.JSONObject.parseObject(queryParams.toString()));

        } else {

            // Asks the configured render API for the form. The query params are sent as the
            // request body and also handed to DataRequestCallback along with this activity. The
            // session id is "umi_content_id", defaulting to an empty string.
            String version = PublishConfig.getRenderApiVersion();
            JSONObject originalData = queryParams;

            String sessionId = bizParams.getParamOrDefault("umi_content_id", "");

            DataRequestCallback callback = new DataRequestCallback(this, originalData);
            String api = PublishConfig.getRenderApi();
            String bizCode = bizParams.getBizCode();
            request.execute(api, version, bizCode, sessionId, originalData, callback);
        }
    }


    /**
     * onCreate calls this after ServiceLocator.init, because it looks up ModuleRegistrar and
     * ReleasableResource there. It runs before loadPublishForm creates the TNodeView, so the
     * "$umipublisher", "$UmiNav" and "$UmiAppcompat" modules and the "umitextarea" and "qpgrid"
     * components are registered before any page renders.
     */
    private void registerComponents() {
        RenderManager.initialize(this);
        RenderManager.registerAcType("$umipublisher", UmiPublisherModule.class);
        RenderManager.registerAcType("$UmiNav", UmiTNodeNavModule.class);
        RenderManager.registerAcType("$UmiAppcompat", UmiTNodeAppCompatModule.class);
        RenderManager.registerComponent("umitextarea", RichTextComponent2.class);
        RenderManager.registerComponent("qpgrid", QpGridComponent.class);

        ModuleRegistrar registrar = ServiceLocator.getService(ModuleRegistrar.class);
        if (registrar != null) {
            registrar.registerModules();
        }
        ReleasableResource releasable = ServiceLocator.getService(ReleasableResource.class);
        if (releasable != null) {
            releasable.release();
        }
    }

    /**
     * Hides the inline loading layout from the activity layout. This is separate from
     * loadingDialog, which showLoadingMessage and hideLoading manage.
     */
    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    private void onViewsReady() {

    }

    // handle action from users.
    private void showCancelDialog() {
        // Three paths. When isQinpaiBiz, the handler builds a dialog that is shown only if
        // non-null, and confirming it calls onCloseRequested. Otherwise the handler shows its own
        // dialog, which calls onCancelConfirmed. With no handler registered, a plain AlertDialog
        // is shown.
        PublishExitHandler exitHandler = ServiceLocator.getService(PublishExitHandler.class);
        if (exitHandler != null) {
            if (ServiceLocator.isQinpaiBiz()) {
                Dialog customDialog = exitHandler.createExitDialog(this,
                        this::onCloseRequested,
                        null);
                if (customDialog != null) {
                    customDialog.show();
                }
            } else {
                exitHandler.showExitDialog(this, this::onCancelConfirmed, null);
            }
        }else{
            AlertDialog.Builder cancelDialog = new AlertDialog.Builder(this, 3);
            cancelDialog.setTitle(ResourceIds.string.str_umi_publish_cancel_query);
            cancelDialog.setPositiveButton(ResourceIds.string.str_umi_publish_confirm, new FinishOnClickListener(this));
            cancelDialog.setNegativeButton(ResourceIds.string.str_umi_publish_cancel, null);
            cancelDialog.setCancelable(true);
            cancelDialog.create().show();
        }
    }

    /**
     * Both callbacks finish the activity, which broadcasts the publish result through the finish
     * override.
     */
    private void onCancelConfirmed() {
        finish();
    }

    private void onCloseRequested() {
        finish();
    }

    // Retry action of the placeholder view.
    private void retryLoadPublishForm() {
        // Hidden before reloading. If the load or render fails again, onDataRequestFailed or
        // onRenderFailed shows it again.
        placeholderView.setVisibility(View.GONE);
        loadPublishForm();
    }

    /**
     * The form data could not be loaded: the loading view goes and the placeholder offers a
     * retry.
     */
    final void onDataRequestFailed() {
        hideLoadingView();
        showActionBarIfNeeded();
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Real screen height minus the status bar, the action bar and, when present, the navigation
     * bar. For example 2400 - 80 - 150 - 120 = 2050 px.
     */
    private int getContentHeight() {
        return ScreenUtils2.getRealScreenHeight(this) - ScreenUtils2.getStatusBarHeight(this) - ScreenUtils2.getActionBarHeight(this) - (ScreenUtils2.hasNavigationBar(this) ? ScreenUtils2.getNavigationBarHeight(this) : 0);
    }

    private static String getCurrentDateFormat() {
        // A new formatter on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    /**
     * Each character is drawn independently from the 62-character alphabet. nextInt(62) returns 0
     * to 61, so every index is valid; a length of 0 yields "".
     */
    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            buffer.append(str.charAt(number));
        }
        return buffer.toString();
    }

    /**
     * The placeholder exists only when AdapterHub provides a view factory that returns a view. It
     * is added full size over the root layout, starts hidden, and its retry callback reloads the
     * form.
     */
    private void initViews() {
        loadingView = findViewById(ResourceIds.id.umi_publish_loading_view);

        AdapterHub adapterHub = AdapterHub.getInstance();
        ViewFactory viewFactory = adapterHub.getViewFactory();
        if (viewFactory != null) {
            placeholderView = viewFactory.createPlaceholder(this, () -> {
                retryLoadPublishForm();
            });

            if (placeholderView != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                FrameLayout root = findViewById(ResourceIds.id.umi_activity_root_view);
                root.addView(placeholderView, layoutParams);
                placeholderView.setVisibility(View.GONE);
            }
        }

        setActionBarTitle("发布");

        // Currently a no-op hook after view setup.
        onViewsReady();
    }

    /**
     * Colors the whole title with a full-length span, enables the up button and sets the
     * background. It then re-applies the "umi_navbar_hidden" rule, so setting a title never
     * reveals a bar that the params hide.
     */
    public void setActionBarTitle(String title) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

            SpannableString spannableString = new SpannableString(title);
            ForegroundColorSpan titleRed = new ForegroundColorSpan(getResources().getColor(ResourceIds.color.cl_umi_publish_action_bar_color));
            spannableString.setSpan(titleRed, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            supportActionBar.setTitle(spannableString);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(actionBarBackgroundColor));
        }
        hideActionBarIfNeeded();
    }

    /**
     * Needs both intent extras and a registered PublishActionHandler. The handler turns the intent
     * plus the current BizParams into material JSON, which is then pushed to the engine.
     */
    public void handleIntentData(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        PublishActionHandler handler = ServiceLocator.getService(PublishActionHandler.class);
        if (handler == null) {
            return;
        }
        Map<String, String> params = BizParams.getInstance().getParams();

        com.alibaba.fastjson.JSONObject materialData = handler.extractMaterialData(data, params);
        pushDataToEngine(materialData);
    }

    /**
     * Silently drops data until the TNodeView and its engine exist. Data goes to the current page
     * as "onDataChange", then to the publish service once it is bound and ready. Every pushed
     * payload is also recorded by PublishMonitor.
     */
    public void pushDataToEngine(com.alibaba.fastjson.JSONObject data) {
        if (tNodeView == null || tNodeView.getEngine() == null || data == null) {
            return;
        }
        RenderManager engine = tNodeView.getEngine();
        engine.sendMessage(0, engine.getCurrentPage(), "onDataChange", null, data, null);
        if (publishServiceReady && publishService != null) {
            publishService.startPublish(engine, data);
        }
        PublishMonitor.getInstance().recordParams(data);
    }

    // callback from tnode.
    @Override
    public void onRenderFailed() {
        // Same recovery as onDataRequestFailed: hide the loader, bring back the action bar and
        // show the retry placeholder. The failure is then reported with tNodeUrl, or an empty
        // string when it is null.
        hideLoadingView();
        showActionBarIfNeeded();

        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }

        ReportUtils.reportStat("UmiPublish", "TNodeRenderFailed", "", BizParams.getInstance().getParams());
        AppMonitorReporter.reportRenderFail(
                "tnode_layout_error",
                "tnode加载失败：" + ObjectUtils.defaultIfNull(tNodeUrl, ""));
        PublishMonitor.getInstance().reportError("tnode_layout_error:" + tNodeUrl);
    }

    @Override
    public void onRendered(LayoutNode layoutNode) {
        // Reported on each call after a normal onCreate. For example, a start at 1000 ms and a
        // render at 2500 ms sends consume_time "1500".
        if (loadStartTime > 0) {
            Map<String, String> stats = new HashMap<>();
            stats.put("consume_time", String.valueOf(SystemClock.elapsedRealtime() - loadStartTime));
            stats.put("page", "publish");
            ReportUtils.reportEvent("monitor", "monitor", "monitor", "page_load", "", stats);
        }
        hideLoadingView();
        pageRendered = true;

        // The deferred activity result is pushed before the launch intent's material, after
        // pageRendered is set. It is cleared after running, so it runs only once.
        Runnable action = pendingResultAction;
        if (action != null) {
            action.run();
            pendingResultAction = null;
        }
        // The flag is set before handling, so a later onRendered does not push the launch material
        // again.
        if (!intentHandled) {
            intentHandled = true;
            handleIntentData(getIntent());
        }
    }


    @Override
    public void showLoadingMessage(String message, boolean clickable) {
        // Dismisses any shown dialog before showing again, and reuses one dialog instance across
        // calls. An empty or null message falls back to a default loading text.
        hideLoading();
        if (loadingDialog == null) {
            loadingDialog = new UmiPublishLoadingDialog();
        }
        loadingDialog.setCancelable(!clickable);
        loadingDialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        loadingDialog.show(getSupportFragmentManager(), "umi_loading_dialog");
    }

    /**
     * Every finish goes through here, including the early finish of a duplicate instance in
     * onCreate, so each one sends the publish result broadcast.
     */
    @Override
    public void finish() {
        sendPublishResult(this);
        super.finish();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Intent intent = data;
        if (requestCode == 210) {
            if (awaitingRecordResult) {
                if (data == null || data.getExtras() == null) {
                    finish();
                    return;
                }
                awaitingRecordResult = false;
            }
            if (pageRendered) {
                handleIntentData(data);
            } else {
                pendingResultAction = () -> dispatchIntentData(intent);
            }
        }
        // Runs for every request code, after the 210 handling unless that branch finished the
        // activity.
        broadcastActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate still runs before the duplicate check, since an Activity whose onCreate
        // skips super throws when it is created.
        applyFullScreenTheme();
        super.onCreate(savedInstanceState);

        // loadStartTime stays 0 on this path, so onDestroy leaves the running instance's static
        // flag and shared singletons alone.
        if (instanceRunning) {
            finish();
            return;
        }

        loadStartTime = SystemClock.elapsedRealtime();
        instanceRunning = true;
        setContentView(ResourceIds.layout.activity_umi_tnode_publish);
        pendingData = null;

        // Fills BizParams from the URI before the views, the form load, the record launch and the
        // stats below read it.
        parseLaunchIntent();

        ServiceLocator.init(this);
        initViews();
        registerComponents();

        PublishExitHandler exitHandler = ServiceLocator.getService(PublishExitHandler.class);
        if (exitHandler != null) {
            exitHandler.onPageStart();
        }
        // The form load starts before the recorder is launched. A recorder result that returns
        // before the page renders is deferred rather than lost.
        loadPublishForm();
        launchRecordPage();
        ResultHolder.callbackQueue.addObserver(dataListener);

        ReportUtils.reportStat("UmiPublish", "UmiPublishStart", "", BizParams.getInstance().getParams());

        // BIND_AUTO_CREATE creates the service if it is not running. unbindService in onDestroy is
        // called only when this is true.
        serviceBound = BizParams.getInstance().isAsyncMergeVideo();
        if (serviceBound) {
            Intent publishServiceIntent = new Intent(this, UmiPublishService.class);
            bindService(publishServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }

        PublishMonitor.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs only for an instance that passed the duplicate check in onCreate.
        super.onDestroy();
        if (loadStartTime == 0) {
            return;
        }
        // Readiness is cleared after unbinding, so pushDataToEngine stops forwarding to the
        // service.
        if (serviceBound) {
            unbindService(serviceConnection);
            publishServiceReady = false;
        }
        instanceRunning = false;
        if (tNodeView != null && tNodeView.getEngine() != null) {
            tNodeView.getEngine().onDestroy();
        }
        // The exit handler is fetched and cleaned up before ServiceLocator.clear, which runs
        // below.
        PublishExitHandler exitHandler = ServiceLocator.getService(PublishExitHandler.class);
        if (exitHandler != null) {
            exitHandler.clearUgcData();
        }
        // Clears process-wide state shared with the next publish session: the object cache,
        // registered services and BizParams.
        ObjectCache.clear();
        ServiceLocator.clear();
        BizParams.getInstance().destroy();
        ResultHolder.callbackQueue.removeObserver(dataListener);
        // Cancels the gear tasks stored under this activity's hashCode.
        cancelGearTasks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showCancelDialog();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The keep-screen-on flag is held only between onResume and onPause, and only while the
        // publish service is bound. The engine gets the matching pause and resume calls.
        super.onPause();
        if (serviceBound) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (tNodeView != null && tNodeView.getEngine() != null) {
            tNodeView.getEngine().onPause();
        }
    }

    @Override
    protected void onResume() {
        // Adds keep-screen-on again on resume when bound and resumes the engine once it exists.
        super.onResume();
        if (serviceBound) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (tNodeView != null && tNodeView.getEngine() != null) {
            tNodeView.getEngine().onResume();
        }
    }

}
