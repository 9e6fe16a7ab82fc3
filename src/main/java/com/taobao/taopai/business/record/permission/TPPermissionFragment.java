/*
 * Shows a permission screen for the camera, microphone and storage rights named in its arguments,
 * and removes itself once every requested right is granted. onCreate reads the list, onViewCreated
 * wires the rows, and onResume re-runs executeBindings, which reveals each requested row and calls
 * its set…Confim method. Each of those marks the row activated when the right is granted and calls
 * checkPermissionSuccess, which finishes with RESULT_OK at most once. A row click either asks the
 * system for the right or opens the settings page, and onRequestPermissionsResult refreshes a row
 * after a denial.
 */
package com.taobao.taopai.business.record.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ui.common.ResponseDialogFragment;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.PermissionUtil;

/**
 * 权限申请
 */
public class TPPermissionFragment extends ResponseDialogFragment implements View.OnClickListener {

    public static transient volatile IpChange $ipChange;
    /**
     * Must match the key TPPermissionFragment$Builder writes in fillArguments, or onCreate reads
     * null.
     */
    private final static String KEY_REQUESTED_PERMISSIONS = "permissions";

    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult uses them to pick
     * which row to refresh.
     */
    public final static int REQ_CAMERA_PERMISSION = 3;
    public final static int REQ_MIC_PERMISSION = 4;
    public final static int REQ_STORAGE_PERMISSION = 5;

    private Button mCamLayout;
    private Button mAlbumLayout;
    private Button mMicLayout;
    private TextView mDismissTextView;

    /**
     * Read once in onCreate from the arguments and scanned by isPermissionRequested and
     * checkPermissionSuccess.
     */
    private String[] requestedPermissions;

    /**
     * Set on the first successful check so finish runs only once, because executeBindings can call
     * checkPermissionSuccess up to three times in a row. With camera and mic both requested and
     * granted, the camera check finishes and the mic check then sees the flag and stops.
     */
    private boolean mFinishing;

    /**
     * 给界面变量绑定数据
     */
    private void executeBindings() {
        IpChange ipChange = $ipChange;
        // As in every method here, a set $ipChange takes the call with a method key and the local
        // body is skipped.
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d6da742a", new Object[]{this});
            return;
        }
        // 相机相关权限
        if (isPermissionRequested(Manifest.permission.CAMERA)) {
            // Only requested rows are made visible here; each refresh also runs the completion
            // check.
            mCamLayout.setVisibility(View.VISIBLE);
            setCamPermisssionConfim();
        }
        // 麦克风权限
        if (isPermissionRequested(Manifest.permission.RECORD_AUDIO)) {
            mMicLayout.setVisibility(View.VISIBLE);
            setMicPermisssionConfim();
        }
        // 储存权限
        if (isPermissionRequested(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                isPermissionRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Either storage permission in the request shows the single album row.
            mAlbumLayout.setVisibility(View.VISIBLE);
            setAlbumPermisssionConfim();
        }
    }

