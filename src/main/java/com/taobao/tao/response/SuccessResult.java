/*
 * Adds nothing to BaseResult; the separate type lets onSuccess receive successes.
 */
package com.taobao.tao.response;

public class SuccessResult extends BaseResult {
}
