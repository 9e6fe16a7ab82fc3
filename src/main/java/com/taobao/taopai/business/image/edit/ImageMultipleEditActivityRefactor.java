/*
 * Hosts a paged editor for one or more images. onCreate validates the launch intent, builds the
 * session and dependency component, fills the image list, then wires a view pager, a module
 * manager and a media editor with plugins. ImageEditCompat shares the image list and page adapter
 * and tracks the current page. When the merge plugin fires, mergeImages may stop to warn about
 * aspect ratios; otherwise it saves drafts, merges, optionally uploads, and finishSession packs
 * the results as JSON, either for the next workflow step or as the activity result.
 * isParamsAvailable must run before initData, because it writes the PREVIEW_CHECKED list that
 * initData reads.
 */
package com.taobao.taopai.business.image.edit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.DaggerEditorComponent;
import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.image.edit.view.ProgressDialog;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.ImageEditPageTracker;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultImageSupply;
import com.taobao.taopai.container.image.EditorImageModuleManager;
import com.taobao.taopai.container.plugin.imp.editPlugin.IEExtraMsgPlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.IEMergePlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.IEModulePlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.IEViewPagerLockPlugin;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.IntentSupport;
import com.taobao.tixel.api.session.SessionUsage;
import com.brinoro.export.ITaskResult;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also acts as an ObjectLocator, so code holding this activity can look up the session client,
 * bootstrap and editor component through locate.
 */
public class ImageMultipleEditActivityRefactor extends AppCompatActivity implements ObjectLocator<Activity>, OnActivityResult {

    public CompatViewPager mViewPager;
    public ImagePageAdapter mPageAdapter;
    public ImageEditCompat mImageEditCompat;
    /**
     * ImageEditCompat shares this list by reference, and it is read by index alongside page
     * positions, so index i here matches pager page i and result entry i in finishSession.
     */
    public List<MediaImage> mMediaImageList = new ArrayList<>();
    public EditorImageModuleManager mModuleManager;
    public MediaEditorManager mMediaEditorManager;
    public IEExtraMsgPlugin mExtraMsgPlugin;

    public ImageMergeMananger mImageMergeMananger;
    public ProgressDialog mProgressDialog;