    /**
     * 热修复补丁调用父类方法的入口
     */
    public static Object ipc$super(TPPermissionFragment fragment, String name, Object... args) throws InstantReloadException {
        // Maps a method name's hash code to the matching super$ bridge, so a hot patch can call
        // the parent's onResume, onCreate, sendResult or onViewCreated; unknown names throw
        // InstantReloadException.
        switch (name.hashCode()) {
            case -1512649357:
                fragment.super$onResume();
                return null;
            case -641568046:
                fragment.super$onCreate((Bundle) args[0]);
                return null;
            case -589682828:
                fragment.super$sendResult(((Number) args[0]).intValue(), (Intent) args[1]);
                return null;
            case 1860817453:
                fragment.super$onViewCreated((View) args[0], (Bundle) args[1]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()),
                        "com/taobao/taopai/business/record/permission/TPPermissionFragment"));
        }
    }

    /**
     * 某个权限是否允许
     */
    private boolean isPermissionGranted(String permission) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("2c322f7", new Object[]{this, permission});
        }
        // Granted means ContextCompat reports PERMISSION_GRANTED for this fragment's context at
        // call time; nothing is cached.
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断权限是否被手动申请
     */
    private boolean isPermissionRequested(String permission) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("19808daa", new Object[]{this, permission});
        }
        // Linear scan using the null-safe TextUtils.equals; an empty list means nothing counts as
        // requested.
        for (String requestPermission : requestedPermissions) {
            if (TextUtils.equals(requestPermission, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 前往系统设置界面开启权限
     */
    private void launchPermissionPage() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("90c56b98", new Object[]{this});
            return;
        }
        try {
            new PermissionPageUtils(getContext()).jumpPermissionPage();
        } catch (Throwable throwable) {
            // Any failure while opening the settings page is reported to Trackers with code 0
            // instead of being thrown.
            Trackers.sendError(0, throwable);
        }
    }

    /**
     * 检查申请权限是否已通过
     */
    public void checkPermissionSuccess() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("999ce593", new Object[]{this});
            return;
        }
        // 如果被申请的权限都已经被允许
        boolean granted = true;
        // granted starts true, so an empty request list counts as fully granted and finishes at
        // once.
        for (String permission : requestedPermissions) {
            if (!isPermissionGranted(permission)) {
                granted = false;
            }
        }
        if (granted && !mFinishing) {
            mFinishing = true;
            finish();
        }
    }

    public void finish() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("44908f9a", new Object[]{this});
            return;
        }
        // Defaults to the animated close.
        finish(true);
    }

    /**
     * 关闭
     */
    public void finish(boolean animate) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4d82167a", new Object[]{this, new Boolean(animate)});
            return;
        }
        // Reports RESULT_OK with no data before the fragment is removed.
        super.sendResult(Activity.RESULT_OK, null);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (animate) {
            // An enter animation of 0 means none; only the exit animation applies to the removal.
            transaction.setCustomAnimations(0, R.anim.taopai_fragment_out_bottom);
        }
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }
        // Camera and album rows share one shape. They return if the right is already granted or
        // the device is below Android M, request again when the system would show a rationale, and
        // otherwise fall through to the settings page at the end.
        if (v.getId() == R.id.permission_camera_layout) {
            if (isPermissionGranted(Manifest.permission.CAMERA)
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        PermissionUtil.PERMISSION_CAMERA,
                        REQ_CAMERA_PERMISSION);
                return;
            }
        } else if (v.getId() == R.id.permission_album_layout) {
            // && binds tighter than ||, so this reads (write granted && read granted) || below M.
            if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Only READ_EXTERNAL_STORAGE's rationale is checked before
                // PermissionUtil.PERMISSION_STORAGE is requested.
                ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_STORAGE,
                        REQ_STORAGE_PERMISSION);
                return;
            }
        } else if (v.getId() == R.id.permission_mic_layout) {
            // The mic row differs: below M it requests the right directly instead of returning,
            // and on M or above without a rationale it opens the settings page itself; every mic
            // path returns here.
            if (!isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(
                                getActivity(),
                                PermissionUtil.PERMISSION_MIC,
                                REQ_MIC_PERMISSION);
                    } else {
                        launchPermissionPage();
                    }
                } else {
                    ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_MIC,
                            REQ_MIC_PERMISSION);
                }
            }
            return;
        } else if (v.getId() == R.id.permission_dismiss_textview) {
            // Reports cancellation through sendResult; unlike finish, this path does not remove
            // the fragment here.
            sendResult(Activity.RESULT_CANCELED, null);
            return;
        } else {
            // Clicks from any other view are ignored.
            return;
        }
        // Reached only by the camera or album row when the right is missing, the device is on M or
        // above, and no rationale would be shown.
        launchPermissionPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // The fragment is non-cancelable, which leaves the dismiss text and finish as the ways
        // out.
        setCancelable(false);
        // Reads the array the builder stored; it must be non-null, because later loops iterate it
        // without a check.
        requestedPermissions = getArguments().getStringArray(KEY_REQUESTED_PERMISSIONS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("bcd5231c", new Object[]{this, inflater, container, savedInstanceState});
        }
        return inflater.inflate(R.layout.taopai_fragment_permission, container, false);
    }

    /**
     * 接收权限申请回调，权限被拒绝时刷新对应权限的状态
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("23e85742", new Object[]{this, new Integer(requestCode), permissions, grantResults});
            return;
        }
        // An empty result array, as when a request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is checked, and a grant returns without a refresh; the refresh
        // methods recheck the live permission state themselves.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        switch (requestCode) {
            case REQ_CAMERA_PERMISSION:
                setCamPermisssionConfim();
                break;
            case REQ_MIC_PERMISSION:
                setMicPermisssionConfim();
                break;
            case REQ_STORAGE_PERMISSION:
                setAlbumPermisssionConfim();
                break;
        }
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }
        super.onResume();
        // Rebinding on every resume picks up rights changed elsewhere, such as on the settings
        // page, and can complete the screen.
        executeBindings();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6ee9d22d", new Object[]{this, view, savedInstanceState});
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // All four views must exist in the inflated layout; every click on them is handled in
        // onClick.
        mCamLayout = view.findViewById(R.id.permission_camera_layout);
        mAlbumLayout = view.findViewById(R.id.permission_album_layout);
        mMicLayout = view.findViewById(R.id.permission_mic_layout);
        mDismissTextView = view.findViewById(R.id.permission_dismiss_textview);
        mCamLayout.setOnClickListener(this);
        mAlbumLayout.setOnClickListener(this);
        mMicLayout.setOnClickListener(this);
        mDismissTextView.setOnClickListener(this);
        // Because binding happens here and again in onResume, the first display runs the checks
        // twice; mFinishing limits finish to one call.
        executeBindings();
    }

    public void setAlbumPermisssionConfim() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("148f3f10", new Object[]{this});
            return;
        }
        // The album row counts as granted only when both read and write storage are granted.
        if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mAlbumLayout.setActivated(true);
        } else {
            mAlbumLayout.setActivated(false);
        }
        // Every refresh ends with the completion check, so a refresh after the last grant closes
        // the screen.
        checkPermissionSuccess();
    }

    public void setCamPermisssionConfim() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5de47230", new Object[]{this});
            return;
        }
        if (isPermissionGranted(Manifest.permission.CAMERA)) {
            mCamLayout.setActivated(true);
        } else {
            mCamLayout.setActivated(false);
        }
        checkPermissionSuccess();
    }

    public void setMicPermisssionConfim() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("464786b8", new Object[]{this});
            return;
        }
        if (isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            mMicLayout.setActivated(true);
        } else {
            mMicLayout.setActivated(false);
        }
        checkPermissionSuccess();
    }

    /**
     * These bridges let ipc$super call the parent implementations from outside this class.
     */
    private void super$onResume() {
        super.onResume();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$sendResult(int resultCode, Intent data) {
        super.sendResult(resultCode, data);
    }

    private void super$onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
