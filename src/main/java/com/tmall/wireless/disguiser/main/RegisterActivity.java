/*
 * Activity opened by a deep link to register this device with the mock server. onCreate settles a
 * device id in DisguiserConfig, then handleIntent reads userId, deviceId, the resource upload flag
 * and a finish flag from the link's query. onCreate then starts RegisterRequestTask with this
 * activity. fetchRegisterResponse performs the blocking registration request. When the link
 * carries finshActivity=1, the activity finishes right after the task is started.
 */
package com.tmall.wireless.disguiser.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import anet.channel.util.af;

import com.tmall.wireless.disguiser.ResourceIds;
import com.tmall.wireless.disguiser.main.bean.TestCase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RegisterActivity extends Activity {

    private List<TestCase> testCases = new ArrayList<TestCase>();
    private String userId;
    private String deviceId;
    private String resourceUploadFlag;
    /**
     * Filled from the finshActivity query parameter; only the value 1 makes onCreate finish the
     * activity.
     */
    private int finishFlag = 0;
    TextView textView;
    private LinearLayout layout;

    private void loadData() {
        RegisterRequestTask task = new RegisterRequestTask(this);
        task.execute(new Void[0]);
    }

    /**
     * Acts only when the link's path segments include "register"; otherwise the fields keep their
     * defaults and the device id set in onCreate stands.
     */
    private void handleIntent() {
        if (getIntent() == null) {
            return;
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        List<String> param = uri.getPathSegments();
        if (param == null || param.isEmpty()) {
            return;
        }
        if (param.contains("register")) {
            userId = IntentParamUtils.getParam(intent, "userId", "");
            deviceId = IntentParamUtils.getParam(intent, "deviceId", "");
            // Stored in DisguiserConfig as given, so any text other than the default "false"
            // passes through unchanged.
            resourceUploadFlag = IntentParamUtils.getParam(intent, "enableResourceUpLoad", "false");
            DisguiserConfig.setResourceUpload(resourceUploadFlag);
            // The link's deviceId replaces the id chosen in onCreate only when af.isNotBlank
            // accepts it.
            if (af.isNotBlank(deviceId)) {
                DisguiserConfig.setDeviceId(deviceId);
            }

            // Trimmed before parsing, so " 1 " still becomes 1.
            String strFinish = IntentParamUtils.getParam(intent, "finshActivity", "0").trim();
            finishFlag = Integer.parseInt(strFinish);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("EasyMock");
        // Fall back to the hardware serial, then to a random id, when no device id is known yet
        String id = DisguiserConfig.getDeviceId();
        if ("unknown".equals(id)) {
            // Build.SERIAL also reports "unknown" when the platform withholds it, which is why a
            // second check falls back to a random UUID.
            id = Build.SERIAL;
        }
        if ("unknown".equals(id)) {
            id = UUID.randomUUID().toString();
        }
        // Stored before handleIntent runs, so a deviceId from the link can still override it.
        DisguiserConfig.setDeviceId(id);
        layout = new LinearLayout(this);
        setContentView(ResourceIds.LayoutIds.register);
        textView= ((TextView)findViewById(ResourceIds.IdIds.registerrMessage));
        handleIntent();
        loadData();
        // Checked after loadData, so the registration task has already been started when the
        // activity finishes.
        if (1 == finishFlag) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Blocking GET to the registration endpoint carrying userId and the current DisguiserConfig
     * device id. It returns the body, or "[]" when an IOException occurs.
     */
    final String fetchRegisterResponse() {
        String data = "[]";
        HttpURLConnection connection = null;
        try {
            // A null userId reaches format as null and appears in the URL as the text "null".
            URL url = new URL(String.format("https://qa-mock.example/api/easymock/deviceRegister?userId=%s&deviceId=%s", this.userId == null ? null : URLEncoder.encode(this.userId), URLEncoder.encode(DisguiserConfig.getDeviceId())));
            connection = (HttpURLConnection)url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();

            String line;
            while((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body is joined into one line.
                sb.append(line);
            }

            data = sb.toString();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return data;
    }
}