    public TaopaiParams taopaiParams;
    public SessionBootstrap bootstrap;
    public SessionClient session;
    public EditorComponent component;
    /**
     * syncUpload fills this list in the same order as the upload tasks, so index i pairs a local
     * path with the URL at index i of uploadImageList.
     */
    public List<String> localImageList;//本地
    public List<String> uploadImageList;//cdn

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before the content view is attached.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_image_edit_container);
        // isParamsAvailable also rewrites the intent extras (the parameters and the
        // PREVIEW_CHECKED list), so it must run before the parameters are read below; when it
        // fails, the activity closes without building a session.
        if (!isParamsAvailable(getIntent())) {
            finish();
            return;
        }

        this.taopaiParams = IntentSupport.getSerializableExtra(getIntent(), "pissaro_taopai_param", TaopaiParams.class);
        CustomManager.getInstance().setTaopaiParameters(taopaiParams);
        this.bootstrap = Sessions.bootstrap(this, savedInstanceState);
        this.session = bootstrap.createSessionClient();
        this.session.setSubMission(SubMission.IMAGEEDIT);
        this.session.setUsageHint(SessionUsage.IMAGE_EDIT);
        // The mission id comes from the newly created session, which ties the parameters to it.
        this.taopaiParams.missionId = this.session.getId();
        // Every query parameter of the launch URI becomes biz info on the session; for a repeated
        // key, getQueryParameter returns only the first value.
        if (!TextUtils.isEmpty(taopaiParams.uri)) {
            Uri uri = Uri.parse(taopaiParams.uri);
            Map<String,String> map = new HashMap<String, String>();
            for (String key : uri.getQueryParameterNames()) {
                map.put(key,uri.getQueryParameter(key));
            }
            session.setBizInfo(map);
        }
        // The component is built only after the session exists, because it is given the session
        // client; locate hands the component out later.
        this.component = DaggerEditorComponent.builder().setActivity(this).setParams(taopaiParams).setSessionClient(session).get();

        setTheme(taopaiParams.theme);
        // initData must come before initView because the page adapter is sized from
        // mMediaImageList. Both must come before ImageEditCompat, which takes the adapter created
        // in initView.
        initData();
        initView();

        mImageEditCompat = new ImageEditCompat(mMediaImageList, mPageAdapter);
        // Page 0 is set explicitly because the pager starts there, and onPageSelected only reports
        // later page changes.
        mImageEditCompat.setCurrentImagePage(0);

        mModuleManager = new EditorImageModuleManager(getSupportFragmentManager(), mPageAdapter);

        DefaultImageSupply imageSupply = new DefaultImageSupply(mImageEditCompat);

        CompositorContext compositorContext = new CompositorContext();
        compositorContext.setSupply(imageSupply);

        mMediaEditorManager = new MediaEditorManager(session, session.getProject(), compositorContext);
        // The media edit manager must be set before initHub initialises the modules.
        mModuleManager.setMediaEditManager(mMediaEditorManager, taopaiParams);
        mModuleManager.initHub();//初始化模块

        IEModulePlugin modulePlugin = new IEModulePlugin(mModuleManager);
        mMediaEditorManager.registerPlugin(modulePlugin);

        IEViewPagerLockPlugin viewPagerLockPlugin = new IEViewPagerLockPlugin(mViewPager);
        mMediaEditorManager.registerPlugin(viewPagerLockPlugin);

        // The merge plugin triggers mergeImages, which is the entry point for exporting the edited
        // images.
        IEMergePlugin mergePlugin = new IEMergePlugin(() -> mergeImages());//合成
        mMediaEditorManager.registerPlugin(mergePlugin);

        // Kept in a field because finishSession reads the plugin's per-page extra map when it
        // builds the result.
        mExtraMsgPlugin = new IEExtraMsgPlugin();
        mMediaEditorManager.registerPlugin(mExtraMsgPlugin);

        mImageMergeMananger = new ImageMergeMananger(this, taopaiParams, mModuleManager);
        mImageEditCompat.setMergeMananger(mImageMergeMananger);

        // Sends one custom analytics event each time the editor is created.
        UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder("imageedit-new");
        hitBuilder.setEventPage("taopai");
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    /**
     * A single IMAGE_PATH extra takes priority over the PREVIEW_CHECKED list. If neither is
     * present, the list stays empty and the pager gets zero pages.
     */
    public final void initData() {
        final String imagePath = getIntent().getStringExtra("IMAGE_PATH");
        if (!TextUtils.isEmpty(imagePath)) {
            MediaImage mediaItem = new MediaImage();
            mediaItem.setPath(imagePath);
            mMediaImageList.add(mediaItem);
        } else {
            ArrayList<MediaImage> list = getIntent().getParcelableArrayListExtra("PREVIEW_CHECKED");
            if (list == null) {
                return;
            }
            mMediaImageList.addAll(list);
        }
    }

    public final void initView() {
        mViewPager = findViewById(R.id.ly_image_edit_viewpager);
        // Keeps up to three pages on each side alive, so their fragments stay cached in the
        // adapter's map.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //记录当前pager的位置
                mImageEditCompat.setCurrentImagePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The page count is fixed from the list size at this moment and is not read again by the
        // adapter.
        mPageAdapter = new ImagePageAdapter(getSupportFragmentManager(), taopaiParams, mMediaImageList.size());
        mViewPager.setAdapter(mPageAdapter);

        // The dialog is created once here. hideProgress later sets the field to null, after which
        // mergeImages returns at once.
        mProgressDialog = new ProgressDialog(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        ImageEditPageTracker.TRACKER.onActivityResume(this, taopaiParams);
        // The adapter is null when onCreate returned early on invalid parameters, because initView
        // never ran.
        if (null != mPageAdapter) {
            mPageAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        ImageEditPageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Computed before teardown; when this activity is the entrance, the shared customizer is
        // destroyed after the managers.
        boolean mustKillProcess = TPControllerInstance.getInstance(this).isEntranceActivity(this);
        super.onDestroy();

        // Either manager may be null when onCreate returned early.
        if (null != mMediaEditorManager) {
            mMediaEditorManager.destroy();
        }

        if (null != mModuleManager) {
            mModuleManager.destroy();
        }

        if (mustKillProcess) {
            CustomManager.getInstance().destroyCustomizer();
        }
    }

    /**
     * Runs in three stages: an optional ratio check that can stop with a dialog, draft saving for
     * pages that need it, and an asynchronous merge whose callback either uploads or finishes the
     * session.
     */
    public final void mergeImages() {
        if (null == mProgressDialog) {
            return;
        }
        ArrayList<Integer> checkArray = new ArrayList<>(16);
        // A loaded image is flagged whenever checkRationValid returns anything but -1, and that
        // includes -2. Example: if pages 0 and 2 are flagged, checkArray is [0, 2] and the dialog
        // names images 1 and 3.
        if (taopaiParams.enableCutRatio) {
            for (int i = 0; i < mMediaImageList.size(); i++) {
                if (-1 != checkRationValid(mMediaImageList.get(i))
                        && mMediaImageList.get(i).getState() == ImageEditCompat.STATE_LOADED) {
                    checkArray.add(i);
                }
            }
            if (checkArray.size() > 0) {
                showCheckRatioDialog(checkArray);
                return;
            }
        }
        // The dialog is shown only after the ratio check passes; finishSession hides it through
        // hideProgress.
        mProgressDialog.show();
        for (int i = 0; i < mMediaImageList.size(); i++) {
            if (mMediaImageList.get(i).isShouldSyncDraft()) {
                // getItem returns the cached fragment for that position or creates a new one, so a
                // page that was never shown still yields a fragment to save from.
                ImagePageFragment fragment = (ImagePageFragment) mPageAdapter.getItem(i);
                fragment.saveSyncDraft(mModuleManager, mMediaImageList, true);
            }
        }

        long startTIme = System.currentTimeMillis();
        // The callback logs the time since just before the merge call, measured once the upload
        // has been started or the session has finished.
        mImageMergeMananger.mearge(mMediaImageList, images -> {
            if (taopaiParams.syncUpload) {
                syncUpload(images);
            } else {

                finishSession(images);
            }
            Log.d("Taopai","export cost:"+(System.currentTimeMillis()-startTIme));
        });
    }

    /**
     * Uploads each merged image that has a non-empty path, then finishes the session with the full
     * list whether the uploads succeed or fail.
     */
    public final void syncUpload(final List<Image> images) {
        localImageList = new ArrayList<>();
        uploadImageList = new ArrayList<>();
        List<Single<com.brinoro.core.e>> sendTaskList = new ArrayList<>(8);
        final List<Image> uploadedImages = new ArrayList<>();
        DataService dataService = DataService.newInstance(null);
        for (Image image : images) {
            // Null images and images without a path are skipped. This can make uploadedImages and
            // localImageList shorter than images, but they stay aligned with each other and with
            // sendTaskList.
            if (image != null && image.getPath() != null && !image.getPath().equals("")) {
                localImageList.add(image.getPath());
                uploadedImages.add(image);
                final String path = image.getPath();
                // Each upload Single logs its own success or failure against the local path before
                // the results are combined.
                sendTaskList.add(dataService.sendImage(image.getPath(), null).doOnError(throwable ->
                    PublishModuleTracker.TRACKER.onImageUploadError(throwable,path)
                ).doOnSuccess(value ->
                    PublishModuleTracker.TRACKER.onImageUploadSuccess(path)
                ));
            }
        }

        // zip waits for every upload and emits the results in task order; if any upload errors,
        // the error consumer runs instead and no URL is applied.
        Single.zip(sendTaskList, new Function<Object[], com.brinoro.core.e[]>() {
            @Override
            public com.brinoro.core.e[] apply(Object[] args) throws Exception {
                // Copies the untyped zip results into a typed array, keeping their order.
                com.brinoro.core.e[] taskResults = new com.brinoro.core.e[args.length];
                for(int i=0;i< args.length;i++){
                    taskResults[i] = (com.brinoro.core.e) args[i];
                }
                return taskResults;
            }
        }).subscribe(new Consumer<com.brinoro.core.e[]>() {
            @Override
            public void accept(com.brinoro.core.e[] result) throws Exception {
                // Result order matches upload order, so URL i belongs to uploadedImages entry i.
                for (com.brinoro.core.e data : result) {
                    String imageUrl = data.getFileUrl();
                    uploadImageList.add(imageUrl);
                }
                // The loop stops at the shorter list. Each uploaded image gets the CDN URL, and its
                // path is set back to the local file that was uploaded.
                for (int i = 0; i < uploadImageList.size() && i < uploadedImages.size(); i++) {
                    uploadedImages.get(i).setCdnURL(uploadImageList.get(i));
                    uploadedImages.get(i).setPath(localImageList.get(i));
                }
                // images holds the same object references as uploadedImages, so the URLs set above
                // appear in the result passed on.
                finishSession(images);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // After an upload error the session still finishes, and this call sets no CDN URLs
                // on the images.
                String message = throwable.toString();
                Log.d("Taopai", "upload error:" + message);
                finishSession(images);
            }
        });

    }

    /**
     * Converts the images to JSON, merges the per-page draft ids and plugin extras into each entry
     * by index, then hands the result to the next workflow step or returns it to the caller.
     */
    public final void finishSession(List<Image> images) {
        // The upload callback can arrive while the activity is closing; in that case nothing is
        // delivered.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        hideProgress();
        // Round-trips through a JSON string to get mutable JSONObjects that extra keys can be
        // added to.
        JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(images));
        Map<Integer, Map<String, Object>> extaMap = mExtraMsgPlugin.getExtaMap();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            if (null != obj) {
                if (taopaiParams.isOpenDraftAutoSave()) {
                    // Relies on entry i matching mMediaImageList entry i, meaning the merge
                    // returns one image per page in page order.
                    obj.put("draftId", mMediaImageList.get(i).getDraftId());
                }
                // Extra keys from plugins overwrite any field of the same name already in the
                // entry, including draftId.
                if (null != extaMap.get(i)) {
                    //插件传递过来的其它信息
                    Map<String, Object> tempMap = extaMap.get(i);
                    Iterator<String> it = tempMap.keySet().iterator();
                    while (it.hasNext()) {
                        String curKey = it.next();
                        obj.put(curKey, tempMap.get(curKey));
                    }
                }
            }
        }
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.setProject(taopaiParams);
        // locate returns this activity's session client.
        builder.setSession(locate(null, SessionClient.class));
        // Under the new workflow, the result bundle goes to the controller's next step. Otherwise
        // it becomes this activity's result, and the controller pops all pages with it.
        if (OrangeUtil.useNewWorkflow(taopaiParams.bizScene, getApplicationContext())) {
            Bundle bundle = new Bundle();
            bundle.putAll(builder.get());
            // Under the key IMAGE_PATH, the value is the JSON array of all results, not a single
            // path.
            bundle.putString("IMAGE_PATH", JSON.toJSONString(jsonArray));
            TPControllerInstance.getInstance(this).next(bundle, "");
        } else {
            Intent intent = new Intent();
            intent.putExtras(builder.get());
            intent.putExtra("IMAGE_PATH", JSON.toJSONString(jsonArray));
            this.setResult(RESULT_OK, intent);
            ITPControllerAdapter adapter = TPControllerInstance.getInstance(this);
            if (null != adapter) {
                adapter.popAll(intent);
            }
        }

    }

    /**
     * Dismisses the dialog only when its base context is an activity that is neither finishing nor
     * destroyed, or when that context is not an activity. The field is set to null in every case,
     * so later mergeImages calls return early.
     */
    public void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                // Unwraps the dialog's context to reach the context it was created with.
                Context context = ((ContextWrapper) mProgressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    Activity localActivity = (Activity) context;
                    if (!localActivity.isFinishing() && !localActivity.isDestroyed())
                        mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                }

            }
            mProgressDialog = null;
        }
    }

    /**
     * Validates the launch and normalises it into intent extras. With a serialized TaopaiParams,
     * any elements are accepted, including none. Otherwise the parameters are parsed from the
     * intent's data URI and accepted only when they carry a non-empty elements JSON array.
     * Accepted elements become the PREVIEW_CHECKED list that initData reads.
     */
    public boolean isParamsAvailable(Intent intent) {
        if (null == intent) {
            return false;
        }
        TaopaiParams taopaiParams;
        if (null != getIntent().getSerializableExtra("pissaro_taopai_param")) {
            taopaiParams = (TaopaiParams) getIntent().getSerializableExtra("pissaro_taopai_param");
            String elements = taopaiParams.elements;
            if (elements != null && !elements.equals("")) {
                ArrayList<MediaImage> list = new ArrayList<>();
                List<Elements> ele = JSON.parseArray(taopaiParams.elements, Elements.class);
                for (Elements element : ele) {
                    MediaImage mediaItem = new MediaImage();
                    mediaItem.setDraftId(element.getDraftId());
                    // In this branch, each path is the element's file URL, with no CDN fallback,
                    // and the local flag is left as it is.
                    mediaItem.setPath(element.getFileUrl());
                    list.add(mediaItem);
                }
                getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED", list);
                return true;
            } else {
                return true;
            }
        } else {
            // A null result from TaopaiParams.from rejects the launch.
            taopaiParams = TaopaiParams.from(intent.getData());
            if (taopaiParams == null) {
                return false;
            } else {
                ArrayList<MediaImage> list = new ArrayList<>();
                String elements = taopaiParams.elements;
                if (elements != null && !elements.equals("")) {
                    List<Elements> ele = JSON.parseArray(taopaiParams.elements, Elements.class);
                    for (Elements element : ele) {
                        MediaImage mediaItem = new MediaImage();
                        String fileUrl = element.getFileUrl();
                        // An element with no file URL falls back to its CDN URL.
                        if (TextUtils.isEmpty(fileUrl)) {
                            fileUrl = element.getCdnUrl();
                        }
                        mediaItem.setPath(fileUrl);

                        // Elements without a draft id are marked non-local, so checkRationValid
                        // returns -1 for them, not -2, when their size cannot be read.
                        if (element.getDraftId() == null || "".equals(element.getDraftId())) {
                            mediaItem.setLocal(false);
                        }

                        mediaItem.setDraftId(element.getDraftId());
                        list.add(mediaItem);
                    }
                    // ImageConfig is configured only for URI launches, and the parameters are then
                    // written back as the serialized extra so onCreate reads them the same way in
                    // both cases.
                    ImageConfig.Config(taopaiParams, 0);
                    getIntent().putExtra("pissaro_taopai_param", taopaiParams);
                    getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED", list);
                    return true;
                } else {
                    // A URI launch with no elements is rejected.
                    return false;
                }
            }
        }
    }

    @Override
    public <T> T locate(Activity key, Class<T> clazz) {
        if (SessionClient.class == clazz) {
            return clazz.cast(this.session);
        }
        if (SessionBootstrap.class == clazz) {
            return clazz.cast(this.bootstrap);
        }
        if (EditorComponent.class == clazz) {
            return clazz.cast(this.component);
        }
        return null;
    }

    /**
     * Builds a message listing the 1-based page numbers, such as 第1、3 for checkArray [0, 2],
     * followed by the localized query string. It shows the message in a dialog with one confirm
     * button, allowing state loss so the dialog can still appear after the state is saved.
     */
    public final void showCheckRatioDialog(ArrayList<Integer> checkArray) {
        boolean isFirst = true;
        StringBuilder check = new StringBuilder("第");
        for (Integer integer : checkArray) {
            if (isFirst) {
                isFirst = false;
                check.append(integer + 1);
            } else {
                check.append("、").append(integer + 1);
            }
        }
        check.append(getResources().getString(R.string.taopai_ratio_not_valid_query));
        AlertDialogFragment.Builder b = new AlertDialogFragment.Builder();
        b.setMessageString(check.toString());
        b.setPositiveButton(R.string.taopai_confirm);
        b.setCanceledOnTouchOutside(true);
        b.requestWindowFeature(Window.FEATURE_NO_TITLE);
        b.get(this, 2).showAllowingStateLoss(getSupportFragmentManager(), null);
    }

    /**
     * 判断该图片的比例: -1 表示比例可用, -2 表示本地图片尺寸无法读取, 否则返回建议的比例
     */
    public int checkRationValid(MediaImage mediaImage) {
        // -1 is kept when the image already matches an enabled ratio, and also when a remote
        // image's size cannot be read.
        int checkRatio = -1;
        int width = (int) mediaImage.getWidth();
        int height = (int) mediaImage.getHeight();
        // When the stored size is zero, only the bounds are decoded from the file, so no pixel
        // data is loaded.
        if (width == 0 || height == 0) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaImage.getRegularPath(), option);
            width = option.outWidth;
            height = option.outHeight;
        }
        // A size that is still zero yields -2 for local images and -1 for remote ones.
        if (width == 0 || height == 0) {
            if (mediaImage.isLocal()) {
                return -2;
            } else {
                return -1;
            }
        } else {
            // A match needs to be within 0.023 of the target and the bit to be enabled in the
            // parameters; as the comparisons show, bits 2, 1, 4 and 8 pair with 1:1, 9:16, 16:9
            // and 3:4. Example: 1080x1920 gives 0.5625, which counts as 9:16, so -1 is returned if
            // bit 1 is set.
            double srcRatio = width * 1.0 / height;

            //1:1  9:16  16:9  3:4 四种比例, 已支持的比例直接返回 -1
            if (!((Math.abs(srcRatio - 1) < 0.023) && taopaiParams.hasAspectRatio(2))
                    && !((Math.abs(srcRatio - 0.5625) < 0.023) && taopaiParams.hasAspectRatio(1))
                    && !((Math.abs(srcRatio - 16.0 / 9) < 0.023) && taopaiParams.hasAspectRatio(4))
                    && !((Math.abs(srcRatio - 0.75) < 0.023) && taopaiParams.hasAspectRatio(8))) {
                // Otherwise, the source is classed by the midpoints between neighbouring ratios:
                // above about 1.389 it is 4, above 0.875 it is 2, above 0.65625 it is 8, and
                // anything lower is 1. Example: 4000x3000 gives 1.333, which is classed as 2.
                int srcRatioType = 1;
                if (srcRatio > 1.3888888888888888) {
                    srcRatioType = 4;
                } else if (srcRatio > 0.875) {
                    srcRatioType = 2;
                } else if (srcRatio > 0.65625) {
                    srcRatioType = 8;
                }

                //化成比例的面积,计算出尽可能大的ratio面积
                float temp;
                // Among the enabled ratios, the one with the largest getTargetSize area wins, and
                // on a tie the earlier entry in the array is kept. If no ratio is enabled, the
                // source class itself is returned.
                float maxRatio = -1f;
                checkRatio = srcRatioType;
                int[] videoRatioArray = VideoRatio.getVideoRatioArray();
                for (int tempRatio : videoRatioArray) {
                    temp = getTargetSize(srcRatioType, tempRatio);
                    if (temp > maxRatio && taopaiParams.hasAspectRatio(tempRatio)) {
                        maxRatio = temp;
                        checkRatio = tempRatio;
                    }
                }

            }
            return checkRatio;
        }
    }

    /**
     * 按目标比例缩放源比例后得到的面积, 比例无效时返回 -1
     */
    public final float getTargetSize(int srcRatio, int tempRatio) {
        int[] srcRatioNum = VideoRatio.getRatioNum(srcRatio);
        int[] tempRatioNum = VideoRatio.getRatioNum(tempRatio);
        if (srcRatioNum == null || tempRatioNum == null) {
            return -1f;
        } else {
            // Starts from the source ratio's own parts.
            float[] targetSizeArr = {srcRatioNum[0], srcRatioNum[1]};
            if (srcRatio == tempRatio) {
                return targetSizeArr[0] * targetSizeArr[1];
            } else {
                // A ratio counts as portrait when its first part is smaller than its second. Each
                // branch replaces exactly one of the two parts with a source part scaled by the
                // target's part ratio, and the product is the area compared by checkRationValid.
                boolean colTempV = srcRatioNum[0] < srcRatioNum[1];
                boolean colTemP = tempRatioNum[0] < tempRatioNum[1];
                if (colTempV) {
                    if (colTemP) {
                        //两个都是竖
                        targetSizeArr[0] = targetSizeArr[0] * tempRatioNum[1] / tempRatioNum[0];
                    } else {
                        //v之后p
                        targetSizeArr[1] = targetSizeArr[0] * tempRatioNum[1] / tempRatioNum[0];
                    }
                } else {
                    if (colTemP) {
                        //p之后v
                        targetSizeArr[0] = targetSizeArr[1] * tempRatioNum[0] / tempRatioNum[1];
                    } else {
                        //两个都是横
                        targetSizeArr[1] = targetSizeArr[1] * tempRatioNum[0] / tempRatioNum[1];
                    }
                }
                return targetSizeArr[0] * targetSizeArr[1];
            }
        }
    }

    public interface ActivityCallback {
        void mearge();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
