/*
 * Base for the capture flow's activities. At creation it reads TaopaiParams either from a
 * serialized extra or from the intent's URI, and it builds the session, tracking mission and
 * upload client before super.onCreate. It finishes early when no params could be read or when
 * isParamsAvailable rejects the intent. Lifecycle events are forwarded to the session, which is
 * closed in onDestroy. goNext chooses between returning a result, starting a sync upload, or
 * moving to the next scene. The sync upload ends by offering a session result bundle to the
 * controller, and if the controller does not take it, the activity finishes with that bundle as
 * its result.
 */
package com.taobao.taopai.business.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.taopai.base.TaopaiApplication;
import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.UploadManagerClient;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TaoPaiUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.TPLogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 淘拍所有的 Activity 需要继承此类
 * <p>
 * 主要提供了以下功能
 * 1. 解析淘拍的复杂参数
 * 2. 跳转时处理淘拍参数以及 requestCode
 * 3. 同步进行上传
 * 4. 设置返回结果
 */
public abstract class BaseActivity extends ShareBaseActivity implements ICheckParamsAvailable {

    private static final String TAG = "taopai-BaseActivity";


    protected Context mContext;

    /**
     * 淘拍的相关参数，需要跳转
     */
    public TaopaiParams mTaopaiParams;

    /**
     * Created in onCreate before super.onCreate, so it can be null only if onCreate never reached
     * that point; each lifecycle method checks for null before forwarding.
     */
    public SessionClient session;
    /** 静态打点 */
    protected TixelMission mTixelMission;
    protected SessionBootstrap bootstrap;
    /**
     * Default request code used by startActivityWithTPParam; onActivityResult relays RESULT_OK
     * data back for this code and for 2001.
     */
    public static final int ACTIVITY_RESUT_FORWRAD_RQ_CODE = 110;

    private UploadManagerClient uploadClient;

    /**
     * Set by goNext before it finishes or uploads; finishPage(true) only sets a result while this
     * is true.
     */
    protected boolean returnValid;

    @Deprecated
    protected void init() {

    }

    protected void beforeSuperCreate(Bundle savedInstanceState) {

    }

    /**
     * The default accepts every intent; a subclass returning false makes onCreate show a toast and
     * finish without a result.
     */
    @Override
    public boolean isParamsAvailable(Intent intent) {

        return true;
    }

