/*
 * Maps an AuthType to candidate Android permissions and picks the first one the app's manifest
 * declares. That permission is then used either to read its current status through StatusResolver
 * or to request it through PermissionRequester. requestAuth ties these together: it checks the
 * status first, stops early when the permission is already granted or the status is unknown, and
 * otherwise requests the single chosen permission. PermissionCallback then turns the
 * per-permission result map back into one AuthStatus for the handler. The manifest's declared
 * permissions are read once into a static set shared by every call, and setup and runtime config
 * go to PrivacyDispatcher and StatusResolver.
 */
package com.alibaba.wireless.aliprivacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.aliprivacy.config.AuthConfigAdapter;
import com.alibaba.wireless.aliprivacy.config.AuthPolicy;
import com.alibaba.wireless.aliprivacy.config.PrivacyListener;
import com.alibaba.wireless.aliprivacy.status.StatusResolver;
import com.alibaba.wireless.aliprivacy.request.PermissionRequester;
import com.alibaba.wireless.aliprivacy.core.PrivacyDispatcher;
import com.alibaba.wireless.aliprivacy.core.PrivacyCoreConfig;
import com.alibaba.wireless.aliprivacy.core.callback.AuthRequestCallback;
import com.alibaba.wireless.aliprivacy.util.ArgumentChecks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthHelper {

    /**
     * 这里会写入App所有声明的权限，用来过滤某些权限是否在Manifest未声明，如果某个权限完全没有声明，需要纠正，否则可能会出现请求无效的情况。
     */
    private static final Set<String> requestedPermissions;

    static {
        // Starts empty and is filled lazily from the package info by loadRequestedPermissions; an
        // empty set is what triggers that load, so a failed load is retried on the next lookup.
        requestedPermissions = new HashSet<>();
    }


    /**
     * 在调用请求方法前，可以先判断一下当前的权限状态。
     *
     * @param authType 请求权限的类型，见{@link AuthType}。
     * @return 返回指定权限类型的当前状态，见{@link AuthStatus}。
     */
    @NonNull
    public static AuthStatus checkAuthStatus(@NonNull Activity activity, @NonNull AuthType authType) {
        // A type with no candidate permissions on this device, such as SENSORS below API level 20,
        // is UNKNOWN without touching the manifest set; a type whose candidates are all undeclared
        // gives a null permission, which resolveAuthStatus also maps to UNKNOWN.
        if (getPermissionsFor(authType).size() > 0) {
            final String permission = findValidPermission(activity, authType);
            return resolveAuthStatus(activity, permission);
        }
        return AuthStatus.UNKNOWN;
    }

    @Nullable
    private static String findValidPermission(Context context, AuthType authType) {
        // Must run before the lookup below, because the set stays empty until first loaded.
        loadRequestedPermissions(context);
        List<String> permissions = getPermissionsFor(authType);
        // List order is priority: for STORAGE on API level 16 and above, READ_EXTERNAL_STORAGE is
        // returned if declared and WRITE_EXTERNAL_STORAGE only otherwise; null when no candidate
        // is declared.
        for (String permission : permissions) {
            if (requestedPermissions.contains(permission)) {
                AuthLog.debug("getValidPermissionByAuthType", permission);
                return permission;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, ordered by preference, with some entries depending on the
     * running SDK_INT; a type without a case here yields an empty list, and switching on a null
     * authType throws NullPointerException.
     */
    private static List<String> getPermissionsFor(@NonNull AuthType authType) {
        List<String> permissions = new ArrayList<>();

        switch (authType) {
            case ALBUM:
            case STORAGE:
                if (Build.VERSION.SDK_INT >= 16) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;

            case CAMERA:
                permissions.add(Manifest.permission.CAMERA);
                break;

            case CALENDAR:
                permissions.add(Manifest.permission.READ_CALENDAR);
                permissions.add(Manifest.permission.WRITE_CALENDAR);
                break;

            case CONTACTS:
                permissions.add(Manifest.permission.READ_CONTACTS);
                permissions.add(Manifest.permission.WRITE_CONTACTS);
                permissions.add(Manifest.permission.GET_ACCOUNTS);
                break;

            case LOCATION:
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;

            case MICROPHONE:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                break;

            case PHONE:
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                permissions.add(Manifest.permission.CALL_PHONE);
                if (Build.VERSION.SDK_INT >= 16) {
                    permissions.add(Manifest.permission.READ_CALL_LOG);
                    permissions.add(Manifest.permission.WRITE_CALL_LOG);
                }
                permissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
                permissions.add(Manifest.permission.USE_SIP);
                permissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                break;

            case SENSORS:
                if (Build.VERSION.SDK_INT >= 20) {
                    permissions.add("android.permission.BODY_SENSORS");
                }
                break;

            case SMS:
                permissions.add(Manifest.permission.SEND_SMS);
                permissions.add(Manifest.permission.RECEIVE_SMS);
                permissions.add(Manifest.permission.READ_SMS);
                permissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
                permissions.add(Manifest.permission.RECEIVE_MMS);
                break;
        }

        return permissions;
    }

    /**
     * 请求授权
     *
     * @param context 上下文Context对象，不支持null
     */
    public static void requestAuthWithCallback(@NonNull Context context, @NonNull AuthType authType, @NonNull AuthRequestCallback authRequestCallback) {
        final int requestCode = 19999;

        PrivacyDispatcher.requestAuth(context, requestCode, authRequestCallback);
    }

    /**
     * 请求授权
     *
     * @param context 上下文Context对象，不支持null
     */
    public static void requestAuth(@NonNull Context context, @NonNull AuthType authType,
                                   @NonNull AuthResultHandler handler) {
        // A null context returns without ever calling the handler.
        if (ArgumentChecks.isNull(context, "context is null")) {
            return;
        }
        // The status pre-check needs an Activity and a handler; a plain Context or a null handler
        // goes straight to the request below.
        if ((context instanceof Activity) && (handler != null)) {
            final AuthStatus oriStatus = checkAuthStatus((Activity) context, authType);
            // Already granted: the handler gets result code 2 with GRANTED and nothing is
            // requested.
            if (oriStatus == AuthStatus.GRANTED) {
                handler.onAuthResult(2,
                    authType, oriStatus);
                return;
            } else if (oriStatus == AuthStatus.UNKNOWN) {
                handler.onAuthResult(-1,
                    authType, oriStatus);
                return;
            }
        }
        // Only the one highest-priority declared permission is requested, even for types with
        // several candidates such as CONTACTS.
        final String permission = findValidPermission(context, authType);
        if (!TextUtils.isEmpty(permission)) {
            // PermissionCallback later passes the first status in the result map to the handler
            // along with the request's result code.
            requestPermissions(context, new String[]{permission},
                new PermissionCallback(handler, authType));
        } else {
            // Reached when no candidate is declared, for instance with a non-Activity context that
            // skipped the pre-check; the handler, if present, gets code 0 with UNKNOWN.
            AuthLog.error("requestAuth", "failed for empty valid permission.");
            if (handler != null) {
                handler.onAuthResult(0,
                    authType, AuthStatus.UNKNOWN);
            }
        }
    }

    /**
     * 初始化AliPrivacyCore
     *
     * @param context       上下文Context对象，不支持null
     * @param configAdapter 配置参数
     * @param authPolicy    权限相关策略
     */
    public static void initPrivacyCore(@NonNull Context context, @NonNull AuthConfigAdapter configAdapter,
                                       @Nullable AuthPolicy authPolicy) {
        // Same as the listener variant, with no listener.
        initPrivacyCoreWithListener(context, configAdapter, authPolicy, null);
    }

    /**
     * 初始化AliPrivacyCore
     *
     * @param context       上下文Context对象，不支持null
     * @param configAdapter 配置参数
     * @param authPolicy    权限相关策略
     */
    public static void initPrivacyCoreWithListener(@NonNull Context context, @NonNull AuthConfigAdapter configAdapter,
                                                   @Nullable AuthPolicy authPolicy, @Nullable PrivacyListener listener) {
        // Either null argument logs and returns without initialising the dispatcher.
        if (ArgumentChecks.isNull(context, "context is null")) {
            return;
        }
        if (ArgumentChecks.isNull(configAdapter, "configAdapter is null")) {
            return;
        }

        // authPolicy and listener may be null and are handed to the builder as given.
        final PrivacyCoreConfig config = (new PrivacyCoreConfig.ConfigBuilder(configAdapter))
            .setAuthPolicy(authPolicy)
            .setListener(listener)
            .build();
        PrivacyDispatcher.init(context, config);
        // Logged only after init returns normally.
        AuthLog.debug("AliPrivacyCore", "AliPrivacyCore init success");
    }

    public static void requestPermissions(@NonNull Context context,
                                          @NonNull String[] permissions,
                                          @NonNull AuthListener authListener) {
        if (ArgumentChecks.isNull(context, "context is null")) {
            return;
        }
        // The shared requester performs the request and reports per-permission statuses to
        // authListener.
        PermissionRequester permissionRequester = PermissionRequester.getInstance();
        permissionRequester.requestPermissions(context, permissions, authListener);
    }

    /**
     * Being static synchronized, it locks on the class, so concurrent first lookups load the set
     * once; later calls see a non-empty set and skip the package query.
     */
    private static synchronized void loadRequestedPermissions(Context context) {
        if (requestedPermissions.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            try {
                // GET_PERMISSIONS makes the returned PackageInfo carry the manifest's requested
                // permissions.
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] configuredPermissions = pi.requestedPermissions;
                requestedPermissions.addAll(Arrays.asList(configuredPermissions));
            } catch (Throwable th) {
                // Any failure is logged and leaves the set empty, so every candidate counts as
                // undeclared until a later call loads successfully.
                AuthLog.error("updateRequestedPermissionsIfNeeded", th.getMessage());
            }
        }
    }

    /**
     * 运行时对配置的更新
     */
    public static void updateConfig(Map<String, String> config) {
        // config must not be null; a missing key passes null on to the receiver.
        PrivacyDispatcher.onConfigUpdate(config.get("openSettings"));
        StatusResolver.onConfigUpdate(config.get("checkStatus"));
    }

    /**
     * 仅仅提供给 checkAuthStatus 使用
     */
    public static AuthStatus resolveAuthStatus(Activity activity, String permission) {
        // A null activity, or a null or empty permission, yields UNKNOWN before any checker is
        // looked up.
        if (ArgumentChecks.isNull(activity,"activity is null")) {
            return AuthStatus.UNKNOWN;
        }
        if (TextUtils.isEmpty(permission)) {
            return AuthStatus.UNKNOWN;
        }
        // StatusResolver picks a checker for this permission, and that checker decides the status
        // for the given activity.
        return StatusResolver.getInstance()
            .getChecker(permission)
            .checkStatus(activity, permission);
    }

}
