/*
 * Builds a white card with rounded corners that stacks a title, an intro text, a line with a
 * tappable policy link, a divider and a bar of two buttons. Each init step appends its children,
 * so their call order in initView fixes the top-to-bottom order. A tap on the link opens the
 * policy page in a web view. The disagree button reports false and the agree button reports true
 * to the callback given at construction, and the view keeps no result of its own.
 */
package com.taobao.tixel.magicwand.business.welcome;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class PrivacyPolicyView extends LinearLayout {
    /**
     * Has to be non-null, because both bottom buttons call it on click with no check.
     */
    private OnPrivacyPolicyCallback mCallback;

    public interface OnPrivacyPolicyCallback {
        void onPrivacyPolicyResult(boolean isAgree);
    }

    public PrivacyPolicyView(Context context, OnPrivacyPolicyCallback callback) {
        super(context);
        mCallback = callback;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackground(DrawableBgUtil.getFullRectBg(0xFFFFFFFF, UIConst.dp5));
        initTitleView();
        initContentView();
        initReadView();
        initLineView();
        initBottomView();
    }

    private void initTitleView() {
        TextView tvTitle = ViewFactory.createTextView(getContext(), 0xFF000000, 20);
        tvTitle.setText(R.string.privacy_policy_title);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = UIConst.dp15;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tvTitle, params);
    }

    private void initContentView() {
        TextView tvPolicy = ViewFactory.createTextView(getContext(), UIConst.color_333333, 16);
        tvPolicy.setLineSpacing(0, 1.3f);
        tvPolicy.setText(R.string.privacy_policy_intro);
        // The width is the screen width minus 120 dp rather than wrap content, so a long intro
        // wraps inside that fixed width.
        LayoutParams params = new LayoutParams(UIConst.SCREEN_WIDTH - UIConst.dp120, LayoutParams.WRAP_CONTENT);
        params.topMargin = params.rightMargin = params.leftMargin = UIConst.dp15;
        addView(tvPolicy, params);
    }

    private void initReadView() {
        TextView tvRead = ViewFactory.createTextView(getContext(), 0xFF000000, 16);
        tvRead.getPaint().setFakeBoldText(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = params.bottomMargin = UIConst.dp10;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tvRead, params);

        // Without LinkMovementMethod, taps would not reach the ClickableSpan's onClick and the
        // span would only be drawn.
        tvRead.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString content = new SpannableString(getResources().getString(R.string.privacy_policy_read));
        // Both spans cover character 5 to the end of the string, so the first five characters stay
        // plain and the rest is the link. The string has to be at least 5 characters long or
        // setSpan throws.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigateHelper.toWebviewActivity(getContext(), getResources().getString(R.string.privacy_policy),"https://terms.example/privacy-policy.html");
            }

            // Because this override does not call super, the default link color is skipped too,
            // and the ForegroundColorSpan below colors the range instead.
            @Override
            public void updateDrawState(TextPaint ds) {
                // 去掉点击链接下的下划线
                ds.setUnderlineText(false);
            }
        },5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(UIConst.color_0479D2), 5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRead.setText(content);
    }

    private void initLineView() {
        View divideView = ViewFactory.createLineView(getContext());
        divideView.setBackgroundColor(UIConst.color_D3D3D3);
        // The divider is 2 raw pixels tall, not 2 dp.
        addView(divideView, LayoutParams.MATCH_PARENT, 2);
    }

    private void initBottomView() {
        LinearLayout llBottom = new LinearLayout(getContext());

        TextView tvDisagree = ViewFactory.createTextView(getContext(), UIConst.color_979797, 18);
        tvDisagree.setText(R.string.disagree);
        tvDisagree.setGravity(Gravity.CENTER);
        // Both buttons have width 0 and weight 1, so they split the bar's width evenly after the
        // separator takes its fixed width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        llBottom.addView(tvDisagree, params);
        tvDisagree.setOnClickListener(v -> {
            mCallback.onPrivacyPolicyResult(false);
        });

        View view = new View(getContext());
        view.setBackgroundColor(UIConst.color_D3D3D3);
        // This overload takes width and height, so the separator is 1 px wide and full height. It
        // lies between the buttons because it is added after disagree and before agree.
        llBottom.addView(view, 1, LayoutParams.MATCH_PARENT);

        TextView tvAgree = ViewFactory.createTextView(getContext(), UIConst.color_0F95FA, 18);
        tvAgree.getPaint().setFakeBoldText(true);
        tvAgree.setText(R.string.agree_and_continue);
        tvAgree.setGravity(Gravity.CENTER);
        params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        llBottom.addView(tvAgree, params);
        tvAgree.setOnClickListener(v -> {
            mCallback.onPrivacyPolicyResult(true);
        });

        // The bar is full width and 50 dp tall, and the buttons fill that height.
        addView(llBottom, LayoutParams.MATCH_PARENT, UIConst.dp50);
    }
}