    private void initTaopaiParams(final Intent intent) {
        // The serialized extra takes priority, and the URI is only parsed when the extra is absent
        // and data is present. When both are absent, the else branch runs and mTaopaiParams
        // becomes null, which onCreate then handles with a toast and finish.
        if (intent.getSerializableExtra("taopai_enter_param") == null && intent.getData() != null) {
            final Uri data = intent.getData();
            // check for taopai support
            if (!taoPaiSupported()) {
                // Returning here leaves mTaopaiParams null, so onCreate shows its toast and
                // finishes.
                return;
            }
            mTaopaiParams = TaopaiParams.from(data);
            KitKatCompat.downgrading(mTaopaiParams);
        } else {
            mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
            KitKatCompat.downgrading(mTaopaiParams);
            // Params passed on from an earlier page are marked supported without running the
            // device check again.
            supported = true;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Params are read before the session is built because DefaultTrackerFactory takes them.
        // All of this, including the beforeSuperCreate hook, happens before super.onCreate.
        TaopaiApplication.init(this);

        final Intent intent = getIntent();
        initTaopaiParams(intent);

        uploadClient = new UploadManagerClient(this);

        bootstrap = Sessions.bootstrap(this, savedInstanceState);
        bootstrap.setTrackerFactory(new DefaultTrackerFactory(mTaopaiParams));
        session = bootstrap.createSessionClient();
        mTixelMission = bootstrap.createMission(session);

        beforeSuperCreate(savedInstanceState);

        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Covers both the unsupported-device path and an intent that carries neither the extra nor
        // data.
        if (mTaopaiParams == null) {
            ToastUtil.toastShow(this, getString(R.string.taopai_not_support_phone));
            finish();
            return;
        }
        if (!supported) {
            return;
        }

        CustomManager.getInstance().setTaopaiParameters(mTaopaiParams);

        // Must run before isParamsAvailable and setTheme, which read the params after this
        // adjustment.
        mTaopaiParams.fixReturnPage();

        if (!isParamsAvailable(intent)) {
            ToastUtil.toastShow(this, "参数异常！");
            finishPage(false);
            return;
        }
        if (!TextUtils.isEmpty(mTaopaiParams.uri)) {
            final Uri data = Uri.parse(mTaopaiParams.uri);
            final Map<String, String> map = new HashMap<>();
            for (final String key : data.getQueryParameterNames()) {
                map.put(key, data.getQueryParameter(key));
            }
            session.setBizInfo(map);
        }
        setTheme(mTaopaiParams.theme);
        init();

        // A back action from the JS side advances the flow through goNext.
        jsCallback = new JsFinishedCallback() {
            @Override
            public void jsFinished(Map<String, String> bizData) {

            }

            @Override
            public void jsBack() {
                goNext();
            }
        };
    }

    protected boolean taoPaiSupported() {
        // Status 0 means supported. Other values choose the message shown in the fallback layout,
        // and for status 3 the update message is used only inside the one package named below.
        final int status = TaoPaiUtil.isSupported();
        supported = status == 0;
        if (!supported) {
            // deprecated intent url 的情况,前跳转到这
            setContentView(R.layout.taopai_activity_share_result);
            initToolbar(R.id.toolbar_taopai_share_result, R.id.toolbar_taopai_share_result_title, "视频录制");
            findViewById(R.id.btn_taopai_share_result_confirm_share_result).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            });

            String text = null;
            if (status == 1) {
                //版本太低
                text = getResources().getString(R.string.taopai_qn_recorder_low_sdk);
            } else if (status == 2) {
                //设备不支持
                text = getResources().getString(R.string.taopai_qn_recorder_not_support_phone);
            } else if (status == 3
                    && TextUtils.equals(getApplication().getPackageName(), "com.taobao.qianniu")) {
                text = getResources().getString(R.string.taopai_qn_recorder_update_qn);
            } else {
                text = getResources().getString(R.string.taopai_recorder_open_fail);
            }

            final TextView tipView = findViewById(R.id.taopai_share_result_review_tip);
            tipView.setText(text);
        }
        // Pre-Lollipop systems are reported whatever the status is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TPUTUtil.onUnsupportedSystemVersion(Build.VERSION.SDK_INT);
        }
        return supported;
    }

    protected final boolean isReturnPage() {
        return mTaopaiParams == null ? false : mTaopaiParams.isReturnPage(this);
    }

    /**
     * 标记返回结果
     */
    public boolean goNext() {
        // There are three cases. On a return page without syncUpload, the result is marked valid
        // and the page finishes with it. On a return page with syncUpload, it is marked valid and
        // the upload response decides what comes next. Anywhere else, goToNormalNext runs. The
        // return value only says whether this is a return page.
        if (isReturnPage() && !mTaopaiParams.syncUpload) {
            returnValid = true;
            finishPage(true);
        } else if (isReturnPage() && mTaopaiParams.syncUpload) {
            // 不跳转，交由控制器去处理
            returnValid = true;
            syncUpload();
        } else {
            // 跳转到下一个 Scene
            goToNormalNext();
        }
        return isReturnPage();
    }

    // 跳转到正常控制器的下一个 Scene
    protected void goToNormalNext() {
    }

    /**
     * Finishes without setting any result.
     */
    protected final void finishPage() {
        finishPage(false);
    }

    protected final boolean isReturnPage(Activity activityClass) {
        return mTaopaiParams == null ? false : mTaopaiParams.isReturnPage(activityClass);
    }

    /**
     * Unlike finishPage, this always sets RESULT_OK with the given bundle. Calling super.finish
     * skips any finish override in this class or its subclasses.
     */
    protected void finishSession(Bundle result) {
        final Intent resultIntent = new Intent();
        resultIntent.putExtras(result);
        SessionResult.sanitizeResult(resultIntent, MediaModuleTracker.TRACKER);
        setResult(Activity.RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != session) {
            session.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (null != session) {
            session.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != session) {
            session.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (null != session) {
            session.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The session is closed only after the framework's own destroy has run.
        super.onDestroy();
        if (null != session) {
            session.close();
        }
    }

    /**
     * Return parameters
     */
    protected Bundle createResult() {
        return null;
    }

    /**
     * Finish page by valid flag
     *
     * @param isDoubleJump: when set, the result is only set if this is a return page and the valid flag is set
     */
    protected void finishPage(boolean isDoubleJump) {
        // For example, goNext on a return page sets returnValid and then calls finishPage(true):
        // the bundle from createResult (an empty intent if it is null) is sanitized and set as
        // RESULT_OK. finishPage(false) never sets a result.
        if (isDoubleJump && isReturnPage() && returnValid) {
            final Bundle result = createResult();
            final Intent resultIntent = new Intent();
            if (result != null) {
                resultIntent.putExtras(result);
            }
            SessionResult.sanitizeResult(resultIntent, MediaModuleTracker.TRACKER);
            setResult(Activity.RESULT_OK, resultIntent);
        }
        super.finish();
    }

    protected void startActivityWithTPParam(Intent intent) {
        startActivityWithTPParam(intent, ACTIVITY_RESUT_FORWRAD_RQ_CODE);
    }

    /**
     * 将淘拍参数传递到下一页
     *
     * @param intent
     * @param requestCode
     */
    protected void startActivityWithTPParam(final Intent intent, final int requestCode) {
        // The params go under the same extra key that initTaopaiParams reads first, so the next
        // page skips URI parsing and the device check.
        intent.putExtra("taopai_enter_param", this.mTaopaiParams);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The result is relayed only when no controller scene can take it (the controller is
        // destroyed or has no scene) and the result is OK. With null data nothing happens and this
        // activity stays open.
        if ((TPControllerInstance.isDestroyed() || !TPControllerInstance.getInstance(this).hasScene()) && resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTIVITY_RESUT_FORWRAD_RQ_CODE || requestCode == 2001) {
                if (data != null) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    protected UploadManagerClient getUploadClient() {
        return uploadClient;
    }

    public TixelMission getTixelMission() {
        return mTixelMission;
    }

    protected void syncUpload() {
        // The title and description both become "from sync_publish,bizType=" followed by the biz
        // type. No cover is uploaded and no tracker is used.
        String text = "from sync_publish,bizType=" + mTaopaiParams.bizType;
        final ShareVideoInfo videoInfo = new PublishInfoBuilder()
                .initialize(mTaopaiParams).setTitle(text).setDescription(text).get();
        syncUpload(videoInfo);
    }

    protected void syncUpload(final ShareVideoInfo videoInfo) {
        syncUpload(videoInfo, false);
    }

    protected void syncUpload(final ShareVideoInfo videoInfo, boolean uploadCover) {

        syncUpload(videoInfo, uploadCover, null);
    }

    protected void syncUpload(final ShareVideoInfo videoInfo, boolean uploadCover, final PublishTracker tracker) {
        videoInfo.uploadCover = uploadCover;
        // With syncPublish, the upload client's publish upload reports to TaskSubscriber.
        // Otherwise a plain video upload runs behind a progress dialog.
        if (mTaopaiParams.syncPublish) {
            uploadClient.newWeitaoUpload(videoInfo, tracker)
                    .subscribe(new TaskSubscriber(this));
        } else {
            showProgress();
            final BaseActivity activity = this;
            // These callbacks only feed the optional tracker at each phase; the final result or
            // error reaches onSyncUploadResponse through the subscribe below.
            UploadObservables.videoObservable(videoInfo, new UploadObservables.UploadCallback() {

                @Override
                public void onVideoStart() {
                    // Observable will emit result only when upload success or failed
                    // so if want report event when each phase, must use call back
                    if (tracker != null) {
                        tracker.uploadVideoBegin(videoInfo.mLocalVideoPath);
                    }
                }

                @Override
                public void onVideoProgress(int progress) {

                }

                @Override
                public void onVideoError(Throwable e) {
                    if (tracker != null) {
                        tracker.uploadVideoFailed(e);
                    }
                }

                @Override
                public void onVideoUploadCompleted(String remotePath, String cdnPath) {
                    if (tracker != null) {
                        tracker.uploadVideoSuccess(videoInfo.mLocalVideoPath, cdnPath, remotePath);
                    }
                }

                @Override
                public void onCoverStart() {
                    if (tracker != null) {
                        tracker.uploadImageBegin(videoInfo.mLocalVideoCoverPath);
                    }
                }

                @Override
                public void onCoverError(Throwable e) {
                    if (tracker != null) {
                        tracker.uploadImageFailed(e);
                    }
                }

                @Override
                public void onCoverProgress(int progress) {

                }

                @Override
                public void onCoverUploadCompleted(String cdnPath) {
                    if (tracker != null) {
                        tracker.uploadImageSuccess(videoInfo.mLocalVideoCoverPath, cdnPath);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }

            })
                    .subscribe((result, error) -> activity.onSyncUploadResponse(result, error));
        }
    }

    private void onSyncUploadResponse(final ShareVideoInfo result, final Throwable error) {
        // Dismisses the dialog shown before the upload. The bundle holds either the upload info or
        // the error. The controller gets the first chance to take it, and if next returns false
        // the activity finishes with the bundle as its result.
        dismissProgress();
        Bundle bundle = new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .setUploadInfo(result)
                .setError(error).get();
        if (!TPControllerInstance.getInstance(this).next(bundle)) {
            finishSession(bundle);
        }
    }

    /**
     * Uses the outer activity's params and session. Both outcomes build a result bundle and finish
     * with it when the biz scene is set and OrangeUtil.useOldRecord holds for it, or when the
     * controller's next returns false. Because of short-circuiting, the controller is not asked at
     * all in the first case.
     */
    public class TaskSubscriber implements SingleObserver<ShareVideoInfo> {

        /**
         * Used only to look up the controller instance.
         */
        Activity mActivity;

        TaskSubscriber(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onError(Throwable e) {
            final Bundle bundle = new SessionResult.Builder()
                    .setProject(mTaopaiParams)
                    .setSession(session)
                    .setError("publish error").get();
            if ((!TextUtils.isEmpty(mTaopaiParams.bizScene) && OrangeUtil.useOldRecord(mTaopaiParams.bizScene))
                    || !TPControllerInstance.getInstance(mActivity).next(bundle)) {
                finishSession(bundle);
            }

            TPLogUtils.d("onError: ");
        }

        @Override
        public void onSuccess(ShareVideoInfo s) {
            TPLogUtils.d("onNext: ");

            Bundle bundle = new SessionResult.Builder()
                    .setProject(mTaopaiParams)
                    .setSession(session)
                    .setUploadInfo(s).get();
            if ((!TextUtils.isEmpty(mTaopaiParams.bizScene) && OrangeUtil.useOldRecord(mTaopaiParams.bizScene))
                    || !TPControllerInstance.getInstance(mActivity).next(bundle)) {
                finishSession(bundle);
            }

            TPLogUtils.d("onCompleted: ");
        }
    }
}
