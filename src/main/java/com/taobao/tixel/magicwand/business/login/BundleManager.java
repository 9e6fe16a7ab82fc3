/*
 * Builds the login agreement text with three clickable, red ranges, and supplies the SSO parameter
 * object for customer login. Each range gets a link span (FirstLinkSpan, SecondLinkSpan,
 * ThirdLinkSpan) plus a ForegroundColorSpan over the same characters. OptionDialogListener is the
 * shared base of the three link spans.
 */
package com.taobao.tixel.magicwand.business.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.tixel.magicwand.R;

class BundleManager {

    // The character ranges below are the positions of the three agreement links in login_read_tips.
    static SpannableString buildAgreementText(Context context) {
        String termsText = context.getString(R.string.login_read_tips);
        SpannableString text = new SpannableString(termsText);
        FirstLinkSpan firstSpan = new FirstLinkSpan(context);
        // The offsets are fixed: first link covers characters 5 to 9, second 10 to 13, third 15 to
        // 20. The string must be at least 21 characters long or setSpan throws, and a text change
        // that moves the links needs new numbers.
        int firstIndex = 5;
        int firstIndexEnd = 10;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing over text inserted at its edges.
        text.setSpan(firstSpan, firstIndex, firstIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.RED), firstIndex, firstIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SecondLinkSpan secondSpan = new SecondLinkSpan(context);

        int secondIndex = 10;
        int secondIndexEnd = 14;

        text.setSpan(secondSpan, secondIndex, secondIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.RED), secondIndex, secondIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ThirdLinkSpan thirdSpan = new ThirdLinkSpan(context);
        int thirdIndex = 15;
        int thirdIndexEnd = 21;
        text.setSpan(thirdSpan, thirdIndex, thirdIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.RED), thirdIndex, thirdIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    abstract static class OptionDialogListener extends ClickableSpan
    {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Paints with the paint's link color and turns off the underline that ClickableSpan
            // draws by default.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Returns a new parameter object on each call.
     */
    static ISsoRemoteParam getSsoRemoteParam() {
        return new SsoRemoteParamImpl();
    }
}
