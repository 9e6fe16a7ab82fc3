/*
 * Account-info payload: the account id and two flags, isShop and isDaren, as returned.
 */
package com.taobao.tixel.magicwand.common.network.account;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AccountInfoResponseData implements IMTOPDataObject {
    public boolean isShop;
    public boolean isDaren;
    public String accountId;
}
