/*
 * Runs a template shoot page where the user fills each clip of a template by recording or
 * importing a video. The constructor gets the TemplateDetailBean either from the session key
 * "template_bean" or by parsing a saved draft's JSON. Only when a bean is loaded does it build the
 * player and layout. mCurIndex picks the clip, and mCurState tracks progress. Every time a clip
 * receives a path, findNextUnshotIndex decides between state 2 (more clips to shoot) and state 3
 * (all shot). In state 3, onTitleNext passes the bean on to the cut editor. Drafts are saved
 * silently when a back press is confirmed and on onChanged.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso.PicassoBridgeManager;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleItem;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.magicwand.common.view.videosegment.SegmentData;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.draft.DraftAction;
import com.taobao.tixel.pimarvel.draft.DraftListener;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.pimarvel.draft.ExtraDraft;
import com.taobao.tixel.pimarvel.draft.JsonDraftAction;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.thread.task.Task;

import java.util.List;

public class ShootPage extends BasePresenter2 implements ShootLayout.ShootListener, DraftListener {
    private ShootLayout shootView;
    private TemplateDetailBean templateBean;
    /**
     * Set only by updateCurrentClip; handleBack uses it to choose between finishing at once and
     * asking for confirmation.
     */
    private boolean hasEdited;
    // -1000: no clip selected, the whole template guide is shown
    private int mCurIndex = -1000;
    // 1: shooting a clip, 2: another clip still to shoot, 3: all clips shot
    private int mCurState = 1;
    /**
     * Stays empty unless the draft branch of the constructor runs; when non-empty, initData jumps
     * to the first unshot clip, and saveDraft writes under this id.
     */
    private String draftId = "";
    /**
     * Created only when a template bean was loaded; otherwise this and shootView stay null.
     */
    private ShootPlayerPresenter marvelPlayer;

    ShootPage(Context context) {
        super(context);
        // Stays true when no bean could be obtained. If "template_bean" is present but is not a
        // TemplateDetailBean, the draft branch is not tried.
        boolean needInitData = true;
        if (QPSession.contains("template_bean")) {
            Object object = QPSession.getExtra("template_bean");
            if (object instanceof TemplateDetailBean) {
                templateBean = (TemplateDetailBean)object;
                needInitData = false;
            }
        } else {
            draftId = ProjectParams.getDraftId();
            Object draftObject = QPSession.getExtra("draft_extra");
            // A missing extra becomes "", so the emptiness check below rejects it.
            String draftJsonStr = draftObject == null ? "" : draftObject.toString();
            if (!TextUtils.isEmpty(draftId) && !TextUtils.isEmpty(draftJsonStr)) {
                // A parse failure is swallowed and templateBean stays null, so no player or layout
                // is built below.
                try {
                    templateBean = JSON.parseObject(draftJsonStr, TemplateDetailBean.class);
                    needInitData = false;
                } catch (Exception e) {
                }
            }
        }
        if (!needInitData && null != templateBean) {
            // The player is created first because its view is embedded in the layout.
            marvelPlayer = new ShootPlayerPresenter(mContext,templateBean.getMarvelJsonPath());
            shootView = new ShootLayout(context,marvelPlayer.getView(), templateBean.mRatio, this);
            ProjectParams.setTemplateId(templateBean.mTid);
            ProjectParams.setRatioType(templateBean.mRatio);
            ProjectParams.setTemplate(2);
        }
    }

    /**
     * The save status from the draft manager is not used; the toast depends only on showMessage.
     */
    private void showAutoSaveMessage(boolean showMessage, boolean status) {
        if(showMessage){
            ToastUtils.toastShow(mContext, mContext.getString(R.string.auto_save_draft_message));
        }
    }

    /**
     * Returns the first non-empty mSelectPath in list order, used as the draft cover; returns ""
     * when no clip has a path, which makes saveDraft skip saving.
     */
    private String getFirstSelectedPath () {
        if (null != templateBean && null != templateBean.mSubVideoList && !templateBean.mSubVideoList.isEmpty()) {
            for (SubVideoBean subVideoBean: templateBean.mSubVideoList) {
                if (null != subVideoBean && !TextUtils.isEmpty(subVideoBean.mSelectPath)) {
                    return subVideoBean.mSelectPath;
                }
            }
        }
        return "";
    }

    private void updateCurrentClip(String path,boolean isFromRecord){
        // Negative indexes such as the guide value -1000 leave every clip untouched and do not
        // mark the page as edited.
        if (mCurIndex >= 0 && mCurIndex <= templateBean.mSubVideoList.size()) {
            hasEdited = true;
            templateBean.mSubVideoList.get(mCurIndex).mSelectPath = path;
            templateBean.mSubVideoList.get(mCurIndex).mIsFromRecord = isFromRecord;
            templateBean.mSubVideoList.get(mCurIndex).mMediaType = 0;
        }
    }

    /**
     * Needs mCurIndex to be a real clip position, because it reads that clip's effect URL and
     * duration.
     */
    private void previewCurrentEffect() {
        int ratioType = TemplateRatioUtil.getTemplateRatio(2);
        Navigator.openCoursePicasso(mContext, templateBean.mSubVideoList.get(mCurIndex).mEffectVideoUrl, ratioType, templateBean.mSubVideoList.get(mCurIndex).mDurationMs);
    }

    private void checkPermissionThenPreview() {
        // The preview opens only from the permission callback, through onPermissionGranted.
        PermissionHelper.requestStoragePermission((Activity)mContext, () -> onPermissionGranted());
    }

    /**
     * A clip with a path is played and the shoot state is recomputed; a clip without one pauses
     * playback and shows the empty view.
     */
    private void refreshCurrentClip(){
        SubVideoBean  bean =  templateBean.mSubVideoList.get(mCurIndex);
        if(!TextUtils.isEmpty(bean.mSelectPath)){
            shootView.showContentView();
            marvelPlayer.switchClip(bean);
            updateShootState();
        }else {
            marvelPlayer.pauseVideo();
            shootView.showEmptyView();
        }
    }

    /**
     * Used after a draft restore. It selects the first clip still lacking a path and sets state 2,
     * or sets state 3 when every clip is filled.
     */
    private void advanceToNextClip(){
        int index = findNextUnshotIndex();
        if(index != -1){
            selectSubVideo(index);
            shootView.showGotoShootState();
            mCurState = 2;
        }else {
            mCurState = 3;
            shootView.refreshPreviewAction();
        }
    }

    /**
     * With three clips and two filled, findNextUnshotIndex returns the third clip's mIndex, so the
     * state becomes 2 and the save state is shown. Once all three are filled it returns -1, so the
     * state becomes 3 and the preview state is shown.
     */
    private void updateShootState() {
        if(findNextUnshotIndex() == -1){
            mCurState = 3;
            shootView.showPreviewState();
        }else {
            mCurState = 2;
            shootView.showSaveState();
        }
    }

    /**
     * Returns the clip's mIndex field, not its list position, and skips entries whose mIndex is
     * -1000. Callers pass the result to get() on the same list, so it works as a position only
     * while mIndex equals the entry's place.
     */
    private int findNextUnshotIndex() {
        List<SubVideoBean> list = templateBean.mSubVideoList;
        for (int i =0;i<list.size();i++) {
            if(list.get(i).mIndex != -1000){
                if(TextUtils.isEmpty(list.get(i).mSelectPath)){
                    return list.get(i).mIndex;
                }
            }
        }
        return -1;
    }

    private void onPermissionGranted() {
        previewCurrentEffect();
    }

    private void showPicassoPage() {
        Navigator.openSingleSelectDefault(mContext);
    }

    /**
     * Confirming saves a draft without a toast and then finishes the page.
     */
    private void showConfirmBackDialog() {
        Dialog dialog = CommonDialogs.createCommonDialog(mContext);
        CommonDialogs.applyParams(dialog,
                DialogButtons.createConfirmDialog(dialog, mContext.getString(R.string.confirm_back_up), this::onConfirmBack));
        dialog.show();
    }

    private void onConfirmBack(View v) {
        saveDraft(false);
        finish();
    }

    /**
     * A draft is written only once at least one clip has a selected path.
     */
    private void saveDraft(boolean showMessage) {
        String draftCoverPath = getFirstSelectedPath();
        if (TextUtils.isEmpty(draftCoverPath)) {
            //no material selected, do not save
            return;
        }
        // The whole bean is stored as JSON, the same form the constructor parses back with
        // JSON.parseObject.
        String draftJsonStr = JSON.toJSONString(templateBean);
        // mDurationS is converted to microseconds, for example 15 s becomes 15 * 1000 * 1000 =
        // 15,000,000. The 1000L literals keep the product in long arithmetic.
        DraftManager.getInstance()
                .saveDrafts(state -> showAutoSaveMessage(showMessage,state),
                        new DraftAction[]{
                        new JsonDraftAction(draftId)
                                .setType(2)
                                .setCoverPath(draftCoverPath)
                                .setDuration(templateBean.mDurationS * 1000L * 1000L),
                        new ExtraDraft(draftId)
                                .append(draftJsonStr)});
    }

    /**
     * The bridge registered here is cleared again in onDestroy.
     */
    private void initData(){
        initView();
        PicassoBridgeManager.getInstance().setPicassoBridge(()-> showPicassoPage());
        if(!TextUtils.isEmpty(draftId)){
            advanceToNextClip();
        }
    }

    private void initView() {
        // Without a bean or clip list, nothing is shown or played.
        if(null == templateBean || null== templateBean.mSubVideoList){
            return;
        }
        shootView.setSegmentData(templateBean.mName,templateBean.mSubVideoList);
        shootView.showContentView();
        marvelPlayer.setCoverUrl(templateBean.mCoverUrl);
        marvelPlayer.playVideo(templateBean.getGuideUrl());
    }

    /**
     * Index -1000 shows the template guide from mMetaBean. A filled clip plays that clip and
     * recomputes the state. An empty clip plays its effect video, shows its description and offers
     * the start-shoot button.
     */
    private void selectSubVideo(int index){
        mCurIndex = index;
        updateIndexView(mCurIndex);
        shootView.selectTab(mCurIndex);

        if(mCurIndex == -1000){
            shootView.setGotoShootText(R.string.goto_shoot);
            shootView.showContentView();
            marvelPlayer.playVideo(templateBean.mMetaBean.mAttachInfo.mGuideVideoUrl);
            shootView.showGotoShootState();
        }else {
            shootView.clearCutSegmentChoice();
            if(!TextUtils.isEmpty(templateBean.mSubVideoList.get(mCurIndex).mSelectPath)){
                updateShootState();
                shootView.showContentView();
                marvelPlayer.switchClip(templateBean.mSubVideoList.get(mCurIndex));
                shootView.setCurTab(2);
            }else {
                shootView.showGotoShootState();
                shootView.setGotoShootText(R.string.start_shoot);
                shootView.showContentView();
                marvelPlayer.playVideo(templateBean.mSubVideoList.get(mCurIndex).mEffectVideoUrl);
                shootView.setTipText(templateBean.mSubVideoList.get(mCurIndex).mDesc);
                shootView.setCurTab(0);
            }
        }
    }

    private void updateIndexView(int index) {
        shootView.selectTab(index);
    }

    private void showClipCover(String coverPath) {
        // Switches to tab 2, the same tab selectSubVideo uses for a filled clip, and recomputes
        // the state after the new cover is shown.
        shootView.setCurTab(2);
        shootView.updateSegmentTitle(coverPath,mCurIndex);
        updateShootState();
    }

    public void forwardToView(int type, String content) {
        shootView.onPlaceholderEvent(type, content);
    }

    @Override
    public void onBubbleTap(BubbleBean item) {
        onBubbleUpdated(item);
    }

    @Override
    public void onBubbleSelect(BubbleItem item) {
    }

    /**
     * Matches by mIndex and copies only the path and start time. The title is updated at
     * mCurIndex, not at the matched entry's mIndex. If no entry matches, nothing changes.
     */
    void updateSubVideo(SubVideoBean subVideoBean) {
        for (SubVideoBean test: templateBean.mSubVideoList) {
            if(test.mIndex != subVideoBean.mIndex){
                continue;
            }
            test.mSelectPath = subVideoBean.mSelectPath;
            test.mStartTimeMs = subVideoBean.mStartTimeMs;
            marvelPlayer.switchClip(subVideoBean);
            String coverPath;
            // Falls back to the video path itself when no separate cover was produced.
            if(TextUtils.isEmpty(subVideoBean.mCoverPath)){
                coverPath = subVideoBean.mSelectPath;
            }else{
                coverPath = subVideoBean.mCoverPath;
            }
            shootView.updateSegmentTitle(coverPath,mCurIndex);
            break;
        }
    }

    @Override
    public void onItemClick(SegmentData segment) {
        // Tapping the already selected segment once it has a cover opens cropping for the current
        // clip; any other tap selects that segment's clip.
        if(segment.selected && !TextUtils.isEmpty(segment.mCoverPath)){
            Navigator.openVideoCrop(mContext, templateBean.mSubVideoList.get(mCurIndex), 8);
        }else {
            selectSubVideo(segment.mIndex);
        }
    }

    @Override
    public void onDeleteClick(SegmentData segment) {
    }

    @Override
    public boolean canStart(BubbleItem item) {
        return false;
    }

    @Override
    public void onTitleBack() {
    }

    @Override
    public void onTitleNext() {
        // In state 2 this moves to the next unshot clip and returns to state 1. In state 3 it
        // stores the bean under the key the constructor reads and opens the cut editor. State 1
        // does nothing.
        if(mCurState == 2){
            mCurState  = 1;
            mCurIndex = findNextUnshotIndex();
            updateIndexView(mCurIndex);
            shootView.showGotoShootState();
            shootView.selectTab(mCurIndex);
            shootView.setGotoShootText(R.string.start_shoot);
            shootView.showContentView();
            marvelPlayer.playVideo(templateBean.mSubVideoList.get(mCurIndex).mGuideVideoUrl);
            shootView.setTipText(templateBean.mSubVideoList.get(mCurIndex).mDesc);
            shootView.setCurTab(0);
        }else if(mCurState == 3){
            QPSession.putExtra("template_bean", templateBean);
            ProjectParams.setDraftId(draftId);
            Navigator.openCutEditDefault(mContext);
        }
    }

    @Override
    public boolean isShowIndexEnabled() {
        return false;
    }

    @Override
    public void onGotoShoot() {
        // The first press from the guide selects clip 0 without changing mCurState; later presses
        // open the effect preview after storage permission.
        if(mCurIndex == -1000){
            mCurIndex = 0;
            shootView.setGotoShootText(R.string.start_shoot);
            updateIndexView(mCurIndex);
            shootView.selectTab(mCurIndex);
            shootView.showContentView();
            marvelPlayer.playVideo(templateBean.mSubVideoList.get(mCurIndex).mGuideVideoUrl);
            shootView.clearCutSegmentChoice();
        }else {
            checkPermissionThenPreview();
        }
    }

    @Override
    public void onEditWord() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is created before initData, which starts playback.
        marvelPlayer.performCreate();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        marvelPlayer.performDestroy();
        // Clears the bridge registered in initData so it no longer points at this page.
        PicassoBridgeManager.getInstance().setPicassoBridge(null);
    }

    @Override
    public void onSnap(boolean state, boolean isPublish) {
    }

    void onRecordedFromCamera(String dataPath) {
        updateCurrentClip(dataPath,true);
        refreshCurrentClip();
        showClipCover(dataPath);
        // Camera recordings enable the save button, while gallery imports disable it.
        shootView.enableSaveButton();
    }

    void onImportedFromGallery(String dataPath) {
        updateCurrentClip(dataPath,false);
        refreshCurrentClip();
        showClipCover(dataPath);
        shootView.disableSaveButton();
    }

    @Override
    protected boolean checkData() {
        // Reports false exactly when the constructor could not load a template bean.
        if(templateBean == null){
            return false;
        }
        return true;
    }

     @Override
    public void onEditEnd() {

    }

    @Override
    public void onEditStart() {
    }

    @Override
    public View getView() {
        return shootView;
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        marvelPlayer.performEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        marvelPlayer.performExitScope();
    }

    @Override
    public boolean handleBack(int keycode) {
        // Back is always consumed; unedited pages close without a prompt.
        if(!hasEdited){
            finish();
        }else {
            showConfirmBackDialog();
        }
        return true;
    }

    @Override
    public boolean onTextChanged(String txt, int maskTextIndex) {
        return false;
    }

    /**
     * Text bubbles are not edited on this page.
     */
    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public void onTextCommit(String content, boolean isBgStyleBubble) {
    }

    @Override
    public void onChanged() {
        // Saves the draft without showing the auto-save toast.
        saveDraft(false);
    }

    @Override
    public void onRestart() {
       checkPermissionThenPreview();
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onCourseTabSelected() {
        shootView.showContentView();
        // Both tab handlers read the clip at mCurIndex, so they need a real clip position.
        marvelPlayer.playVideo(templateBean.mSubVideoList.get(mCurIndex).mGuideVideoUrl);
    }

    @Override
    public void onEffectsTabSelected() {
        shootView.showContentView();
        marvelPlayer.playVideo(templateBean.mSubVideoList.get(mCurIndex).mEffectVideoUrl);
    }

    @Override
    public void onMineTabSelected() {
       refreshCurrentClip();
    }

    @Override
    public void onGoEdit() {
        // Returns when no clip is selected, for example the guide value -1000.
        if(mCurIndex < 0 || mCurIndex > templateBean.mSubVideoList.size() ){
            return;
        }
        String file = templateBean.mSubVideoList.get(mCurIndex).mSelectPath;
        // The clip's duration is narrowed to int for the media store entry made after the copy.
        int durationMs = (int)templateBean.mSubVideoList.get(mCurIndex).mDurationMs;
        // The copy and media store insert run inside a Task; SaveVideoRunnable shows the result
        // toast on the main thread.
        Task.fromRunnable(new SaveVideoRunnable(this,file,durationMs)).start();
    }

    @Override
    public void onTextTap(float x, float y) {
    }

    public void onBubbleUpdated(BubbleBean bubble) {
    }

    @Override
    public void onBubbleMoved(BubbleItem item) {
    }

    public void onKeyAction(String key, boolean isDown) {
    }

    @Override
    public void onBubbleScaled(BubbleItem item) {
    }

    @Override
    public void onBubbleDelete(BubbleBean item) {
    }
}
