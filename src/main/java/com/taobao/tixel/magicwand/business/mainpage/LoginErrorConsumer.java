/*
 * Handles a failed login-session check request. It logs the error message and, when the failure is
 * a ResponseDataException with error code "ANDROID_SYS_LOGIN_FAIL", starts the login flow. Other
 * errors are logged only.
 */
package com.taobao.tixel.magicwand.business.mainpage;

import android.text.TextUtils;

import com.taobao.login4android.Login;
import com.taobao.tixel.pibusiness.common.network.request.ResponseDataException;
import com.taobao.tixel.magicwand.common.utils.BusinessLog;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;

@Metadata
final class LoginErrorConsumer<T> implements Consumer<Throwable> {
    public static final LoginErrorConsumer INSTANCE = new LoginErrorConsumer();

    @Override
    public final void accept(Throwable th) {
        BusinessLog.Companion companion = BusinessLog.Companion;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("request error ");
        // A null throwable appends the text "null" rather than failing.
        stringBuilder.append(th != null ? th.getMessage() : null);
        companion.loge("checkLoginSessionValid", stringBuilder.toString());
        // TextUtils.equals returns false on a null error code instead of throwing.
        if (th instanceof ResponseDataException && TextUtils.equals((CharSequence) ((ResponseDataException) th).getErrorCode(), "ANDROID_SYS_LOGIN_FAIL")) {
            Login.login(false);
        }
    }
}
