/*
 * Mobile registration screen on AliUserMobileRegisterFragment with its own layout and a protocol
 * checkbox. Taps on the register button are blocked with a toast until the box is toggled on; all
 * other clicks go straight to the base handler.
 */
package com.taobao.tixel.magicwand.business.login;

import android.view.View;
import android.widget.ImageView;

import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.drawable.ViewUtils2;

public class RegisterFragment extends AliUserMobileRegisterFragment {

    private ImageView protocolCheck;

    private boolean protocolAccepted = false;

    /**
     * Flips acceptance and swaps the icon: aliuser_ic_tip when accepted, login_not_accept when
     * not.
     */
    private void toggleProtocolCheck(@SuppressWarnings("unused") View v) {
        this.protocolAccepted ^= true;
        this.protocolCheck.setImageResource(this.protocolAccepted ? R.drawable.aliuser_ic_tip : R.drawable.login_not_accept);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.login_aliuser_fragment_mobile_register;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        protocolCheck = view.findViewById(R.id.aliuser_protocal_check);
        protocolCheck.setOnClickListener(v -> toggleProtocolCheck(v));

        // Enlarges the checkbox's touch area by 20 around it.
        ViewUtils2.expandViewTouchDelegate(protocolCheck, 20);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.aliuser_register_reg_btn) {
            // Returning early skips super.onClick, so registration does not start without
            // acceptance.
            if (!this.protocolAccepted) {
                ToastUtil.toastShow(getContext(), R.string.login_unread_tip);
                return;
            }
        }
        super.onClick(view);
    }
}
