package com.taobao.taopai.business;

import android.content.Intent;

/**
 * A page that checks the parameters it was started with before it sets itself up.
 */
public interface ICheckParamsAvailable {

    /**
     * @return false when the page cannot work with the parameters of {@code intent}
     */
    boolean isParamsAvailable(Intent intent);
}
