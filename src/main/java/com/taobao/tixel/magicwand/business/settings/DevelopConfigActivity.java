/*
 * A developer settings screen that switches the backend environment and the saved user role, opens
 * a scanner, shows the "qinpai" namespace from ConfigCenter, checks for updates, zips the log
 * folder for sending, and imports a draft archive picked from storage. onCreate inflates the
 * layout, then init wires every control. The env and role groups are checked from saved state
 * before their listeners are attached. The confirm button ends the process after three seconds.
 * Feedback zipping finishes in ShareFileCallback, and draft import runs through onActivityResult
 * into DraftImportCallback.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.login4android.Login;
import com.taobao.orange.ConfigCenter;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.settings.login.SsoLoginHelper;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.env.EnvSettings;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.pifoundation.arch.BaseActivity;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.zip.ZipUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 开发者选项配置环境
 */
public class DevelopConfigActivity extends BaseActivity {


    /**
     * Saves the role picked in the role group: the seller button saves 2 and the customer button
     * saves 0, while any other id saves nothing.
     */
    private static void onRoleChecked(final RadioGroup radioGroup, final int i) {

        if (i == R.id.rb_role_seller) {

            LoginManager.getInstance().saveRole(2);

        } else if (i == R.id.rb_role_customer) {

            LoginManager.getInstance().saveRole(0);

        }
    }

    /**
     * Maps the checked env button to an EnvConfig.LocalEnv and stores it. Checking ch3 only shows
     * a toast, leaving switchEnv false and localEnv null.
     */
    private void onEnvChecked(final RadioGroup radioGroup, final int i) {

        boolean switchEnv = false;
        EnvConfig.LocalEnv localEnv = null;
        switch (i) {

            case R.id.ch1:
                localEnv = EnvConfig.LocalEnv.Release;
                switchEnv = true;
                break;
            case R.id.ch2:
                localEnv = EnvConfig.LocalEnv.PreRelease;
                switchEnv = true;
                break;
            case R.id.ch3:
                //日常环境还未申请
                ToastUtils.toastLongShow(this, "日常环境还未申请，请选择其他环境");
                break;
        }

        // This guard keeps setEnv from being called with null when ch3 or an unknown id is
        // checked.
        if (switchEnv) {

            EnvConfig.setEnv(localEnv);

        }


    }

    /**
     * The scanner and update handlers are separate listener classes that keep this activity. The
     * others are method references.
     */
    private void bindClickListeners() {

        findViewById(R.id.debug_qr_code).setOnClickListener(new OpenScanClickListener(this));

        findViewById(R.id.tvFeedback).setOnClickListener(this::onFeedbackClick);

        findViewById(R.id.tvQuickLogin).setOnClickListener(DevelopConfigActivity::onQuickLoginClick);

        findViewById(R.id.debug_orange).setOnClickListener(this::onOrangeClick);

        findViewById(R.id.tvLoadDraft).setOnClickListener(this::onLoadDraftClick);
    }

    /**
     * Checks the button that matches the stored env. If the env matches none of the three cases,
     * no button is checked.
     */
    private void initEnvGroup() {

        RadioGroup radioGroup = findViewById(R.id.env_rgroup);

        EnvSettings env = EnvConfig.getEnv();

        switch (env.getLocalEnv()) {

            case Release:

                radioGroup.check(R.id.ch1);

                break;

            case PreRelease:

                radioGroup.check(R.id.ch2);

                break;

            case Daily:

                radioGroup.check(R.id.ch3);

                break;
        }

        // The listener is attached after check(), so the initial selection does not call
        // onEnvChecked and store the same env again.
        radioGroup.setOnCheckedChangeListener(this::onEnvChecked);

    }

    private void initRoleGroup() {
        RadioGroup radioGroup = findViewById(R.id.role_rgroup);
        // When hasRole is true, seller is checked; otherwise customer is checked. As with the env
        // group, the listener is set afterwards, so this preset saves no role.
        radioGroup.check(LoginManager.getInstance().hasRole() ? R.id.rb_role_seller : R.id.rb_role_customer);
        radioGroup.setOnCheckedChangeListener(DevelopConfigActivity::onRoleChecked);
    }

    private void initCheckUpdate() {
        findViewById(R.id.check_update).setOnClickListener(new UpdateCheckClickListener(this));
    }

