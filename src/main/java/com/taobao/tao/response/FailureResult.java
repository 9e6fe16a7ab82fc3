/*
 * Adds nothing to BaseResult; the separate type lets onFailure receive failures.
 */
package com.taobao.tao.response;

public class FailureResult extends BaseResult {
}
