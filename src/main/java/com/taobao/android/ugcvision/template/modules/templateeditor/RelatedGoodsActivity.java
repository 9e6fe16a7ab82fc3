/*
 * Plays a recorded video through a lite-effect template so goods can be attached to it, then
 * publishes the video as the next step of the Taopai controller flow. onCreate either hands off at
 * once or fills in placeholder values. It then writes the filled template to a cache file on an IO
 * thread, and on the main thread loads that template with the video into LiteEffectCreator and
 * shows the timeline panel. dataContext is the state shared by the preview, the creator, the
 * timeline fragment and tracking. Confirming turns the frame at time 0 into cover images and
 * passes them on with the video and the chosen goods.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.TimelineEditorFragment;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.util.FrameExtractTask;
import com.taobao.android.ugcvision.template.util.ImageFileUtils;
import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.android.ugcvision.template.util.UmiConfig;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.ugcvision.core.VisionUtils;
import com.taobao.ugcvision.liteeffect.ConfigReader;
import com.taobao.umipublish.framework.EventBus;
import com.taobao.umipublish.util.UmiUtils;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelatedGoodsActivity extends BaseControllerActivity implements LiteEffectCreator.PreviewListener {

    /**
     * Built in onCreate from the editor and preview containers. onPreviewTime asks it to show the
     * goods for the current playback time.
     */
    TemplatePreview editor;

    LiteEffectCreator effectCreator;

    /**
     * Maps placeholder tokens, written with their surrounding double quotes, to values. Replacing
     * the quoted token leaves the bare value in the template text, e.g. the quoted $WIDTH becomes
     * 720. It stays null when onCreate skips the editor.
     */
    private HashMap<String, Object> templateParams;

    private ImageView playIconView;

    private final DataContext dataContext = new DataContext();

    /**
     * Read from the videoURL extra. It is the template's only media, the source for cover
     * extraction and the published video.
     */
    private String videoUrl;

    private EventBus.Listener publishListener = new GoodsRefreshListener(this);

    /**
     * Taken from the controller in onCreate and handed back through updateParams just before
     * publishing.
     */
    private TaopaiParams mParams;

    private void exitEditor() {
        // onBackPressed and exitFromDialog both end here, and both record the exit-edit event.
        finish();
        TemplateTrack.ExportTrack.trackExitEdit(dataContext);
    }

    @SuppressLint("CheckResult")
    private void initEffectCreator() {
        effectCreator = new LiteEffectCreator(this, editor, dataContext, getIntent());
        effectCreator.addPreviewListener(this);
        // writeTemplateFile runs on an IO thread (subscribeOn) and applyTemplate runs on the main
        // thread (observeOn). The emitted value is the template directory. If writing fails, the
        // stream completes with no item, so no template is loaded.
        Observable.create((ObservableOnSubscribe<Object>)emitter -> writeTemplateFile(emitter)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(path -> {
            applyTemplate((String)path);
        });
    }

    private void skipToNext() {
        // Advances the controller with no bundle. It is used when there is no launch URI or lite
        // effects are disabled.
        TPControllerInstance.getInstance(this).next(null, "");
    }

    private void showEditorFragment() {
        // The timeline panel gets the same dataContext and effectCreator, so its edits act on the
        // template loaded here.
        PanelSwitcher panelSwitcher = new PanelSwitcher(getSupportFragmentManager(), AppResources.IdResources.panel_container);
        TimelineEditorFragment timelineEditor = new TimelineEditorFragment();
        timelineEditor.setDataContext(dataContext);
        timelineEditor.setEffectCreator(effectCreator);
        panelSwitcher.addFragment(0, timelineEditor);
        panelSwitcher.showPanel(0);
    }

    final void exitFromDialog() {
        exitEditor();
    }

    private void parseTemplateId() {
        String publishUri = getIntent().getStringExtra("uri");
        if (TextUtils.isEmpty(publishUri)) {
            return;
        }
        Uri uri = Uri.parse(publishUri);
        // A URI without a tid parameter leaves templateId null.
        dataContext.templateId = uri.getQueryParameter("tid");
    }

    final boolean hasSelectedGoods() {
        // Returns false for both a null goods list and an empty one.
        return dataContext.goods.getData() != null && dataContext.goods.getData().size() > 0;
    }

    final void showConfirmDialog() {
        // Of the two button callbacks, onSkipAction only records tracking and leaves the editor
        // open, while onConfirmAction publishes through confirm().
        new TBMaterialDialog.a(this).rG(AppResources.StringIds.str_template_select_goods_tips_done).rD(AppResources.StringIds.str_template_select_goods_tips_goods)
                                    .rC(AppResources.StringIds.str_template_select_goods_tips)
                                    .a((tbMaterialDialog, dialogAction) -> onSkipAction(tbMaterialDialog, dialogAction)).b((tbMaterialDialog, dialogAction) -> onConfirmAction(tbMaterialDialog, dialogAction)).bHt()
                                    .show();
        TemplateTrack.ExportTrack.exposeDetainGoods(dataContext);
    }

    private void writeTemplateFile(ObservableEmitter emitter) {
        // The file is always cacheDir/defaultTemplate/data.json, so each run overwrites the
        // previous template. The directory, not the file, is emitted as the template path.
        File dir = new File(getCacheDir(), "defaultTemplate");
        dir.mkdirs();
        try {
            File file = new File(dir, "data.json");
            file.createNewFile();
            BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsolutePath()));
            bw.write(replacePlaceholders(UmiConfig.getRelatedGoodsTemplate(this)));
            bw.close();
        } catch (Throwable e) {
            e.printStackTrace();
            // Failure is signalled by completing without onNext; no error reaches the subscriber.
            emitter.onComplete();
            return;
        }
        emitter.onNext(dir.getAbsolutePath());
        emitter.onComplete();
    }

    private void publishCover(int index, Bitmap bitmap) {
        // A missing or recycled frame publishes nothing, so the flow does not advance.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // 生成1：1
        int xOffset = 0;
        int yOffset = 0;
        // The offsets center a square with side min(width, height). E.g. a 720x1280 frame gives
        // yOffset (1280-720)/2 = 280 and length 720, a 1280x720 frame gives xOffset 280, and a
        // square frame keeps both offsets at 0.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            xOffset = (bitmap.getWidth() - bitmap.getHeight()) / 2;
        }
        if (bitmap.getWidth() <= bitmap.getHeight()) {
            yOffset = (bitmap.getHeight() - bitmap.getWidth()) / 2;
        }
        int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap after1x1Bitmap = Bitmap.createBitmap(bitmap, xOffset, yOffset, length, length);
        long time = System.currentTimeMillis();
        // Both names share one timestamp. The 9_16 file holds the uncropped frame whatever its
        // aspect ratio.
        String path1x1 = ImageFileUtils.getCacheFilePath(this, "ugcvideocover", time + "_1_1", "jpg");
        String path9x16 = ImageFileUtils.getCacheFilePath(this, "ugcvideocover", time + "_9_16", "jpg");
        ImageFileUtils.saveBitmap(this, after1x1Bitmap, 100, path1x1);
        ImageFileUtils.saveBitmap(this, bitmap, 100, path9x16);
        Bundle bundle = new Bundle();
        bundle.putString("type", "video");
        bundle.putString("videoURL", videoUrl);
        // multiCoverImage carries the square crop under "1:1" and the full frame under "origin",
        // each with its path and pixel size. coverImage points at the full frame.
        JSONObject multiCoverImages = new JSONObject();
        JSONObject originImageInfo = new JSONObject();
        originImageInfo.put("path", path9x16);
        originImageInfo.put("width", bitmap.getWidth());
        originImageInfo.put("height", bitmap.getHeight());
        JSONObject cropImage = new JSONObject();
        cropImage.put("path", path1x1);
        cropImage.put("width", after1x1Bitmap.getWidth());
        cropImage.put("height", after1x1Bitmap.getHeight());
        multiCoverImages.put("1:1", cropImage);
        multiCoverImages.put("origin", originImageInfo);
        bundle.putSerializable("multiCoverImage", multiCoverImages);
        bundle.putString("coverImage", path9x16);
        // Goods are added, as a JSON array string, only when the list is non-empty.
        if (dataContext.goods.getData() != null && dataContext.goods.getData().size() > 0) {
            bundle.putString("videoSelectGoods", ((JSONArray) JSON.toJSON(dataContext.goods.getData())).toJSONString());
        }
        TPControllerInstance.getInstance(this).updateParams(mParams);
        TPControllerInstance.getInstance(RelatedGoodsActivity.this).next(bundle, "");
    }

    private void onConfirmAction(TBMaterialDialog tbMaterialDialog, DialogAction dialogAction) {
        confirm();
        TemplateTrack.ExportTrack.trackDetainQuit(dataContext);
    }

    // 使用这里来做发出去的逻辑
    final void confirm() {
        // Extracts a single frame at time 0, with 1280 as the size argument. publishCover runs in
        // the task's callback, while the finish-edit event is tracked right after the task is
        // started.
        new FrameExtractTask(new MediaSource(videoUrl), new long[] {0L}, 1280, (index, frame) -> {
            publishCover(index, frame);
        }).execute();
        TemplateTrack.ExportTrack.trackFinishEdit(dataContext);
    }

    private void onSkipAction(TBMaterialDialog tbMaterialDialog, DialogAction dialogAction) {
        // Records only a tracking event and leaves the editor running.
        TemplateTrack.ExportTrack.trackDetainAddGoods(dataContext);
    }

    private String replacePlaceholders(String data) {
        if (templateParams == null) {
            return data;
        }
        for (Map.Entry<String, Object> entry : templateParams.entrySet()) {
            // Each key is replaced everywhere by String.valueOf of its value. No key contains
            // another, so HashMap's unordered iteration does not change the result. E.g. the
            // quoted $LENGTH with 60.0 becomes 60.0.
            data = data.replace(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return data;
    }

    private void applyTemplate(String path) {
        // The model holds a single media entry: the source video at index 0 with id -1, with both
        // path and originPath set to videoUrl.
        List<LiteEffectCreator.LEModel.MediaModel> medias = new ArrayList<>(1);
        LiteEffectCreator.LEModel.MediaModel mediaModel = new LiteEffectCreator.LEModel.MediaModel();
        mediaModel.index = 0;
        mediaModel.id = -1;
        mediaModel.isVideo = true;
        mediaModel.path = mediaModel.originPath = videoUrl;
        medias.add(mediaModel);
        LiteEffectCreator.LEModel leModel = new LiteEffectCreator.LEModel(path, null, medias);
        if (templateParams != null && templateParams.containsKey("\"$WIDTH\"")) {
            // The width placeholder value also sets the desired output width. It is always an
            // Integer here, because onCreate stores the result of getIntExtra.
            leModel.desireVideoWidth = (Integer)templateParams.get("\"$WIDTH\"");
        }
        // The panel is added first: its commit runs on the main thread after the model is loaded below, and
        // before the loaded clips are announced there, so its view is ready for them.
        showEditorFragment();
        effectCreator.load(leModel);
    }

    @Override public void onPreviewStart() {
        // The play-state icon changes only through these LiteEffectCreator preview callbacks,
        // registered in initEffectCreator.
        playIconView.setImageDrawable(getResources().getDrawable(AppResources.DrawableResources.icon_template_pause));
    }

    @Override public void onPreviewPause() {
        playIconView.setImageDrawable(getResources().getDrawable(AppResources.DrawableResources.icon_template_play));
    }

    @Override public void onPreviewProgress(double progress) {
    }

    @Override public void onPreviewTime(long time) {
        editor.showGoodsAt(time);
    }

    @Override public void onBackPressed() {
        exitEditor();
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.activity_template_releatedgoods);

        String launchUri = getIntent().getStringExtra("launchUri");
        // Without a launch URI, or with lite effects disabled, the screen hands off at once.
        // templateParams, editor and effectCreator then stay null.
        if (TextUtils.isEmpty(launchUri) || ConfigReader.isLiteEffectDisabled()) {
            skipToNext();
            return;
        }
        templateParams = new HashMap<>();
        // Stored under "uri" so that parseTemplateId, which reads that extra, finds the launch
        // URI.
        getIntent().putExtra("uri", launchUri);
        // 模板占位符
        templateParams.put("\"$HEIGHT\"", getIntent().getIntExtra("height", 1080));
        templateParams.put("\"$WIDTH\"", getIntent().getIntExtra("width", 720));
        videoUrl = getIntent().getStringExtra("videoURL");
        long duration = VisionUtils.getVideoDuration(videoUrl);
        // The length placeholder is 30 times the duration divided by 1000, as a float, e.g. a
        // duration of 2000 gives 60.0.
        templateParams.put("\"$LENGTH\"", 30.0f * duration / 1000.0f);
        mParams = TPControllerInstance.getInstance(this).getParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#0F0F0F"));
        }
        editor = new TemplatePreview(this, findViewById(AppResources.IdResources.template_editor_container), findViewById(AppResources.IdResources.preview_container), dataContext);
        // parseTemplateId runs before initEffectCreator, so templateId is already in dataContext
        // when dataContext is handed to the creator.
        parseTemplateId();
        initEffectCreator();
        playIconView = findViewById(AppResources.IdResources.play_icon);
        playIconView.setOnClickListener(new RelatedGoodsPreviewToggleListener(this));
        findViewById(AppResources.IdResources.back).setOnClickListener(new RelatedGoodsActionListener(this));
        findViewById(AppResources.IdResources.sure).setOnClickListener(new RelatedGoodsConfirmListener(this));
        EventBus.getInstance().addListener(publishListener);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // editor and effect creator are not created when the editor was skipped
        if (effectCreator != null) {
            effectCreator.onDestroy();
            editor.onDestroy();
        }
        EventBus.getInstance().removeListener(publishListener);
    }

    @Override protected void onPause() {
        super.onPause();
        // editor and effectCreator are built together on the non-skipped path, so checking one
        // covers both.
        if (effectCreator != null) {
            effectCreator.onPause();
            editor.onPause();
        }
    }

    @Override protected void onResume() {
        // The page name and spm properties are updated before super.onResume().
        // TemplateTrack.pageName is a static field, so it keeps this page's name for any code that
        // reads it afterwards.
        UmiUtils.updatePageName(this, "Page_UmiGoodsEdit");
        TemplateTrack.pageName = "Page_UmiGoodsEdit";
        UmiUtils.updatePageProperties(this, Collections.singletonMap("spm-cnt", "a211fk.15025671"));
        super.onResume();
        if (effectCreator != null) {
            effectCreator.onResume();
            editor.onResume();
        }
    }

}
