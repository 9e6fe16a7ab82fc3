/*
 * Supplies two things for the login screen through package-private static factories that share no
 * state. The first is a tips string in which three character ranges are red and clickable, each
 * opening a terms page in a web view. The second is an ISsoRemoteParam whose getters read device
 * and app identifiers from the login SDK's providers.
 */
package com.taobao.tixel.magicwand.business.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;

class LoginHelper {
    /**
     * The spans use fixed character offsets into R.string.login_read_tips: 5–10, 10–14 and 15–21,
     * with end exclusive, so character 14 is not linked. If that text is edited or translated, the
     * link words must stay at these positions, or the clickable ranges cover the wrong text. An
     * offset past the string's length makes setSpan throw. Clicks only reach these spans if the
     * TextView showing the string has a movement method such as LinkMovementMethod.
     */
    static SpannableString getClickableSpan(final Context context) {

        SpannableString spanableInfo = new SpannableString(context.getString(R.string.login_read_tips));
        spanableInfo.setSpan(new NoUnderLineClickSpan() {
            @Override
            public void onClick(View view) {
                NavigateHelper.toWebViewActivity(context, "https://terms.alicdn.com/legal-agreement/terms/suit_bu1_other/suit_bu1_other202009281534_49007.html");
            }
        }, 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each clickable range is paired with a red ForegroundColorSpan over exactly the same
        // offsets. Keep both pairs in step when moving a range.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new NoUnderLineClickSpan() {
            @Override
            public void onClick(View view) {
                NavigateHelper.toWebViewActivity(context, "https://terms.alicdn.com/legal-agreement/terms/suit_bu1_other/suit_bu1_other202009291248_69485.html");
            }
        }, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new NoUnderLineClickSpan() {
            @Override
            public void onClick(View view) {
                NavigateHelper.toWebViewActivity(context, "https://terms.alicdn.com/legal-agreement/terms/suit_bu1_other/suit_bu1_other202009281550_60851.html");
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Base for the three link spans. It keeps the paint's link colour but turns off the underline
     * that ClickableSpan draws by default.
     */
    private abstract static class NoUnderLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Every getter queries its provider when called instead of capturing a value here. The SSO
     * flow therefore sees the provider's state at the moment it asks.
     */
    static ISsoRemoteParam getSsoRemoteParam() {
        return new ISsoRemoteParam() {
            @Override
            public String getTtid() {
                return DataProviderFactory.getDataProvider().getTTID();
            }

            @Override
            public String getUmidToken() {
                return AppInfo.getInstance().getUmidToken();
            }

            @Override
            public String getAtlas() {
                // env type 1 is the daily (test) environment
                return DataProviderFactory.getDataProvider().getEnvType() == 1 ? "daily" : null;
            }

            @Override
            public String getApdid() {
                return AlipayInfo.getInstance().getApdid();
            }

            @Override
            public String getImei() {
                return DataProviderFactory.getDataProvider().getImei();
            }

            @Override
            public String getImsi() {
                return DataProviderFactory.getDataProvider().getImsi();
            }

            @Override
            public String getDeviceId() {
                return DataProviderFactory.getDataProvider().getDeviceId();
            }

            @Override
            public String getAppKey() {
                return DataProviderFactory.getDataProvider().getAppkey();
            }

            @Override
            public String getServerTime() {
                return null;
            }
        };
    }
}
