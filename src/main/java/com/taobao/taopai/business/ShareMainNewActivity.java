/*
 * Runs the publish page shown after a video has been edited. It collects title, description, tags,
 * cover, location and linked goods into a PublishModel and the activity's own fields, and previews
 * the project in a TixelPlayer. Other pages are opened with request codes, and onActivityResult
 * folds their results back into that state. On publish, input is checked, the network is checked,
 * and then either an MUPManager uploads in place with a progress overlay, or the gathered
 * ShareVideoInfo is handed to the merge page. The player, the model and the shop-tag subscription
 * follow the activity lifecycle and are released in onDestroy.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.module.smartR.GoodsDetailDialogFragment;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.module.upload.MUPManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.qianniu.ShareBindGoodsActivity;
import com.taobao.taopai.business.qianniu.view.ShopTagDialogFragment;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.MessageCenterSupport;
import com.taobao.taopai.business.share.PublishBindingAdapters;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.PublishPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.business.view.share.TagGroupView;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.impl.PublishTrackerImpl;
import com.taobao.tixel.api.export.TixelPlayer;
import com.taobao.tixel.api.session.SessionUsage;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class ShareMainNewActivity extends BaseActivity implements OnActivityResult, View.OnClickListener, CompoundButton.OnCheckedChangeListener, MUPManager.SyncPublishListener {

    /**
     * Hands the activity's PublishModel to fragments that only hold a Context, such as the goods
     * detail dialog built in initGoodsDetailDialogFragment. The cast assumes the Context is this
     * activity; any other Context throws ClassCastException. Any type other than PublishModel
     * gives null.
     */
    public static final ObjectLocator<Context> MODEL_LOCATOR = new ObjectLocator<Context>() {

        @Override
        public <T> T locate(Context object, Class<T> type) {
            ShareMainNewActivity activity = (ShareMainNewActivity) object;
            if (type == PublishModel.class) {
                return type.cast(activity.model);
            }
            return null;
        }
    };

    public EditText mEtVideoTitle;
    public EditText mEtVideoDesc;
    public CheckBox mTvVideoLinkGoods;
    public CheckBox mTvVideoReSelectCover;
    public CheckBox mTvVideoTags;
    public CheckBox mTvLocation;
    public CheckBox mPublishWTTextView;
    public CheckBox mSaveFileTextView;
    public View llDescription;
    /**
     * Address picked on the location page (request code 6); null until one is chosen, and passed
     * to PublishInfoBuilder as it stands.
     */
    public DeliverAddressProvider.ArriveAddressInfo mAddreesInfo;
    /**
     * Tags returned by the tag page (request code 2). collectShareInfo turns each entry into a
     * "groupId:tagId" string, and hasPublishArguments reads it when the tag button is visible.
     */
    public ArrayList<TagGroupView.GroupTags> mSelectedGroupTags;
    public TextView mEditCutImageView;
    public TextView mEditFontImageView;
    public TextView mEditSelectMusicImageView;
    public TextView mEditEffectImageView;
    public TextView mEditFilterImageView;
    /**
     * Previews the session project on svPreview. It is created in initView, given a new project in
     * resetProjectAndPlayer, driven by the lifecycle callbacks and closed in onDestroy.
     */
    public TixelPlayer compositingPlayer;
    public SurfaceView svPreview;
    public Button mBtnShare;
    public ImageView mImgBack;
    public LoadingView loadingView;
    public LinearLayout mMupLayout;
    public LinearLayout mMupProgressLayout;
    public TextView mMupProgressTv;
    public TextView mMupTipTv;
    public CheckBox mTvShopTags;

    public DataService dataService;
    public PublishModel model;
    /**
     * Set to true by onNewIntent when the activity is reused on return from the edit page; while
     * it is false, gotoMergeActivity clears the extra parameters before publishing.
     */
    public boolean mIsFromEdit = false;
    /**
     * Shop tag name chosen in ShopTagDialogFragment; null means none has been chosen, which
     * hasPublishArguments rejects in shop tag mode unless video tags are off.
     */
    public String shopSelectedTag;
    /**
     * Tags of the single tag group fetched in the shop scene; it stays null if the fetch fails or
     * the response has no usable group, and selectShopTagDialog then shows an error.
     */
    public ArrayList<TagResultModel.GroupBean.TagsBean> shopTagList;

    /**
     * Non-null only once gotoMergeActivity has found an in-page upload route; onError cancels it
     * through this field.
     */
    public MUPManager mMUPManager;
    public PublishTracker mUploadTracker;

    /**
     * Keeps the preview container at the project's aspect ratio; setAspectRatio compares against
     * its current value to skip needless relayout.
     */
    public AspectRatioBinding bindingAspectRatio;
    public CheckBox cbBottomVideoCoverButton;


    public View viewContentRoot;
    public View viewMaterialSave;

    public View viewTitleRoot;
    public View viewQnaRoot;
    public TextView viewQnaTxt;
    public View viewQnaChange;


    /**
     * Builds the whole page. The session sub-mission and usage hint are set before the player is
     * created from the session. The model is created before the views because the save checkbox
     * reads its initial state from it. The steps at the end load the project into the player,
     * start the shop-tag fetch, and request the remaining publish quota.
     */
    public void initView() {
        // 全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.taopai_activity_share_new_new);

        // Marks the session as being in the publish step with preview usage, so the tracker and
        // player created below see that state.
        session.setSubMission(SubMission.PUBLISH);
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);
        mUploadTracker = new PublishTrackerImpl(session);

        dataService = DataService.newInstance(this);
        model = new PublishModel(this, mTaopaiParams, dataService);
        // Publishing to the feed starts as on; the quota response in listener may later hide the
        // checkbox or change its checked state from the model.
        model.setPublishWeitao(true);

        viewContentRoot = findViewById(R.id.ll_share_content_root);
        mBtnShare = (Button) findViewById(R.id.btn_share_publish);
        mBtnShare.setOnClickListener(this);
        viewMaterialSave = findViewById(R.id.btn_share_material_save);
        // In the material scene the form and publish button are hidden, and a single save button
        // runs goNext directly. It skips hasPublishArguments and the network checks that the
        // publish button runs in onClick.
        if (mTaopaiParams.isMaterialScene()) {
            viewContentRoot.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
            viewMaterialSave.setVisibility(View.VISIBLE);

            viewMaterialSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TPUTUtil.VideoShare.materialSave();
                    goNext();
                }
            });
        } else {
            viewContentRoot.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.VISIBLE);
            viewMaterialSave.setVisibility(View.GONE);
        }


        mImgBack = (ImageView) findViewById(R.id.img_share_back);
        mImgBack.setOnClickListener(this);

        viewTitleRoot = findViewById(R.id.fl_title_root);
        viewQnaRoot = findViewById(R.id.tp_share_qan_root);
        viewQnaTxt = (TextView) findViewById(R.id.tv_qna_text);
        viewQnaChange = findViewById(R.id.tv_qna_change);
        viewQnaChange.setVisibility(View.GONE);
        // A QnA topic replaces the editable title row with the topic title, and
        // hasPublishArguments then does not require a title.
        if (mTaopaiParams.isQnaTopic()) {
            viewTitleRoot.setVisibility(View.GONE);
            viewQnaRoot.setVisibility(View.VISIBLE);
            viewQnaTxt.setText(mTaopaiParams.topicTitle);
        } else {
            viewTitleRoot.setVisibility(View.VISIBLE);
            viewQnaRoot.setVisibility(View.GONE);
        }

        mEtVideoTitle = (EditText) findViewById(R.id.et_share_title);
        String shareTitle = mTaopaiParams.publishTitle;
        if (!TextUtils.isEmpty(shareTitle)) {
            mEtVideoTitle.setText(shareTitle);
        }
        TextView tvTitleRemain = (TextView) findViewById(R.id.tv_share_title_remain);
        // The title has no InputFilter, so it can grow past 16; the watcher shows the remaining
        // count clamped at 0, for example 20 typed characters show "0/16".
        mEtVideoTitle.addTextChangedListener(new TextRemainTextWatcher(mEtVideoTitle, tvTitleRemain, 16));


        mEtVideoDesc = (EditText) findViewById(R.id.et_share_desc);
        int descMax = mTaopaiParams.getPublishDescMaxLength();
        // The description is capped by a LengthFilter at descMax. Its counter starts at descMax
        // and is kept current by a watcher with the same limit.
        mEtVideoDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(descMax)});

        if (mTaopaiParams.isQianniuShopScene()) {
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        }
        TextView tv_desc_remain = (TextView) findViewById(R.id.tv_share_desc_remain);
        // Sets the counter before any typing, because the watcher only updates it after the first
        // change.
        tv_desc_remain.setText(descMax + "");
        mEtVideoDesc.addTextChangedListener(new TextRemainTextWatcher(mEtVideoDesc, tv_desc_remain, descMax));

        mTvVideoLinkGoods = (CheckBox) findViewById(R.id.tv_share_link_goods);
        if (mTaopaiParams.isLinkToGoodsOff()) {
            mTvVideoLinkGoods.setVisibility(View.GONE);
        }
        mTvVideoLinkGoods.setOnClickListener(this);
        mTvVideoReSelectCover = (CheckBox) findViewById(R.id.tv_share_re_select_cover);
        mTvVideoReSelectCover.setOnClickListener(this);
        //封面选择，底部固定按钮
        cbBottomVideoCoverButton = (CheckBox) findViewById(R.id.tv_share_re_select_cover_faceswap);
        cbBottomVideoCoverButton.setOnClickListener(this);

        mTvVideoTags = (CheckBox) findViewById(R.id.tv_share_add_tags);
        mTvVideoTags.setOnClickListener(this);
        if (mTaopaiParams.videoTagOff) {
            mTvVideoTags.setVisibility(View.GONE);
        }

        mTvShopTags = (CheckBox) findViewById(R.id.tv_share_shop_tags);
        if (mTaopaiParams.shopTagOn) {
            mTvShopTags.setVisibility(View.VISIBLE);
            mTvShopTags.setOnClickListener(this);
        }

        mTvLocation = (CheckBox) findViewById(R.id.tv_share_location);
        mTvLocation.setOnClickListener(this);
        // The location button is hidden here whatever the parameters say; the later isLocationOff
        // check can only keep it hidden.
        mTvLocation.setVisibility(View.GONE);

        mEditCutImageView = (TextView) findViewById(R.id.share_to_edit_cut);
        mEditFontImageView = (TextView) findViewById(R.id.share_to_edit_font);
        mEditSelectMusicImageView = (TextView) findViewById(R.id.share_to_edit_selectmusic);
        mEditEffectImageView = (TextView) findViewById(R.id.share_to_edit_effect);
        mEditFilterImageView = (TextView) findViewById(R.id.share_to_edit_filter);
        mEditCutImageView.setOnClickListener(this);
        mEditFontImageView.setOnClickListener(this);
        mEditSelectMusicImageView.setOnClickListener(this);
        mEditEffectImageView.setOnClickListener(this);
        mEditFilterImageView.setOnClickListener(this);

        mSaveFileTextView = (CheckBox) findViewById(R.id.share_save_textview);
        mPublishWTTextView = (CheckBox) findViewById(R.id.share_publish_textview);
        llDescription = findViewById(R.id.ll_share_desc);

        // With the bottom cover button on, it replaces the inline cover button. Both share one
        // click path in onClick and both are re-activated when a cover comes back.
        if (mTaopaiParams.isShareUseBottomCoverButton()) {
            cbBottomVideoCoverButton.setVisibility(View.VISIBLE);
            mTvVideoReSelectCover.setVisibility(View.GONE);
        }

        if (mTaopaiParams.isLocationOff()) {
            mTvLocation.setVisibility(View.GONE);
        }
        if (mTaopaiParams.isEditorOff()) {
            mEditCutImageView.setVisibility(View.GONE);
            mEditEffectImageView.setVisibility(View.GONE);
            mEditFilterImageView.setVisibility(View.GONE);
        }
        if (mTaopaiParams.isSharedDescOff()) {
            llDescription.setVisibility(View.GONE);
        }
        // The initial checked state is set before the listener is attached, so restoring it does
        // not fire onCheckedChanged and log a tracking event.
        mSaveFileTextView.setChecked(model.isSaveEnabled());
        mSaveFileTextView.setOnCheckedChangeListener(this);

        mPublishWTTextView.setOnCheckedChangeListener(this);

        //是否开启滤镜
        if (!mTaopaiParams.hasFeatureBit(2048)) {
            mEditFilterImageView.setVisibility(View.GONE);
        }

        if (mTaopaiParams.isVideoEffectOff()) {
            mEditEffectImageView.setVisibility(View.GONE);
        }

        if (mTaopaiParams.isSubtitleOff()) {
            mEditFontImageView.setVisibility(View.GONE);
        }

        // The surface sits inside a parent whose size AspectRatioBinding controls, pinned
        // top-centre, so the preview keeps the project's shape.
        View svPreviewParent = findViewById(R.id.taopai_share_surface_parent);
        bindingAspectRatio = new AspectRatioBinding(svPreviewParent);
        bindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        svPreview = (SurfaceView) findViewById(R.id.taopai_share_surface);

        final Project project = session.getProject();
        final SurfaceHolder holder = svPreview.getHolder();
        // Sizes the surface buffer to the project's pixel dimensions; the view then scales that
        // buffer to whatever size the parent gets.
        holder.setFixedSize(project.getWidth(), project.getHeight());
        // The surface stays hidden until the parent has been laid out. The post shows it only
        // after the current layout pass, so it does not appear at a stale size. Every later layout
        // change posts the same harmless call again.
        svPreview.setVisibility(View.GONE);
        svPreviewParent.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            svPreviewParent.post(() -> svPreview.setVisibility(View.VISIBLE));
        });
        compositingPlayer = bootstrap.createPlayer(session, holder);
        // all shards except bit 0x20000
        compositingPlayer.setShardMask(-131073);

        // Loads the project into the player and may finish the activity at once if the session is
        // broken. fetchData and the quota request then start network work and show the loading
        // view.
        resetProjectAndPlayer();
        fetchData();
        loadMessage();
        onLinkedGoodsCountChanged();
    }

    /**
     * Adds the upload progress overlay from TPViewProvider into its frame and looks up its views.
     * If the provider returns no wrapper, nothing is added and the mMup* fields stay null.
     * gotoMergeActivity calls it just before starting an upload.
     */
    public final void loadMup() {
        TPViewProvider mViewProvider = new TPViewProvider();
        ViewWrapper viewWrapper = mViewProvider.getProgressViewWrapper();
        if (viewWrapper != null) {
            View view = viewWrapper.getView(this);
            ((FrameLayout) findViewById(R.id.share_mup_framelayout)).addView(view);
            mMupLayout = (LinearLayout) view.findViewById(R.id.share_mup_layout);
            mMupProgressLayout = (LinearLayout) view.findViewById(R.id.share_mup_progress_layout);
            mMupProgressTv = (TextView) view.findViewById(R.id.share_mup_progress_tv);
            mMupTipTv = (TextView) view.findViewById(R.id.share_mup_tip_tv);
        }

    }

    /**
     * Only the shop scene loads shop tags. The Disposable is kept in getTagJob so onDestroy can
     * cancel a pending request.
     */
    public final void fetchData() {
        if (mTaopaiParams.isQianniuShopScene()) {
            getTagJob = dataService.fetchShopTag()
                    .subscribe(this::onGetTagSuccess, this::onGetTagFailure);
        }
    }


    @Override
    public void init() {
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The result bundle carries the launch parameters and the session, built through
     * SessionResult.Builder.
     */
    @Override
    public Bundle createResult() {
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.setProject(mTaopaiParams);
        builder.setSession(session);
        return builder.get();
    }

    @Override
    public void goToNormalNext() {
        gotoMergeActivity();
    }

    /**
     * Decides how publishing continues. When MUPManager.parse gives a manager, the upload runs on
     * this page: the manager gets the parameters, the gathered share info, the project, the
     * bootstrap and the session, and reports back through the SyncPublishListener methods below.
     * The overlay starts at "0". Otherwise the session data, share info and parameters go in a
     * bundle to the merge page.
     */
    public void gotoMergeActivity() {
        session.getProject();
        if (!mIsFromEdit) {
            mTaopaiParams.clearExtraParam();
        }
        // Lets the model finish its state before collectShareInfo reads from it.
        model.onConfirmPublish();
        loadMup();
        mMUPManager = MUPManager.parse(mTaopaiParams, ShareMainNewActivity.class, getApplicationContext(), mUploadTracker);
        if (mMUPManager != null) {
            mMUPManager.setData(mTaopaiParams, collectShareInfo(), session.getProject());
            mMUPManager.setSessionBootstrap(bootstrap);
            mMUPManager.setSessionClient(session);
            mMUPManager.setSyncPublishListener(this);
            mMUPManager.start();

            mMupTipTv.setText(R.string.taopai_share_mup_upload);
            mMupProgressTv.setText("0");
            mMupLayout.setVisibility(View.VISIBLE);
            mMupProgressLayout.setVisibility(View.VISIBLE);
        } else {
            Bundle bundle = new Bundle();
            session.fillSessionData(bundle);
            bundle.putSerializable("tp_share_info", collectShareInfo());
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            final ITPControllerAdapter instance = TPControllerInstance.getInstance(this);
            instance.nextTo(PageUrlConstants.MERGE_VIDEO_PAGE_URL, bundle);
        }
    }

    /**
     * Builds the ShareVideoInfo in a fixed order: launch parameters, then session, then model,
     * then the fields edited on this page. Chosen tags are added as "groupId:tagId", so group 3
     * with tag 12 gives "3:12". In the shop scene the chosen shop tag and a "shopTag" ripple type
     * are also set.
     */
    public final ShareVideoInfo collectShareInfo() {
        PublishInfoBuilder publishInfoBuilder = new PublishInfoBuilder();
        publishInfoBuilder.initialize(mTaopaiParams);
        publishInfoBuilder.from(session);
        publishInfoBuilder.from(model);
        publishInfoBuilder.setTitle(mTaopaiParams, mEtVideoTitle.getText());
        publishInfoBuilder.setDescription(mEtVideoDesc.getText());
        publishInfoBuilder.setAddressInfo(mAddreesInfo);

        ShareVideoInfo shareInfo = publishInfoBuilder.get();

        // A null or empty tag list adds nothing; any entries already in mTags from the builder are
        // kept.
        if (mSelectedGroupTags != null) {
            for (TagGroupView.GroupTags groupTags : mSelectedGroupTags) {
                String tag = groupTags.groupId + ":" + groupTags.tagId;
                shareInfo.mTags.add(tag);
            }
        }

        if (mTaopaiParams.isQianniuShopScene()) {
            shareInfo.tagName = shopSelectedTag;
            shareInfo.rippleType = "shopTag";
        }

        return shareInfo;
    }

    /**
     * Uses the same share info as the normal path and passes true to the two-argument syncUpload.
     */
    @Override
    public void syncUpload() {
        ShareVideoInfo info = collectShareInfo();
        syncUpload(info, true);
    }

    /**
     * Renders a thumbnail of the project into the cover path. On success that path becomes the
     * model's poster; resetProjectAndPlayer only calls this when the model has no poster yet.
     */
    public final void prepareVideoCover() {
        final File outFile = ProjectCompat.getVideoCoverPath(this, session.getProject(), false);
        bootstrap.getThumbnail(session, outFile).subscribe(this::onThumbnailSuccess, this::onThumbnailFailure);
    }

    public final void onThumbnailSuccess(File thumb) {
        model.setPosterImagePath(thumb.getAbsolutePath());
    }

    /**
     * A failed thumbnail is logged and reported, and the model keeps its current poster state.
     */
    public final void onThumbnailFailure(Throwable error) {
        Log.e("ShareNewActivity", "no thumbnail", error);
        TPUTUtil.VideoShare.onInternalError(65537);
    }

    /**
     * Request code 10 is handled before super and before the RESULT_OK check, because the goods
     * detail dialog uses custom result codes to hide or show the content. The other codes only
     * count when data is present and the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {//查看商品详情列表
            onGoodsDetailListResponse(resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // cover
                    String coverPath = data.getStringExtra("coverPath");
                    // Only a non-empty path to a readable file is taken; otherwise the cover
                    // buttons stay deactivated, as onClick left them.
                    if (!TextUtils.isEmpty(coverPath) && new File(coverPath).canRead()) {
                        mTvVideoReSelectCover.setActivated(true);
                        cbBottomVideoCoverButton.setActivated(true);
                        model.setPosterImagePath(coverPath);
                    }
                    break;
                case 2: // tags
                    // Replaces the previous selection, even with null. The button shows the first
                    // tag's name followed by "..." when there is at least one, and is re-activated
                    // either way.
                    mSelectedGroupTags = data.getParcelableArrayListExtra("video_selected_tags");
                    if (mSelectedGroupTags != null && mSelectedGroupTags.size() > 0) {
                        mTvVideoTags.setText(mSelectedGroupTags.get(0).tagName + "...");
                    }
                    mTvVideoTags.setActivated(true);
                    break;
                case 6: // location
                    // A result without extras or without an address leaves the location button
                    // deactivated and returns early.
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    mAddreesInfo = (DeliverAddressProvider.ArriveAddressInfo) bundle.get("deliverSearch");
                    if (mAddreesInfo == null) {
                        return;
                    }
                    mTvLocation.setActivated(true);

                    String locationString = mAddreesInfo.name;
                    // When the place has no name, its street address is shown instead.
                    if (TextUtils.isEmpty(locationString)) {
                        locationString = mAddreesInfo.address;
                    }
                    mTvLocation.setText(locationString);
                    break;
                case 4: // goods shared from the message center
                    // Goods from the message center replace the model's selection and refresh the
                    // count on the link button. Parse errors are only logged, so the previous
                    // selection stays.
                    try {
                        model.setSelectedGoods(MessageCenterSupport.getShareGoodsList(data));
                        onLinkedGoodsCountChanged();
                    } catch (Exception e) {
                        Log.e("ShareMainNewActivity ", "video share goods return error:" + e.getMessage());
                    }
                    break;
                case 7: // shop goods
                    try {
                        // Goods from the shop picker are stored separately from message-center
                        // goods; the count shown comes from model.getLinkedGoodsCount.
                        model.setShopGoodsList(ShareBindGoodsActivity.getGoodsList(data));
                        onLinkedGoodsCountChanged();

                    } catch (Exception e) {
                        Log.e("ShareMainNewActivity ", "video share goods return error:" + e.getMessage());
                    }
                    break;
            }
        }

    }

    /**
     * Shows the model's linked goods count on the link-goods checkbox through
     * PublishBindingAdapters, after initView and after each goods result.
     */
    public final void onLinkedGoodsCountChanged() {
        final int count = model.getLinkedGoodsCount();
        PublishBindingAdapters.setLinkedGoodsCount(mTvVideoLinkGoods, count);
    }

    /**
     * Marks the given checkbox as activated. When video tags have been chosen, its text is set to
     * the first tag's name.
     */
    public final void updateTagsUI(CheckBox tv, int what) {
        if (mSelectedGroupTags != null && mSelectedGroupTags.size() > 0) {
            tv.setText(mSelectedGroupTags.get(0).tagName);
        }
        tv.setActivated(true);
    }


    /**
     * Returns the literal "true" when publishing may go on; otherwise returns the message to show,
     * which onClick compares against "true". Shop tag mode checks title, then shop goods, then
     * shop tag, and returns before the general rules. The general rules check video tags first and
     * then the title; for example an empty title with tags chosen gives the no-title message.
     */
    public final String hasPublishArguments() {

        if (mTaopaiParams.isShopTagMode()) {
            if (mEtVideoTitle.getText() == null || mEtVideoTitle.getText().length() <= 0) {
                return getResources().getString(R.string.tp_share_submitt_no_title);
            } else if (model.isShopGoodsListEmpty()) {
                return getResources().getString(R.string.tp_share_submitt_no_item);
            } else if (shopSelectedTag == null && !mTaopaiParams.videoTagOff) {
                return getResources().getString(R.string.tp_share_submitt_no_tag);
            } else {
                return "true";
            }
        }
        // Tags are only required when their button is visible; the quota response in listener can
        // hide it through model.isVideoTagsMutable.
        if (mTvVideoTags.getVisibility() == View.VISIBLE) {
            if ((mSelectedGroupTags == null || mSelectedGroupTags.size() <= 0)
                    && !mTaopaiParams.videoTagOff) {
                return getResources().getString(R.string.tp_share_submitt_no_tag);
            }
        }
        // QnA topics need no title
        if (!mTaopaiParams.isQnaTopic()
                && (mEtVideoTitle.getText() == null || mEtVideoTitle.getText().length() <= 0)) {
            return getResources().getString(R.string.tp_share_submitt_no_title);
        } else {
            return "true";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != compositingPlayer) {
            compositingPlayer.onPageStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PublishPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (null != compositingPlayer) {
            compositingPlayer.onPageResume();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        model.onPostResume();
    }

    /**
     * The model pauses before super.onPause. The tracker and player are paused after it, as the
     * existing marker asks.
     */
    @Override
    public void onPause() {
        model.onPause();

        super.onPause();

        // PUT THINGS BELOW THIS LINE
        PublishPageTracker.TRACKER.onActivityPause(this);
        if (null != compositingPlayer) {
            compositingPlayer.onPagePause();
        }
    }

    /**
     * The player stops before super.onStop, mirroring onStart, where it starts after super.
     */
    @Override
    public void onStop() {

        if (null != compositingPlayer) {
            compositingPlayer.onPageStop();
        }

        super.onStop();
    }

    /**
     * Adds the goods detail dialog with request code 10 and the model locator, so the dialog can
     * reach the model and report back through onActivityResult. commitAllowingStateLoss lets the
     * add go through even after state is saved, as can happen when called from the async load
     * callback. With no goods the method only logs a warning.
     */
    public final void initGoodsDetailDialogFragment() {
        final int count = model.getGoodsDetailCount();
        if (count == 0) {
            Log.w("ShareNewActivity", "empty goods detail list");
            return;
        }

        final GoodsDetailDialogFragment.Builder builder = new GoodsDetailDialogFragment.Builder();
        builder.setModel(MODEL_LOCATOR);

        final Fragment fragment = builder.get(this, 10);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction tx = fm.beginTransaction();
        tx.add(fragment, null);
        tx.commitAllowingStateLoss();

    }

    /**
     * Callback for the async goods detail load: null means success and opens the dialog, anything
     * else shows a failure toast.
     */
    public final void onLoadGoodsDetailList(Throwable error) {
        if (error != null) {
            ToastUtil.toastShow(this, R.string.taopai_goods_detail_failure);
            return;
        }

        initGoodsDetailDialogFragment();
    }

    /**
     * Picks one of three ways to link goods, in order: the goods detail dialog, loaded first if
     * needed, which returns false; the shop goods page with request code 7 and the current
     * selection and maximum count; or the message-center goods page with request code 4. The last
     * two return true.
     */
    public final boolean startLinkGoodsIntent() {
        session.getProject();

        if (model.shouldShowGoodsDetaiList()) {
            if (model.hasGoodsDetailList()) {
                initGoodsDetailDialogFragment();
            } else {
                model.loadGoodsDetailList(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        onLoadGoodsDetailList(t);
                    }
                });
            }

            return false;
        }

        if (model.shouldLinkShopGoods()) {
            Bundle bundle = new Bundle();

            final ArrayList<GoodsListItemModel> selectedItems = model.getShopGoodsList();
            if (selectedItems != null)
                bundle.putSerializable("selected_items", selectedItems);
            bundle.putInt("tag_max_count", mTaopaiParams.getLinkGoodsCountMax());
            final ITPControllerAdapter instance = TPControllerInstance.getInstance(this);
            instance.nextTo(PageUrlConstants.SHARE_BIND_GOODS_PAGE_URL, bundle, 7);

            return true;
        }


        startNormalGoodsLink();
        return true;
    }

    /**
     * Result codes from the goods detail dialog: 1 hides the content and action list, 2 shows them
     * again, and any other code changes nothing.
     */
    public final void onGoodsDetailListResponse(int code) {
        switch (code) {
            case 1:
                findViewById(R.id.ll_share_content_root).setVisibility(View.INVISIBLE);
                findViewById(R.id.action_list).setVisibility(View.INVISIBLE);
                break;
            case 2:
                findViewById(R.id.ll_share_content_root).setVisibility(View.VISIBLE);
                findViewById(R.id.action_list).setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * Limits the picker to the model's remaining recommended goods count and turns on the
     * collected, cart, bought and footprint goods sources. The result comes back as request code
     * 4.
     */
    public final void startNormalGoodsLink() {
        Bundle bundle = new Bundle();
        bundle.putInt("msg_share_max_num", model.getRemainingRecommendedGoodsCount());
        bundle.putString("msg_share_displayname", "宝贝分享");
        bundle.putBoolean("msg_is_share_collected", true);
        bundle.putBoolean("msg_is_share_cart", true);
        bundle.putBoolean("msg_is_share_buyed", true);
        bundle.putBoolean("msg_is_share_foot", true);
        final ITPControllerAdapter instance = TPControllerInstance.getInstance(this);
        instance.nextTo("http://tb.cn/n/im/chat/sharegoods", bundle, 4);
    }

    /**
     * Opens the cover picker with the session data; a readable "coverPath" comes back under
     * request code 1.
     */
    public final void startSelectCoverIntent() {
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        final ITPControllerAdapter instance = TPControllerInstance.getInstance(this);
        instance.nextTo(PageUrlConstants.SHARE_VIDEO_COVER_PAGE_URL, bundle, 1);
    }

    /**
     * Passes the current tags so the tag page can preselect them, plus the launch URI; results
     * come back under request code 2.
     */
    public final void startAddTagsIntent() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("taopai_share_old_tags", mSelectedGroupTags);
        bundle.putString("URL", mTaopaiParams.uri);
        final ITPControllerAdapter instance = TPControllerInstance.getInstance(this);
        instance.nextTo(PageUrlConstants.SHARE_VIDEO_TAG_PAGE_URL, bundle, 2);
    }

    public final void startLocationIntent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("search_address_intry", true);
        final ITPControllerAdapter instance = TPControllerInstance.getInstance(this);
        instance.nextTo(PageUrlConstants.LOCATION_COMPONENT_SEARCH_ADDRESS, bundle, 6);
    }

    /**
     * Without a tag list, a toast explains that shop tags are unavailable and no dialog opens.
     */
    public final void selectShopTagDialog() {
        if (shopTagList == null) {
            Toast.makeText(this, getResources().getString(R.string.tp_qn_share_shop_tag_error), Toast.LENGTH_SHORT).show();
            return;
        }
        showShopTagDialog();
    }

    /**
     * Lists the tag names, with the current choice passed for preselection. Confirming stores the
     * name in shopSelectedTag and re-activates the shop tag button, which onClick deactivated.
     */
    public final void showShopTagDialog() {
        ArrayList<String> tags = new ArrayList<>();
        for (TagResultModel.GroupBean.TagsBean tag : shopTagList) {
            tags.add(tag.getName());
        }

        ShopTagDialogFragment fragment = ShopTagDialogFragment.newInstance(tags, shopSelectedTag);
        fragment.show(getSupportFragmentManager(), "qn_shop_alum_tag");
        fragment.setOkCallback(new ShopTagDialogFragment.Callback() {
            @Override
            public void onSelectTagOk(String tag) {
                shopSelectedTag = tag;
                updateTagsUI(mTvShopTags, 1);
            }
        });
    }

    /**
     * Releases what this page owns after super: the player, the model's resources, and any pending
     * shop-tag request, whose field is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != compositingPlayer) {
            compositingPlayer.close();
        }

        model.onDestroy();

        if (getTagJob != null) {
            getTagJob.dispose();
            getTagJob = null;
        }
    }

    /**
     * Opens the edit page with the session and the parameters. The "to_edit_type" put just before
     * by onClick tells it which tool to open, and onNewIntent handles the return.
     */
    public final void gotoEditPage() {
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPControllerInstance.getInstance(this).nextTo(PageUrlConstants.EDIT_PAGE_URL, bundle);
    }

    /**
     * Each button first deactivates its own checkbox; the matching result later re-activates it.
     * The edit buttons store their tool in "to_edit_type" before leaving. Only some buttons log a
     * tracking event.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_share_back) {
            finish();
        }
        if (viewId == R.id.tv_share_link_goods) {

            TPUTUtil.VideoShare.onLinkGoods();

            startLinkGoodsIntent();

        } else if (viewId == R.id.tv_share_re_select_cover
                || viewId == R.id.tv_share_re_select_cover_faceswap) {
            startSelectCoverIntent();
            mTvVideoReSelectCover.setActivated(false);
            cbBottomVideoCoverButton.setActivated(false);

        } else if (viewId == R.id.tv_share_add_tags) {

            TPUTUtil.VideoShare.onAddTags();

            startAddTagsIntent();
            mTvVideoTags.setActivated(false);

        } else if (viewId == R.id.tv_share_shop_tags) {

            selectShopTagDialog();
            mTvShopTags.setActivated(false);

        } else if (viewId == R.id.tv_share_location) {

            TPUTUtil.VideoShare.onSetLocation();

            startLocationIntent();
            mTvLocation.setActivated(false);

        } else if (viewId == R.id.share_to_edit_cut) {

            TPUTUtil.VideoShare.onGoToCut();

            mTaopaiParams.put("to_edit_type", "cut");

            gotoEditPage();
        } if (viewId == R.id.share_to_edit_filter) {
            mTaopaiParams.put("to_edit_type", "filter");

            gotoEditPage();
        } if (viewId == R.id.share_to_edit_font) {

            TPUTUtil.VideoShare.onGoToSubtitle();

            mTaopaiParams.put("to_edit_type", "font");

            gotoEditPage();
        } if (viewId == R.id.share_to_edit_selectmusic) {
            mTaopaiParams.put("to_edit_type", "music");

            gotoEditPage();
        } if (viewId == R.id.share_to_edit_effect) {
            mTaopaiParams.put("to_edit_type", "effect");

            gotoEditPage();
        } else if (viewId == R.id.btn_share_publish) {
            // A message other than "true" is shown as a toast and publishing stops.
            String hasPublishArguments = hasPublishArguments();
            if (!"true".equals(hasPublishArguments)) {
                ToastUtil.toastShow(getBaseContext(), hasPublishArguments);
                return;
            }
            // An exhausted feed quota only warns; publishing still goes on.
            if (model.isPublishWeitao() && model.isWeitaoPublishDepleted()) {
                ToastUtil.toastLongShow(getBaseContext(), getResources().getString(R.string.tp_share_push_weitao_limit));
            }

            // The tap is tracked before the network checks, so taps that fail on connectivity are
            // still counted.
            TPUTUtil.VideoShare.onPublish(session.getProject(), mTaopaiParams, model);

            // 校验网络，非wifi时弹框确认
            if (!NetworkUtils.isConnected(getBaseContext())) {
                ToastUtil.toastShow(getBaseContext(), R.string.taopai_net_error);
                return;
            }
            // Any connected network other than Wi-Fi needs confirmation in a dialog; cancelling
            // does nothing, and confirming runs goNext just as the Wi-Fi path does.
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(this);
            if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("非wifi环境上传视频会消耗一部分流量，确定要上传么？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goNext();
                    }
                });
                builder.show();
            } else {
                goNext();
            }
        }
    }

    /**
     * Mirrors the save and feed-publish checkboxes into the model and tracks each change. It also
     * runs when listener calls setChecked on the publish box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();

        if (viewId == R.id.share_save_textview) {

            TPUTUtil.VideoShare.onSaveCheckedChanged();

            model.setSaveEnabled(isChecked);
        } else if (viewId == R.id.share_publish_textview) {

            TPUTUtil.VideoShare.onWeitaoCheckedChanged();

            model.setPublishWeitao(isChecked);
        }
    }


    /**
     * Keeps a counter TextView in step with an EditText. Both views are held through weak
     * references.
     */
    public class TextRemainTextWatcher implements TextWatcher {
        public WeakReference<EditText> editText;
        public WeakReference<TextView> tipView;
        public final int maxLength;

        public TextRemainTextWatcher(EditText editText, TextView tipView, int maxLength) {
            this.editText = new WeakReference<>(editText);
            this.tipView = new WeakReference<>(tipView);
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Reads the field's full length, not the change counts. For a limit of 16: 5 characters
         * show "11/16", 20 show "0/16", and an empty field shows the edit-title hint. For any
         * other limit an empty field shows nothing.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int remain = 0;
            Editable editable = editText.get().getText();
            int len = editable == null ? 0 : editText.get().getText().length();
            remain = maxLength - len;
            if (remain < 0) {
                remain = 0;
            }
            if (tipView != null) {
                String remainStr = "";
                if (remain == maxLength) {
                    remainStr = maxLength == 16 ? ShareMainNewActivity.this.getString(R.string.tp_share_edittitle_tip) : "";
                } else {
                    remainStr = remain + "" + "/" + maxLength;
                }
                tipView.get().setText(remainStr);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Shows the loading view and asks for the remaining publish quota; listener hides the view
     * again on every outcome.
     */
    public final void loadMessage() {
        showKeyTouchLoadingView();
        dataService.getWeitaoRemain("true", "true", listener);
    }

    /**
     * Reuses the existing loading view when there is one; onBackPressed clears the field so the
     * next call creates a new one.
     */
    public final void showKeyTouchLoadingView() {
        if (null == loadingView) {
            loadingView = new LoadingView(this, false);
        }
        loadingView.show();
    }

    public final void hideKeyTouchLoadingView() {
        if (loadingView != null) {
            try {
                loadingView.dismiss();
            } catch (Throwable e) {
                // dismiss failures are ignored
            }
        }
    }

    /**
     * Handles the quota response. System failures go through onFailure, so every outcome hides the
     * loading view. A null body changes nothing else. A body is stored in the model, which then
     * decides whether the tag and feed-publish controls are shown.
     */
    public final MtopRequestListener<WeitaoRemainModel> listener = new MtopRequestListener<WeitaoRemainModel>() {

        @Override
        public void onSystemFailure(MtopResponse response) {
            onFailure(response);
        }

        @Override
        public void onSuccess(WeitaoRemainModel hotMessage) {
            hideKeyTouchLoadingView();

            if (hotMessage == null) {
                return;
            }
            model.setWeitaoData(hotMessage);

            if (model.isVideoTagsMutable()) {
                mTvVideoTags.setVisibility(View.VISIBLE);
            } else {
                mTvVideoTags.setVisibility(View.GONE);
            }

            if (model.isPublishWeitaoMutable()) {
                mPublishWTTextView.setVisibility(View.VISIBLE);
            } else {
                mPublishWTTextView.setVisibility(View.GONE);
            }

            // setChecked fires onCheckedChanged, which writes the same value back to the model and
            // logs a tracking event.
            mPublishWTTextView.setChecked(model.isPublishWeitao());
        }

        @Override
        public void onFailure(MtopResponse response) {
            hideKeyTouchLoadingView();
        }
    };

    /**
     * Runs when the activity is reused on return from the edit page. It replaces the parameters in
     * the activity and the model, initializes the session again from the new intent, and reloads
     * the player with the updated project.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        // 重新进编辑页返回时,Activity是复用的
        mIsFromEdit = true;
        mTaopaiParams = (TaopaiParams) newIntent.getSerializableExtra("taopai_enter_param");
        model.updateParams(mTaopaiParams);
        session.initialize(newIntent);

        resetProjectAndPlayer();
    }

    /**
     * Applies an aspect ratio to the preview container and skips the work when it is unchanged.
     * Landscape ratios above 1 get the top margin: 16:9 is about 1.78 and gets it, 9:16 is 0.5625
     * and gets zero margins.
     */
    public final void setAspectRatio(final float aspectRatio) {
        if (bindingAspectRatio.getAspectRatio() == aspectRatio) {
            return;
        }

        final View svPreviewParent = bindingAspectRatio.getView();
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) svPreviewParent.getLayoutParams();

        if (1 < aspectRatio) {
            final int topMargin = getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_margin_top);
            lp.setMargins(0, topMargin, 0, 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }

        svPreviewParent.setLayoutParams(lp);
        bindingAspectRatio.setAspectRatio(aspectRatio);
    }

    /**
     * Finishes the page if the session is broken, before the project is used. Otherwise it renders
     * a cover only when none exists, so a chosen cover is kept. It then sizes the preview, gives
     * the project to the player and refreshes the music button.
     */
    public final void resetProjectAndPlayer() {
        final Project project = session.getProject();

        if (session.isBroken()) {
            finish();
            return;
        }

        if (!model.hasPosterImage()) {
            prepareVideoCover();
        }

        final float aspectRatio = ProjectCompat.getAspectRatio(project);
        setAspectRatio(aspectRatio);
        compositingPlayer.setProject(project);
        onProjectChanged();
    }

    /**
     * The music button is shown only when music is not turned off in the parameters and the
     * project's audio track can be written; either condition alone hides it.
     */
    public final void onProjectChanged() {
        final Project project = session.getProject();

        boolean locked = Boolean.TRUE;
        if (!mTaopaiParams.isMusicOff() && !ProjectCompat.isAudioTrackReadOnly(project)) {
            locked = Boolean.FALSE;
        }

        mEditSelectMusicImageView.setVisibility(locked ? View.GONE : View.VISIBLE);
    }

    /**
     * Back first closes the loading view. Without the upload overlay it behaves normally. While
     * the overlay is visible, back is ignored, so the page cannot be left during an upload.
     */
    @Override
    public void onBackPressed() {
        if (null != loadingView && loadingView.isShowing()) {
            loadingView.dismiss();
            loadingView = null;
            return;
        }

        if (null == mMupLayout) {
            super.onBackPressed();
            return;
        }

        if (mMupLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    /**
     * Pending shop-tag request started in fetchData and disposed in onDestroy.
     */
    public Disposable getTagJob;

    /**
     * Keeps the tags only when the response has exactly one group with at least one tag. Two
     * groups, or an empty group, leave shopTagList unchanged.
     */
    public final void onGetTagSuccess(TagResultModel tag) {
        if (tag != null && tag.getGroups() != null && tag.getGroups().size() == 1) {
            if (tag.getGroups().get(0).getTags() != null && tag.getGroups().get(0).getTags().size() > 0) {
                shopTagList = tag.getGroups().get(0).getTags();
            }
        }
    }

    /**
     * A failed fetch only shows a toast; shopTagList stays as it was.
     */
    public final void onGetTagFailure(Throwable error) {
        Toast.makeText(this, R.string.tp_qn_share_shop_tag_fail, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStart(MUPManager.TYPE type) {
    }

    /**
     * Shows the progress number as plain text, without a unit, and resets the tip to the uploading
     * message each time.
     */
    @Override
    public void onProgress(MUPManager.TYPE type, int progress) {
        mMupTipTv.setText(R.string.taopai_share_mup_upload);
        mMupProgressTv.setText(progress + "");
    }

    /**
     * On success, the progress row is hidden and a success message is shown. After one second,
     * unless the activity is destroyed, the overlay is hidden and the session ends with the upload
     * info. At the same time, the local video and cover files are deleted in the background.
     */
    @Override
    public void onComplete(MUPManager.TYPE type, final ShareVideoInfo info) {

        mMupProgressLayout.setVisibility(View.GONE);
        mMupTipTv.setText(R.string.taopai_share_mup_upload_success);
        mMupTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                mMupLayout.setVisibility(View.GONE);
                SessionResult.Builder builder = new SessionResult.Builder();
                builder.setSession(session);
                builder.setUploadInfo(info);
                final Bundle params = builder.get();
                finishSession(params);
            }
        }, 1000);

        // Deletes each given path only if it exists and is a regular file. If plain delete fails
        // it falls back to FileUtil.recursiveDelete. Errors are caught per file, so one failure
        // does not stop the other.
        new AsyncTask<File, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(File... params) {

                for (File file : params) {
                    try {
                        if (!file.exists()) {
                            continue;
                        }
                        if (!file.isFile()) {
                            continue;
                        }
                        if (!file.delete()) {
                            FileUtil.recursiveDelete(file);
                        }
                    } catch (Throwable e) {
                        e.toString();
                    }
                }
                return true;

            }
        }.execute(new File(info.mLocalVideoPath),
                new File(info.mLocalVideoCoverPath));
    }

    /**
     * Cancels the manager and shows the error message. The overlay hides after three seconds, and
     * the session is not finished, so the user stays on the page with the back button usable
     * again.
     */
    @Override
    public void onError() {
        if (mMUPManager != null) {
            mMUPManager.cancel();
        }

        mMupProgressLayout.setVisibility(View.GONE);
        mMupTipTv.setText(R.string.taopai_share_mup_upload_error);
        mMupTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                mMupLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }
}