    /**
     * Zips the tlog_v9 folder under the external data dir into a new archive in the feedback dir.
     * If zipping succeeds, ShareFileCallback then offers the archive for sending.
     */
    private void sendFeedback() {

        //日志统一路径
        File logDir = new File(StoragePaths.getExternalDataDir(), "tlog_v9");

        // Stops with a toast when the log folder is missing, cannot be listed (list returns null),
        // or is empty.
        if (!logDir.exists() || logDir.list() == null || logDir.list().length <= 0) {

            ToastUtil.toastShow(MagicWandApplication.getContext(), "未生成日志文件");
            return;
        }

        final String cacheDir = StoragePaths.getFeedbackDir();

        Date date = new Date();

        // The pattern puts year, month, day, hour, minute and second into the name, so archives
        // made within the same second share a name.
        final String dateStr = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(date);

        File cacheFileDir = new File(cacheDir);

        // Creates the feedback dir on first use. Otherwise it deletes every entry already there,
        // so only the archive built now remains to share.
        if (!cacheFileDir.exists()) {

            cacheFileDir.mkdirs();

        } else {

            for (String subName : cacheFileDir.list()) {

                FileUtils2.delete(new File(cacheFileDir, subName).getAbsolutePath());
            }
        }


        // The leading separator is still resolved inside cacheFileDir by the File(parent, child)
        // constructor.
        File zipFile = new File(cacheFileDir, "/feedback_" + dateStr + ".zip");

        // ShareFileCallback gets the archive path so it can build a share URI for it in onFinish.
        ZipUtils.zip(logDir.getAbsolutePath(), zipFile.getAbsolutePath(), new ShareFileCallback(this, zipFile.getAbsolutePath()));

    }


    /**
     * Builds a white rounded text view listing each key=value pair of the "qinpai" namespace, with
     * a blank line between entries. It passes the view and 30000L to StateDialogs.showViewDialog.
     */
    private void showConfigDialog() {

        TextView contentView = ViewFactory.createTextView(this, Color.BLACK, 16);

        contentView.setBackground(DrawableUtils.createSolidRoundRect(Color.WHITE, ThemeConstants.dp8));

        contentView.setPadding(ThemeConstants.dp8, ThemeConstants.dp8, ThemeConstants.dp8, ThemeConstants.dp8);

        Map<String, String> values = ConfigCenter.getInstance().getConfigs("qinpai");

        StringBuffer sb = new StringBuffer();

        sb.append("namespace:【qinpai】");

        Iterator<Map.Entry<String, String>> iterator = values.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry<String, String> next = iterator.next();

            sb.append("\n\n" + next.getKey() + "=" + next.getValue());

        }

        contentView.setText(sb.toString());

        StateDialogs.showViewDialog(this, contentView, 30000L);
    }

    /**
     * Opens the system picker for any openable file, using request code 0. The chosen document
     * comes back in onActivityResult.
     */
    private void openFilePicker() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("*/*");

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intent, 0);

    }

    private void onLoadDraftClick(View view) {

        openFilePicker();

    }

    private void onOrangeClick(View view) {

        showConfigDialog();

    }

    private static void onQuickLoginClick(View view) {

        SsoLoginHelper.requestLoginIfNeeded();

    }

    private void onFeedbackClick(View view) {

        sendFeedback();

    }

    private void onBackClick(View view) {

        finish();

    }

    /**
     * Order matters only in that each step finds its views by id, so init must run after
     * setContentView.
     */
    private void init() {

        initTitle();

        initEnvGroup();

        initRoleGroup();

        bindClickListeners();

        initConfirmButton();

        initCheckUpdate();
    }

    private void initConfirmButton() {

        findViewById(R.id.tv_confirm).setOnClickListener(new RestartClickListener(this));

    }

    private void initTitle() {

        findViewById(R.id.icon_back).setOnClickListener(this::onBackClick);

    }

    /**
     * Turns a picked document URI into a filesystem path. For zip or rar names, it unzips the file
     * into the current user's draft dir, and DraftImportCallback then opens the draft.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.getData() != null) {

            Uri uri = data.getData();

            // Only document-provider URIs carry a document id that can be parsed below.
            if (!DocumentsContract.isDocumentUri(this, uri)) {
                return;
            }

            String docId = DocumentsContract.getDocumentId(uri);

            //只支持本机存储器存储
            if (!TextUtils.isEmpty(docId) && docId.contains(":")) {

                String[] split = docId.split(":");

                if (!"primary".equals(split[0])) {
                    return;
                }

                // The relative part is appended to the primary shared storage root, or to the
                // internal files dir when external storage is unavailable.
                File filesDir = Environment.getExternalStorageDirectory();

                if (filesDir == null) {

                    filesDir = this.getFilesDir();

                }

                // For example, with root /storage/emulated/0 and the id above, this gives
                // /storage/emulated/0/Download/a.zip.
                String path = filesDir.getAbsolutePath() + File.separator + split[1];

                // The test is on the trailing letters only, so any name ending in "zip" or "rar"
                // passes.
                if (!TextUtils.isEmpty(path) && (path.endsWith("zip") || path.endsWith("rar"))) {

                    // The user id is appended directly to the draft dir string, with no separator
                    // added here.
                    ZipUtils.unzip(path, StoragePaths.getDraftDir(MagicWandApplication.getContext()) + Login.getUserId(), new DraftImportCallback(this, path));

                }
            }
        }
    }

    /**
     * The layout must be set before init, because every init step looks up views by id.
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_develop_config_layout);

        init();

    }

}
