/*
 * Runs the template video editing screen. onCreate builds the preview, reads the template id,
 * loads the picked media into a LiteEffectCreator, registers the panels and wires the tab bar, in
 * that order: the creator needs the preview, the panels need the creator and the tab bar needs the
 * panel switcher. onDoneClicked exports once goods are chosen or the user declines to add them. A
 * successful export has its first frame turned into a full cover and a square cover, and both go
 * with the video path and the goods to the controller's next step.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.AudioEditorFragment;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.TimelineEditorFragment;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.MultiTabChecker;
import com.taobao.android.ugcvision.template.util.FrameExtractTask;
import com.taobao.android.ugcvision.template.util.ImageFileUtils;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;
import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.android.ugcvision.template.util.UmiConfig;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.UgcExtraUtils;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.framework.EventBus;
import com.taobao.umipublish.util.ReportUtils;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateEditorActivity extends BaseControllerActivity implements LiteEffectCreator.ExportListener, LiteEffectCreator.PrepareListener, LiteEffectCreator.PreviewListener {
    /**
     * One DataContext is shared by the preview, the creator and both panel fragments, so goods and
     * the template id set in one place are seen by all.
     */
    private final DataContext dataContext = new DataContext();
    TemplatePreview templatePreview;
    BottomTabBar bottomTabBar;
    LiteEffectCreator liteEffectCreator;
    private PanelSwitcher panelSwitcher;
    private ImageView playIcon;
    /**
     * Stamped in confirm() and passed to export tracking on both success and failure.
     */
    private long compositeStartTime;
    /**
     * Registered on the event bus in onCreate and removed in onDestroy.
     */
    private EventBus.Listener publishListener = new TemplateEditorEventListener(this);
    /**
     * The "tid" extra is kept only when the multi-tab check passes, and it is written to the
     * shared template id after a successful export.
     */
    private boolean tidEnabled;
    private String tidValue;

    /**
     * Controller params read in onCreate and pushed back to the controller just before the result
     * is dispatched.
     */
    private TaopaiParams mParams;


    private void showExitDialog() {
        // Confirming finishes the activity; cancelling does nothing and leaves the editor open.
        new TBMaterialDialog.Builder(this)
                .negativeText(AppResources.StringIds.str_mediapick_cancel)
                .positiveText(AppResources.StringIds.str_mediapick_confirm)
                .content(AppResources.StringIds.str_template_edit_close_tip)
                .onPositive(this::onCloseConfirmed)
                .onNegative(TemplateEditorActivity::onCloseCancelled)
                .build()
                .show();
    }

    private void initLiteEffect() {
        // The creator is built and listening even when nothing was picked; load only runs when
        // "pick_info" parses to a JSON array.
        liteEffectCreator = new LiteEffectCreator(this, this.templatePreview, this.dataContext, getIntent());
        liteEffectCreator.addExportListener(this);
        liteEffectCreator.addPreviewListener(this);
        liteEffectCreator.addPrepareListener(this);

        String pickInfo = getIntent().getStringExtra("pick_info");
        if (TextUtils.isEmpty(pickInfo)) {
            return;
        }

        JSONArray pickInfoArrayJson = JSON.parseArray(pickInfo);
        if (pickInfoArrayJson == null) {
            return;
        }

        List<LiteEffectCreator.LEModel.MediaModel> mediaModels = new ArrayList<>();
        // Null entries and entries without a "media" object are skipped.
        for (int i = 0; i < pickInfoArrayJson.size(); i++) {
            JSONObject jsonObject = pickInfoArrayJson.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            JSONObject jsonObjectMedia = jsonObject.getJSONObject("media");
            if (jsonObjectMedia == null) {
                continue;
            }

            LiteEffectCreator.LEModel.MediaModel mediaModel = new LiteEffectCreator.LEModel.MediaModel();
            mediaModel.index = jsonObject.getInteger("index");
            mediaModel.id = jsonObjectMedia.getInteger("id");
            // A media mimeType of 3 marks the item as video; any other value leaves isVideo false.
            mediaModel.isVideo = jsonObjectMedia.getInteger("mimeType") == 3;
            mediaModel.originPath = jsonObjectMedia.getString("path");
            mediaModel.path = jsonObject.getString("clipPath");
            mediaModel.clipTimeRange = jsonObject.getString("clipTimeRange");
            // The clipped file is preferred; when "clipPath" is missing or empty, the compressed
            // file path is used instead.
            if (TextUtils.isEmpty(mediaModel.path)) {
                mediaModel.path = jsonObject.getString("compressPath");
            }

            mediaModels.add(mediaModel);
        }

        Collections.sort(mediaModels);

        // The template and music paths come straight from the "le_temp_path" and "le_music_path"
        // extras; mixed audio is always requested and the width comes from config.
        LiteEffectCreator.LEModel leModel = new LiteEffectCreator.LEModel(
                getIntent().getStringExtra("le_temp_path"),
                getIntent().getStringExtra("le_music_path"),
                mediaModels
        );
        leModel.desireVideoWidth = UmiConfig.getDesireVideoWidth();
        leModel.needMixAudio = true;

        liteEffectCreator.load(leModel);
    }


    private void initPanels() {
        // The fragments are handed the creator, so initLiteEffect has to run first.
        panelSwitcher = new PanelSwitcher(this.getSupportFragmentManager(), AppResources.IdResources.panel_container);
        // tabs 0 to 2 share the timeline editor, tab 3 is the audio editor
        TimelineEditorFragment fragment = new TimelineEditorFragment();
        fragment.setDataContext(dataContext);
        fragment.setEffectCreator(liteEffectCreator);
        // Types 0 to 2 get the same instance, so PanelSwitcher keeps it visible while the user
        // moves among those tabs.
        panelSwitcher.addFragment(0, fragment);
        panelSwitcher.addFragment(1, fragment);
        panelSwitcher.addFragment(2, fragment);

        AudioEditorFragment audioEditorFragment = new AudioEditorFragment();
        audioEditorFragment.setDataContext(dataContext);
        audioEditorFragment.setEffectCreator(liteEffectCreator);
        panelSwitcher.addFragment(3, audioEditorFragment);
    }

    final void onBackPressedAction() {
        // The template id is cleared as soon as the dialog appears, whether or not closing is then
        // confirmed; onBackPressed shows the same dialog without clearing it.
        showExitDialog();
        // clear the selected template id
        UgcExtraUtils.setValue("videoTemplateID", "");
    }

    private void parseTemplateId() {
        String uriString = getIntent().getStringExtra("uri");
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        Uri uri = Uri.parse(uriString);
        // Left unchanged only when the "uri" extra is missing or empty; a uri without a "tid"
        // parameter sets it to null.
        dataContext.templateId = uri.getQueryParameter("tid");
    }

    private boolean hasSelectedGoods() {
        // A null list and an empty list both count as no goods.
        return dataContext.goods.getData() != null && dataContext.goods.getData().size() > 0;
    }

    private void showSelectGoodsDialog() {
        // The positive button selects tab 0 and exports nothing; the negative button exports
        // without goods.
        new TBMaterialDialog.Builder(this)
                .negativeText(AppResources.StringIds.str_template_select_goods_tips_done)
                .positiveText(AppResources.StringIds.str_template_select_goods_tips_goods)
                .content(AppResources.StringIds.str_template_select_goods_tips)
                .onPositive(this::onGoodsTabOpened)
                .onNegative(this::onProceedWithoutGoods)
                .build().show();

        TemplateTrack.ExportTrack.exposeDetainGoods(dataContext);
    }

    final void onDoneClicked() {
        // Export starts directly only when at least one good is selected; otherwise the user is
        // asked first.
        if (hasSelectedGoods()) {
            confirm();
        } else {
            showSelectGoodsDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void exportCover(String videoPath, int frame, Bitmap videoCover) {
        // 终于在这里要开始制作封面了
        if (videoCover == null || videoCover.isRecycled()) {
            return;
        }
        /**
         * 制作两个封面, 1:1 special
         *
         * 裁剪边缘:
         *
         * 输出两份 bitmap,
         */
        int displacementLeft = 0;
        int displacementTop = 0;
        // Center crop to a square on the longer side. A 720 x 1280 frame gets displacementTop 280
        // and a 720 x 720 crop; a 1280 x 720 frame gets displacementLeft 280; a square frame is
        // cropped from the origin.
        if (videoCover.getWidth() > videoCover.getHeight()) {
            displacementLeft = (videoCover.getWidth() - videoCover.getHeight()) / 2;
        }
        if (videoCover.getWidth() <= videoCover.getHeight()) {
            displacementTop = (videoCover.getHeight() - videoCover.getWidth()) / 2;
        }

        int length = Math.min(videoCover.getWidth(), videoCover.getHeight());

        Bitmap coverOneByOne = Bitmap.createBitmap(videoCover, displacementLeft, displacementTop, length, length);
        long timestamp = System.currentTimeMillis();
        // Both files share one timestamp so the pair is named together; the "_9_16" file holds the
        // uncropped frame at whatever ratio it has.
        String coverOneByOnePath = ImageFileUtils.getCacheFilePath(this, "ugcvideocover", timestamp + "_1_1", "jpg");
        String coverNineBySixteenPath = ImageFileUtils.getCacheFilePath(this, "ugcvideocover", timestamp + "_9_16", "jpg");
        // Both images are written at quality 100 before the bundle is built, since the bundle
        // carries only their paths.
        ImageFileUtils.saveBitmap(this, coverOneByOne, 100, coverOneByOnePath);
        ImageFileUtils.saveBitmap(this, videoCover, 100, coverNineBySixteenPath);

        Bundle bundle = new Bundle();
        bundle.putString("type", "video");
        bundle.putString("videoURL", videoPath);
        // "1:1" describes the square crop and "origin" the full frame, each with its path and
        // size; "coverImage" repeats the full-frame path.
        JSONObject jsonObjectCover = new JSONObject();
        {
            JSONObject coverJson = new JSONObject();
            coverJson.put("path", coverNineBySixteenPath);
            coverJson.put("width", videoCover.getWidth());
            coverJson.put("height", videoCover.getHeight());
            JSONObject coverOneByOneJson = new JSONObject();
            coverOneByOneJson.put("path", coverOneByOnePath);
            coverOneByOneJson.put("width", coverOneByOne.getWidth());
            coverOneByOneJson.put("height", coverOneByOne.getHeight());
            jsonObjectCover.put("1:1", coverOneByOneJson);
            jsonObjectCover.put("origin", coverJson);
        }
        bundle.putSerializable("multiCoverImage", jsonObjectCover);
        bundle.putString("coverImage", coverNineBySixteenPath);
        // Goods are serialized to a JSON string only when present, so otherwise the key is absent
        // rather than empty.
        if (dataContext.goods.getData() != null && dataContext.goods.getData().size() > 0) {
            bundle.putString("videoSelectGoods", ((JSONArray) JSON.toJSON(dataContext.goods.getData())).toJSONString());
        }
        dispatchResult(bundle);
    }


    private void confirm() {
        this.compositeStartTime = System.currentTimeMillis();
        liteEffectCreator.export(getSupportFragmentManager());

        TemplateTrack.ExportTrack.trackFinishEdit(dataContext);
    }

    private void onProceedWithoutGoods(TBMaterialDialog dialog, DialogAction action) {
        confirm();
        TemplateTrack.ExportTrack.trackDetainQuit(dataContext);
    }

    private void onGoodsTabOpened(TBMaterialDialog dialog, DialogAction action) {
        this.bottomTabBar.selectTab(0);

        TemplateTrack.ExportTrack.trackDetainAddGoods(dataContext);
    }

    private static void onCloseCancelled(TBMaterialDialog dialog, DialogAction action) {
    }

    private void onCloseConfirmed(TBMaterialDialog dialog, DialogAction action) {
        this.finish();

        TemplateTrack.ExportTrack.trackExitEdit(dataContext);
    }

    private void dispatchResult(Bundle bundle) {
        // Params go back to the controller before next() moves it to the "end" step with the
        // result bundle.
        TPControllerInstance.getInstance(this).updateParams(mParams);
        TPControllerInstance.getInstance(TemplateEditorActivity.this).next(bundle, "end");
    }

    @Override
    public void onBackPressed() {
        this.showExitDialog();
    }

    @Override
    public void onPreviewStart() {
        this.playIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableResources.icon_template_pause));
    }

    @Override
    public void onPreviewTime(long position) {
        // Each preview time tick lets the overlay switch to the good covering the current
        // position.
        this.templatePreview.showGoodsAt(position);
    }

    @Override
    public void onPreviewProgress(double progress) {

    }

    @Override
    public void onPreviewPause() {
        this.playIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableResources.icon_template_play));
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResources.LayoutResources.activity_template_editor);
        mParams = TPControllerInstance.getInstance(TemplateEditorActivity.this).getParams();

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(Color.parseColor("#0F0F0F"));
        }

        this.templatePreview = new TemplatePreview(this, this.findViewById(AppResources.IdResources.template_editor_container), this.findViewById(AppResources.IdResources.preview_container), this.dataContext);
        parseTemplateId();
        initLiteEffect();
        initPanels();

        playIcon = this.findViewById(AppResources.IdResources.play_icon);
        playIcon.setOnClickListener(new TemplatePreviewToggleListener(this));
        this.findViewById(AppResources.IdResources.back).setOnClickListener(new TemplateEditorActionListener(this));
        this.findViewById(AppResources.IdResources.sure).setOnClickListener(new TemplateEditorSecondActionListener(this));
        this.bottomTabBar = new BottomTabBar(panelSwitcher, this.findViewById(AppResources.IdResources.bottom_bar));
        // Tab 0 is shown at start, and the text tab stays hidden until onPrepared finds overlay
        // clips.
        this.bottomTabBar.selectTab(0);
        this.bottomTabBar.setTabVisible(1, false);


        ViewGroup panelContainer = this.findViewById(AppResources.IdResources.template_editor_sub_container);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) panelContainer.getLayoutParams();
        int barHeight = ScreenUtils2.getStatusBarHeight(this);
        // The sub container spans the real screen height minus the status bar and is pushed below
        // it; a 2340 px screen with an 80 px status bar gives height 2260 and top margin 80.
        layoutParams.height = ScreenUtils2.getRealScreenHeight(this) - barHeight;
        layoutParams.topMargin = barHeight;
        panelContainer.setLayoutParams(layoutParams);
        EventBus.getInstance().addListener(this.publishListener);
        tidEnabled = MultiTabChecker.isMultiTab(this);
        if (tidEnabled) {
            tidValue = getIntent().getStringExtra("tid");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The creator and the preview are released after super.onDestroy, then the listener is
        // removed so the bus keeps no reference to this activity.
        this.liteEffectCreator.onDestroy();
        this.templatePreview.onDestroy();
        EventBus.getInstance().removeListener(this.publishListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.liteEffectCreator.onPause();
        this.templatePreview.onPause();
    }


    @Override
    public void onPrepared() {
        // show text tab
        List<LayerObject> layers = this.liteEffectCreator.getOverlayClips();
        // The text tab (type 1) is shown only when the creator reports at least one overlay clip;
        // a null list hides it too.
        if (layers != null && layers.size() > 0) {
            this.bottomTabBar.setTabVisible(1, true);
        } else {
            this.bottomTabBar.setTabVisible(1, false);
        }
    }

    @Override
    public void onPrepareFailed() {

    }

    @Override
    public void onClipsLoaded() {
    }

    @Override
    protected void onResume() {
        // Page reporting is updated before super.onResume, and the tracking page name is set
        // globally on TemplateTrack.
        ReportUtils.updatePageName(this, "Page_UmiTemplateEdit");
        TemplateTrack.pageName = "Page_UmiTemplateEdit";

        ReportUtils.updatePageProperties(this, Collections.singletonMap("spm-cnt", "a211fk.14633631"));

        super.onResume();
        // The immersive flags are applied again on every resume.
        hideSystemUi();
        liteEffectCreator.onResume();
        templatePreview.onResume();
    }

    public void hideSystemUi() {
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        // Hide the nav bar, keeping the layout stable while it shows and hides
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onExportStart() {
        this.playIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableResources.icon_template_play));
    }

    @Override
    public void onExportProgress(double progress) {

    }

    @Override
    public void onExportFailed() {
        Toast.makeText(this, "视频合成失败~", Toast.LENGTH_SHORT).show();
        // The failure is tracked with the start time recorded in confirm().
        TemplateTrack.ExportTrack.trackExport(false, this.dataContext, this.liteEffectCreator.getTotalDuration(), this.compositeStartTime);
    }

    @Override
    public void onExported(String videoPath) {
        // Nothing is dispatched when the exported file is missing or the device is below API 21,
        // so the flow stays on this screen.
        if (!ImageFileUtils.isFileExist(videoPath)) {
            return;
        }
        // 对合成成功的视频生产封面图,并且进入发布流程
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        // One frame at time 0 is extracted; its callback builds the covers and dispatches the
        // result.
        FrameExtractTask task = new FrameExtractTask(new MediaSource(videoPath), new long[]{0}, 1280,
                (int i, Bitmap bitmap) -> {
                    exportCover(videoPath, i, bitmap);
                }
        );

        task.execute(new String[0]);

        // The template id and the success tracking run right after the task starts, not after the
        // cover is made.
        if (tidEnabled) {
            UgcExtraUtils.setValue("videoTemplateID", tidValue);
        }

        TemplateTrack.ExportTrack.trackExport(true, this.dataContext, this.liteEffectCreator.getTotalDuration(), this.compositeStartTime);
    }

}
