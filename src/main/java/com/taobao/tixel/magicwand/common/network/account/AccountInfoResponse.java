/*
 * mtopsdk response wrapper whose getData narrows BaseOutDo's result to AccountInfoResponseData.
 */
package com.taobao.tixel.magicwand.common.network.account;

import mtopsdk.mtop.domain.BaseOutDo;

public class AccountInfoResponse extends BaseOutDo {
    private AccountInfoResponseData data;

    @Override
    public AccountInfoResponseData getData() {
        return this.data;
    }

    public void setData(AccountInfoResponseData data) {
        this.data = data;
    }
}
