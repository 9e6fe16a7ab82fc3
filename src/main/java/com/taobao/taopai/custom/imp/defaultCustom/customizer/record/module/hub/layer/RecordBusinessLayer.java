/*
 * Controls the filter, sticker and music buttons of the record screen, plus a side area that holds
 * business entrance views. The constructor builds the filter manager, then runs customInit,
 * initView, initFilter, initPaster and initMusic in that order. Clicks open the filter or sticker
 * panel, or start the music flow. That flow either shows the music dialog for the current external
 * source or opens the music-selection page and resumes in onActivityResult with request code 5. A
 * capture-tool customizer, when present, supplies an entrance descriptor per capture mode, and
 * updateCaptureMode swaps the side entrance view to match.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.capture.PasterManager;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.TPBusinessUtil;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.custom.api.record.descriptor.EntranceDescriptor;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.List;
import java.util.Map;

public class RecordBusinessLayer extends BasicViewLayer implements View.OnClickListener {

    private final TaopaiParams mTaopaiParams;
    private final BeautyFilterManager mBeautyFilterManager;
    private RecorderModel mRecorderModel;
    private PasterManager mPasterManager;
    private TextView mFilterTV;
    private TextView mMusicTV;
    private TextView mPasterTV;

    private AudioEditor mAudioEditor;
    private Fragment mFragment;
    private LayoutInflater mLayoutInflater;
    private Handler mMainHandler;

    /**
     * Set only when the customizer of type 1 is a MediaCaptureToolCustomizer. When it is null,
     * customInit leaves every descriptor null and updateCaptureMode returns at once.
     */
    private MediaCaptureToolCustomizer mBizCustomizer;
    /**
     * Descriptor whose view is currently in the side area. updateBtnSideEntrance compares it by
     * reference to skip rebuilding the same entrance.
     */
    private EntranceDescriptor mCurrentBtnSideDesc;
    private EntranceDescriptor mBtnSideVideoModeDesc;
    private EntranceDescriptor mBtnSidePicModeDesc;
    private RelativeLayout mBtnSideEntranceLayout;
    /**
     * Shared layout params for every entrance view: wrap content, aligned to the bottom of the
     * side layout.
     */
    private RelativeLayout.LayoutParams mEntranceViewLayoutParams;
    private MediaEditorSession mMediaEditorSession;
    private EntranceDescriptor mToolSetTopPicModeDesc;
    private EntranceDescriptor mToolSetTopVideoModeDesc;

    public RecordBusinessLayer(final View contentView, Fragment fragment, TaopaiParams taopaiParams,
                               RecorderModel recorderModel, MediaEditorSession mediaEditorSession) {
        super(contentView.getContext(), contentView);
        this.mTaopaiParams = taopaiParams;
        this.mRecorderModel = recorderModel;
        this.mBeautyFilterManager = new BeautyFilterManager(contentView.findViewById(R.id.pane_filter), mTaopaiParams,
                recorderModel, recorderModel.getFilterManager());
        this.mMediaEditorSession = mediaEditorSession;
        mAudioEditor = this.mMediaEditorSession.getAudioEditor();

        this.mFragment = fragment;
        this.mLayoutInflater = LayoutInflater.from(contentView.getContext());

        this.mMainHandler = new Handler(Looper.getMainLooper());

        // customInit touches no views, so it can run first. initView must run before the three
        // init steps, because they set visibility on the text views that initView looks up.
        customInit();
        initView();
        initFilter();
        initPaster();
        initMusic();
    }

    private void customInit() {
        TaopaiCustomizer customizer = CustomManager.getInstance().getCustomizer(1);
        if (customizer instanceof MediaCaptureToolCustomizer) {
            mBizCustomizer = ((MediaCaptureToolCustomizer) customizer);
        }
        if (null == mBizCustomizer) {
            return;
        }
        List<EntranceDescriptor> descriptors = mBizCustomizer.getEntranceDescriptors();
        // A descriptor can match several types. When several descriptors match the same type, the
        // last one in the list wins.
        for (EntranceDescriptor descriptor : descriptors) {
            if (descriptor.isContainsType(0)) {
                mBtnSideVideoModeDesc = descriptor;
            }
            if (descriptor.isContainsType(1)) {
                mBtnSidePicModeDesc = descriptor;
            }
            if (descriptor.isContainsType(3)) {
                mToolSetTopPicModeDesc = descriptor;
            }
            if (descriptor.isContainsType(2)) {
                mToolSetTopVideoModeDesc = descriptor;
            }
        }
    }

    private void handleMusicLogic() {
        // A stored external source means music was already chosen, so its dialog reopens directly.
        // Otherwise the selection page opens with request code 5, which onActivityResult accepts.
        MusicInfo input = mAudioEditor.getExternalSource();
        if (input != null) {
            showMusicDialog(input);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerInstance.getInstance(getActivity()).nextTo(mFragment,
                    PageUrlConstants.SELECT_MUSIC_PAGE_URL, bundle, 5, "musicChoose");
        }
    }

    private void initFilter() {
        setFilterVisibility(mTaopaiParams.hasRecordFilterEntry());
        // Paired with updateTouchEnable(false) in onClick, which runs when the filter panel opens.
        mBeautyFilterManager.setWindowDismissListener(() -> updateTouchEnable(true));
    }

    private void initMusic() {
        setMusicVisibility(!mTaopaiParams.recordMusicOff);
    }

    private void initPaster() {
        setPasterVisibility(!mTaopaiParams.pasterEntryOff);
        View pasterView = findViewById(R.id.pane_sticker);
        // The sticker panel is built over pane_sticker and fed by the recorder model's sticker
        // catalog.
        mPasterManager = new PasterManager(pasterView, mRecorderModel.getStickerCatalogNavigation(), mTaopaiParams);
        mPasterManager.setWindowDismissListener(() -> updateTouchEnable(true));
    }


    private void initView() {
        //预留业务入口
        mEntranceViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mEntranceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBtnSideEntranceLayout = (RelativeLayout) findViewById(R.id.ly_btn_side_entrance);

        mFilterTV = (TextView) findViewById(R.id.taopai_recorder_filter_text);
        mMusicTV = (TextView) findViewById(R.id.img_add_music);
        mPasterTV = (TextView) findViewById(R.id.img_add_paster);

        mFilterTV.setOnClickListener(this);
        mPasterTV.setOnClickListener(this);
        mMusicTV.setOnClickListener(this);
    }

    private void setVisibility(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showMusicDialog(MusicInfo musicInfo) {
        TPMusicDialogFragment tpMusicDialogFragment = new TPMusicDialogFragment();
        //音乐面板
        tpMusicDialogFragment.show(mFragment.getChildFragmentManager(), "tp");
        // Preview audio stays muted while the dialog is open. The callback below unmutes it after
        // storing the choice.
        mAudioEditor.setMutePreview(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO, musicInfo);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        tpMusicDialogFragment.setArguments(bundle);
        // The callback stores the chosen music even when it is null. It applies the in, out and
        // scroll interval only when both the music and its musicAttr exist, then unmutes the
        // preview.
        tpMusicDialogFragment.registerTpMusicFragment((music, status) -> {
            mAudioEditor.setExternalSource(music);
            if (music != null && null != music.musicAttr) {
                mAudioEditor.setAudioInterval(music.musicAttr.in, music.musicAttr.out, music.musicAttr.scroll);
            }
            mAudioEditor.setMutePreview(false);

        });


    }

    /**
     * 更新侧边的业务按钮区域
     */
    private void updateBtnSideEntrance(EntranceDescriptor entranceDescriptor) {
        // Reference equality: passing the current descriptor again, including null twice in a row,
        // leaves the area untouched. This method is reached only from updateCaptureMode after its
        // customizer null check.
        if (mCurrentBtnSideDesc == entranceDescriptor) {
            return;
        }
        mCurrentBtnSideDesc = entranceDescriptor;

        // The area is cleared before the new view is fetched, so a null entrance view leaves it
        // empty.
        mBtnSideEntranceLayout.removeAllViews();
        View entranceView = mBizCustomizer.getEntranceView(entranceDescriptor, mLayoutInflater);
        if (entranceView == null) {
            return;
        }
        entranceView.setVisibility(View.VISIBLE);
        // A view can have only one parent, so a view that already has a ViewGroup parent is
        // detached first. With a parent that is not a ViewGroup, the view cannot be detached and
        // is not added.
        ViewParent parent = entranceView.getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(entranceView);
            } else {
                return;
            }
        }
        mBtnSideEntranceLayout.addView(entranceView, mEntranceViewLayoutParams);
    }

    public final void setBtnSideEntranceVisibility(boolean visible) {
        mBtnSideEntranceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateTouchEnable(boolean isEnable) {
        Map<String, Object> attrs = new ArrayMap<>();
        attrs.put("state", "record_state_touch_enable");
        attrs.put("data", isEnable);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent ends the method before the request code is checked.
        if (data == null) {
            return;
        }
        boolean isValidRequestCode;
        // Only request code 5, the one used when opening the music-selection page, is accepted.
        switch (requestCode) {
            case 5:
                isValidRequestCode = true;
                break;
            default:
                isValidRequestCode = false;
                break;
        }
        if (resultCode != Activity.RESULT_OK || !isValidRequestCode) {
            return;
        }
        // The music picked on the selection page is read from the result intent and opened in the
        // music dialog, as if it had been tapped.
        showMusicDialog(TPBusinessUtil.getSelectedMusic(data));
        RecordPageTracker.TRACKER.onMusicEditPanel(mTaopaiParams);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Dispatches on view id. Filter and sticker open their panels and send
        // updateTouchEnable(false), while music goes through handleMusicLogic.
        if (viewId == R.id.taopai_recorder_filter_text) {
            mBeautyFilterManager.showFilter();
            updateTouchEnable(false);
            SocialRecordTracker.onFilterClick(mTaopaiParams);
        } else if (viewId == R.id.img_add_paster) {
            mPasterManager.showPaster();
            updateTouchEnable(false);
        } else if (viewId == R.id.img_add_music) {
            handleMusicLogic();
            SocialRecordTracker.onMusicClick(mTaopaiParams);
        }
    }

    /**
     * Releases the inflater and the sticker manager. mPasterManager is set by initPaster in the
     * constructor, so it is not null here.
     */
    public void onDestory() {
        mLayoutInflater = null;
        mPasterManager.destroy();
    }

    /**
     * update side the biz enterance view
     */
    public final void updateCaptureMode(String currentCaptureMode) {
        // Without a customizer the mode change is not forwarded and the side area stays as it is.
        if (mBizCustomizer == null) {
            return;
        }
        mBizCustomizer.changeCaptureMode(currentCaptureMode);
        // Modes other than the picture and video strings are still forwarded to the customizer,
        // but they leave the side entrance unchanged.
        if ("record_mode_pic".equals(currentCaptureMode)) {
            updateBtnSideEntrance(mBtnSidePicModeDesc);
        } else if ("record_mode_video".equals(currentCaptureMode)) {
            updateBtnSideEntrance(mBtnSideVideoModeDesc);
        }

    }


    public void setFilterVisibility(boolean isVisible) {
        setVisibility(mFilterTV, isVisible);
    }

    public void setMusicVisibility(boolean isVisible) {
        setVisibility(mMusicTV, isVisible);
    }

    public void setPasterVisibility(boolean isVisible) {
        setVisibility(mPasterTV, isVisible);
    }

    public void setTempletePoseVisibility(boolean isVisible) {
        if (mBizCustomizer != null && mCurrentBtnSideDesc != null) {
            // Only an entrance named onionPose is toggled. Its view is fetched again from the
            // customizer rather than read from the side layout.
            if ("onionPose".equals(mCurrentBtnSideDesc.entranceName)) {
                View view = mBizCustomizer.getEntranceView(mCurrentBtnSideDesc, mLayoutInflater);
                if (view != null) {
                    view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            }
        }
        // Exposure of the pose button is tracked whenever isVisible is true, even when no
        // onionPose entrance is shown.
        if (isVisible) {
            SocialRecordTracker.exposurePoseButton(mTaopaiParams);
        }
    }


    public final void updateState(String state) {
        switch (state) {
            // Starting capture hides the side entrance area, and every other state changes
            // nothing. A null state throws, since switching on a String calls hashCode on it. Only
            // setBtnSideEntranceVisibility shows the area again.
            case "record_cap_start":
                mBtnSideEntranceLayout.setVisibility(View.GONE);
                break;
            default:

        }

    }
}
