package com.taobao.taopai.business.ut;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a String that names the kind of error a tracker message reports.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
}
