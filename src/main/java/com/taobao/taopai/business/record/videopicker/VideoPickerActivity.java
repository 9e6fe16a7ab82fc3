/*
 * Shows the device's local videos in a three-column grid, lets the user pick them into a separate
 * picked strip, and hands the picked list to the clip page or to the degraded edit page. init
 * builds both lists and their adapters, then customFunction starts the scan through localScanner.
 * The scan runs on a thread pool, and onVideoScannerFinish fills mVideoInfoses when it completes.
 * Grid taps arrive through itemclicked and checked, while deletions and drag reorders in the strip
 * arrive through delete and moved. Because checkClipSingle returns true, a tap replaces the
 * selection with one video and navigates at once, and the multi-pick path with its count and
 * duration limits sits beside it.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.widget.FileManagerView;
import com.taobao.taopai.business.ut.VideoImportPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.thread.UIPoster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickerActivity extends BaseActivity implements VideoPickerInterface, VideoPickeredInterface {
    private static final String TAG = "VideoPickeredActivity";
    private RecyclerView mGvLocalVideo;
    private VideoPickerAdapterV2 mAdapter;
    private List<VideoInfo> mVideoInfoses;
    private RelativeLayout mChooseLayout;
    private LocalVideoScanner mVideoScanner;
    //OnionPicked
    List<VideoInfo> mPickedVideoInfos = new ArrayList<VideoInfo>();
    private VideoPickeredAdapter mVideoPickeredAdapter;
    private RecyclerView mPickedRecycleView;
    private TextView mPickedTotalTimeTextView;
    private Button mPickedNextStepButton;
    private TextView mPickedEmptyTipTextView;
    private ImageView imgCamera;
    private ImageView imgBack;
    private TextView mtvPickerTip;
    private TextView tvTopBar;
    private FileManagerView llFileManager;

    /**
     * init lowers this to 1 while checkClipSingle returns true, so the value 5 applies only in
     * multi-pick mode.
     */
    private int maxPickedVideo = 5;

    /**
     * Set from the scanner's total when the scan finishes, and reported to tracking alongside the
     * filtered list.
     */
    private int mTotalVideoCount;



    public interface OnPermissionResultListener {
        void onPermissionGrant();

        void onPermissionDenied();
    }

    private OnPermissionResultListener mOnPermissionResultListener;

    //pick video
    @Override
    public void itemclicked(int position) {
        // Flips the tapped grid item's checked flag; in single-pick mode checked ignores that flag
        // and opens the clip page with the item.
        checked(position, mAdapter.getVideoInfoByPosition(position).checked ? false : true);
    }

    public int getLayoutId() {
        if (mTaopaiParams.isOnionBizType()) {
            return R.layout.taopai_activity_onion_video_picker;
        } else {
            return R.layout.taopai_activity_video_picker;
        }
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        return true;
    }

    private boolean checkClipSingle() {
        return true;
    }

    @Override
    protected void init() {
        // The theme is set before setContentView so that the inflated layout picks it up.
        if (mTaopaiParams.isOnionBizType()) {
            setTheme(R.style.Theme_AppBase_Light);
        }
        setContentView(getLayoutId());
        imgCamera = (ImageView) findViewById(R.id.img_picker_camera);
        // When the picker was opened from the record page, the camera button is hidden; otherwise
        // that button would open the record page a second time.
        if (getIntent().getBooleanExtra("from_record_page", false)) {
            imgCamera.setVisibility(View.GONE);
        }

        imgCamera.setOnClickListener(new CameraClickImpl());

        imgBack = (ImageView) findViewById(R.id.img_picker_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mGvLocalVideo = findViewById(R.id.gv_taopai_video_picker_videos);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mGvLocalVideo.setLayoutManager(layoutManager);
        mGvLocalVideo.addItemDecoration(new VideoPickerItemDecoration(this));

        mtvPickerTip = (TextView) findViewById(R.id.tv_taopai_video_picker_video_tip);
        tvTopBar = (TextView)findViewById(R.id.tv_topbar_text);
        tvTopBar.setText(mTaopaiParams.getPickerTopbarTips());
        mPickedRecycleView = findViewById(R.id.gv_taopai_picked_video_recycleview);
        mPickedTotalTimeTextView = findViewById(R.id.gv_taopai_video_total_time_textview);
        mPickedNextStepButton = findViewById(R.id.gv_taopai_video_nextstep_textview);
        mPickedEmptyTipTextView = findViewById(R.id.gv_taopai_picked_empty_textview);

        mVideoPickeredAdapter = new VideoPickeredAdapter(this, mPickedVideoInfos);
        mPickedRecycleView.addItemDecoration(new VideoPickedItemDeraction(this));
        mPickedRecycleView.setAdapter(mVideoPickeredAdapter);

        // Attaching the helper enables long-press dragging in the picked strip, with the moves
        // forwarded to the picked adapter.
        ItemTouchHelper.Callback callback = new VideoPickedItemTouchHelperCallback(mVideoPickeredAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mPickedRecycleView);

        mPickedNextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens until at least one video is picked; although only the first item
                // is passed, openClipLocalActivity bundles the whole picked list.
                if (mPickedVideoInfos.size() > 0) {
                    TPUTUtil.VideoImport.onImportNext(mTaopaiParams);
                    openClipLocalActivity(mPickedVideoInfos.get(0));
                }
            }
        });
        mChooseLayout = findViewById(R.id.gv_taopai_video_choose_layout);
        // checkClipSingle always returns true, so the choose layout is always hidden and the limit
        // becomes a single video.
        if (checkClipSingle()) {
            mChooseLayout.setVisibility(View.GONE);
            maxPickedVideo = 1;
        }

        if (mTaopaiParams.isOnionBizType()) {
            Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            ViewCompat.setElevation(mToolbar, 2.0f);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(getString(R.string.taopai_pissarro_uploade_video));
        }

        customFunction();

    }


    /**
     * 自定义方法
     * 用于实现自定义的方法
     **/
    protected void customFunction() {
        // Subclasses can override this hook; by default it sets up the grid and starts the scan.
        localScanner();
    }

    private class CameraClickImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            bundle.putBoolean("from_pick_page", true);
            // Opens the record page for request code 110 and passes the current params, plus a
            // flag marking the picker as the caller.
            NavSupport.navigation(VideoPickerActivity.this).forResult(110).putExtra(bundle).start(PageUrlConstants.VIDEO_TP_RECORD_PAGE_URL);
            TPUTUtil.VideoSelect.onNavToRecord();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        VideoImportPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoImportPageTracker.TRACKER.onActivityPause(this);
    }

    protected void localScanner() {
        // Without import permissions no scan starts here, and the scan is started later from
        // onRequestPermissionsResult once the permissions are granted.
        if (PermissionUtil.checkTaoPaiImportPermissions(this)) {
            scanVideos();
        }
        // The list and adapter are created after the scan is launched. This works because the scan
        // result is delivered later on the main thread, after init has returned, by which time
        // both exist.
        mVideoInfoses = new ArrayList<VideoInfo>();
        mAdapter = new VideoPickerAdapterV2(this, mVideoInfoses, mTaopaiParams.isOnionBizType() ? 0 : 6);
        mGvLocalVideo.setAdapter(mAdapter);

    }

    private void scanVideos() {
        // On the blacklist, the method returns before the progress indicator or the tip are shown,
        // so the grid stays empty.
        if (OrangeUtil.isInImportBlackList()) {
            return;
        }

        showProgress();
        mVideoScanner = new LocalVideoScanner(this) {
            @Override
            protected void onProgressUpdate(VideoInfo... values) {
            }

            @Override
            protected void onPostExecute(List<VideoInfo> videoInfos) {
                super.onPostExecute(videoInfos);
                onVideoScannerFinish(videoInfos, getTotalVideoCount());
            }
        };
        final int minDuration;
        // When the picker comes from the template record page, the configured maximum duration is
        // used as the minimum length filter.
        if (getIntent().getBooleanExtra("from_qn_templete_record_page", false)) {
            minDuration = mTaopaiParams.getMaxDurationS();
        }
        else {
            minDuration = mTaopaiParams.getVideoImportMinDurationS();
        }
        // The params hold seconds and the scanner takes milliseconds, so a value of 3 becomes
        // 3000.
        mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(minDuration));
        if (mTaopaiParams.isDegradeTaopai) {
            mVideoScanner.setMaxDuration(TimeUnit.SECONDS.toMillis(mTaopaiParams.getMaxDurationS()));
        }
        // The thread pool executor is used so that this scan does not wait behind other AsyncTasks
        // on the serial executor.
        mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        String tip;
        if (mTaopaiParams.isDegradeTaopai) {
            tip = getString(R.string.taopai_video_picker_filter_pattern_degrade, minDuration, mTaopaiParams.getMaxDurationS());
        }
        else {
            tip = getString(R.string.taopai_video_picker_filter_pattern, minDuration);
        }
        mtvPickerTip.setText(tip);
    }

    final void onVideoScannerFinish(List<VideoInfo> videoInfos, int totalVideoCount) {
        this.mTotalVideoCount = totalVideoCount;
        // An empty or null result only changes the tip. The adapter is still refreshed and the
        // progress indicator is still dismissed, so the spinner never stays up.
        if (videoInfos == null || videoInfos.isEmpty()) {
            mtvPickerTip.setText("亲，您的相册没有符合要求的视频哦~");
        }
        if (videoInfos != null) {
            mVideoInfoses.addAll(videoInfos);
        }
        mAdapter.notifyDataSetChanged();
        dismissProgress();
        TPUTUtil.VideoSelect.onVideoScannerFinish(this, mTotalVideoCount, mVideoInfoses);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling with interruption stops a scan that is still running from delivering results
        // to a destroyed activity.
        if (mVideoScanner != null) {
            mVideoScanner.cancel(true);
            mVideoScanner = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When PermissionUtil reports the import permissions as granted, the scan starts on the
        // main thread. If the callback arrives on another thread it is posted there, because
        // scanVideos touches views.
        if (PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            if (!isMainThread()) {
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        scanVideos();
                    }
                });
            }
            else {
                scanVideos();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public boolean checkSelfPermission(final String[] permissions, final OnPermissionResultListener listener) {

        // The default of 21 applies when the package lookup fails, which sends the check down the
        // pre-runtime-permission branch.
        int targetSdkVersion = 21;
        try {
            final PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        }
        catch (PackageManager.NameNotFoundException ignored) {
        }

        boolean ret = true;
        for (String per : permissions) {
            // The runtime permission check is used only when both the device and the target SDK
            // are at least M; otherwise PermissionChecker also takes app-op state into account.
            // The loop stops at the first permission that is not granted.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdkVersion >= Build.VERSION_CODES.M)) {
                ret = ContextCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED;
            }
            else {
                ret = PermissionChecker.checkSelfPermission(this, per) == PermissionChecker.PERMISSION_GRANTED;
            }
            if (!ret) {

                break;
            }
        }

        if (!ret) {
            mOnPermissionResultListener = listener;

            // Below M, permissions cannot be requested at runtime, so the listener is told right
            // away that they were denied. In both branches the method returns false.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdkVersion >= Build.VERSION_CODES.M)) {
                ActivityCompat.requestPermissions(this, permissions, 0);
            }
            else {
                mOnPermissionResultListener.onPermissionDenied();
            }

            return false;
        }

        return true;
    }

    //OnionPicked
    @Override
    public void delete(int position) {

        TPUTUtil.VideoImport.onImportDelete(mTaopaiParams);

        // The grid entry is unchecked through the picked item's defaultindex before the removal,
        // because that index is read from the entry being removed.
        mVideoInfoses.get(mPickedVideoInfos.get(position).defaultindex).checked = false;
        mAdapter.notifyDataSetChanged();

        mPickedVideoInfos.remove(position);

        // The remaining items are rebound after the removed position, then the total time and the
        // empty tip are recomputed from the shortened list.
        notifyItemRemoved(position);

        caluteDration();

        caluteEmptyTipShow();
    }

    @Override
    public void moved(int posA, int posB) {
        // This is a swap, not a remove and insert. It matches a move only when posA and posB are
        // adjacent, as they are in a single drag step.
        Collections.swap(mPickedVideoInfos, posA, posB);
        mVideoPickeredAdapter.notifyItemMoved(posA, posB);
    }
    final void openClipLocalActivity(final VideoInfo info) {
        // Only the first item is extended here, but the whole picked list goes into the bundle.
        // The ArrayList is Serializable, so the cast holds.
        LocalVideoScanner.getVideoInfoExtend(info);
        mTaopaiParams.srcScene = "localVideo";
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("taopai_clip_local_video_info", (Serializable)mPickedVideoInfos);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        bundle.putBoolean("from_qn_templete_record_page",getIntent().getBooleanExtra("from_qn_templete_record_page", false));
        String url = PageUrlConstants.VIDEO_CLIP_PAGE_URL;
        // The degraded flow opens the edit page for request code 110; otherwise the controller
        // decides the next page for the clip URL.
        if (mTaopaiParams.isDegradeTaopai) {
            url = PageUrlConstants.DEGRADE_VIDEO_EDIT_URL;
            NavSupport.navigation(this).forResult(110).putExtra(bundle).start(url);
        }
        else {
            TPControllerInstance.getInstance(this).nextTo(url, bundle, "");
        }

    }
    /**
     * 最多放5个（可以自定义）
     */
    private int caluteCanCheck(VideoInfo item) {

        // Returns -1 when the count limit is reached, -2 when the total with the candidate reaches
        // 180000 ms, and 0 otherwise. For example, picks of 100 s plus an 80 s candidate give
        // exactly 180000, which is rejected because the test uses >=.
        if (mPickedVideoInfos.size() >= maxPickedVideo) {
            return -1;
        }

        long times = 0;
        for (VideoInfo info: mPickedVideoInfos) {
            times += info.getDuration();
        }
        times += item.getDuration();
        //总时长不能超过180s
        if (times >= 3 * 60 * 1000) {
            return -2;
        }

        return 0;
    }


    private void caluteEmptyTipShow() {
        if (mPickedVideoInfos.size() > 0) {
            mPickedEmptyTipTextView.setVisibility(View.GONE);
        }
        else {
            mPickedEmptyTipTextView.setVisibility(View.VISIBLE);
            // An empty selection resets the grid adapter's ratio type to -1, the same value
            // checked passes when nothing is picked.
            mAdapter.setRatioType(-1);
        }
    }
    private void caluteDration() {

        long times = 0;
        for (VideoInfo info: mPickedVideoInfos) {
            times += info.getDuration();
        }

        // The seconds are the remainder after whole minutes. For 125000 ms this gives 2 minutes
        // and 5 seconds, shown as " 2:05", because %2d pads single-digit minutes with a space and
        // seconds below 10 get a leading zero.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(times);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(times) - TimeUnit.MINUTES.toSeconds(minutes);
        mPickedTotalTimeTextView.setText("总时长 " +
                String.format("%2d", minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));
    }
    private int getPosition(VideoInfo item) {
        int index = -1;
        for (int i = 0; i < mPickedVideoInfos.size(); i++) {
            VideoInfo info = mPickedVideoInfos.get(i);
            // Entries are matched by defaultindex, not by identity, and -1 means the video is not
            // in the picked list.
            if (info.defaultindex == item.defaultindex) {
                index = i;
                break;
            }
        }
        return index;
    }


    private void notifyItemRemoved(int position) {
        mVideoPickeredAdapter.notifyItemRemoved(position);
        // This is called after the list has shrunk, so size equals the old last index. For a
        // 3-item list, removing index 0 leaves size 2 and rebinds positions 0 to 1, while removing
        // index 2 needs no rebind.
        if(position != mPickedVideoInfos.size()){ // 如果移除的是最后一个，忽略
            mVideoPickeredAdapter.notifyItemRangeChanged(position, mPickedVideoInfos.size() - position);
        }
    }

    @Override
    public void checked(int defaultindex, boolean checked) {
        if (checkClipSingle()) {
            // In single-pick mode the selection is replaced by the tapped video and the clip page
            // opens immediately. The size check always passes after the add, and the checked
            // argument is not used.
            mPickedVideoInfos.clear();
            mPickedVideoInfos.add(mVideoInfoses.get(defaultindex));
            if (mPickedVideoInfos.size() > 0) {
                TPUTUtil.VideoImport.onImportNext(mTaopaiParams);
                openClipLocalActivity(mPickedVideoInfos.get(0));
            }
        }
        else  {
            if (checked) {
                int ret = caluteCanCheck(mVideoInfoses.get(defaultindex));
                if (ret == -2) {
                    String hint = "总时长不能超过" + 180 + "秒";
                    Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (ret == -1) {
                    String hint = "最多可选" + maxPickedVideo + "个视频文件";
                    Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // defaultindex is written here so that delete and getPosition can map picked
                // entries back to grid rows.
                mVideoInfoses.get(defaultindex).checked = checked;
                mVideoInfoses.get(defaultindex).defaultindex = defaultindex;
                mPickedVideoInfos.add(mVideoInfoses.get(defaultindex));
                mVideoPickeredAdapter.notifyItemInserted(mPickedVideoInfos.size());
            }
            else {
                mVideoInfoses.get(defaultindex).checked = checked;
                // The picked position is found by defaultindex before the entry is removed,
                // because notifyItemRemoved needs that position.
                int index = getPosition(mVideoInfoses.get(defaultindex));
                if (index != -1) {
                    mPickedVideoInfos.remove(mVideoInfoses.get(defaultindex));
                    notifyItemRemoved(index);
                }
            }

            // The first picked video's ratio type is passed to the grid adapter, or -1 when
            // nothing is picked, and the grid is then redrawn with it.
            int val = mPickedVideoInfos.size() >= 1 ? mPickedVideoInfos.get(0).getRatioType() : -1;
            mAdapter.setRatioType(val);
            mAdapter.notifyDataSetChanged();
            caluteDration();
            caluteEmptyTipShow();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, as overridePendingTransition requires, and
        // only for the Onion business type.
        if (mTaopaiParams != null && mTaopaiParams.isOnionBizType()) {
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in init for the Onion business type, closes the picker.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
