/*
 * Declares an empty package-private class with no members.
 */
package com.alibaba.wireless.aliprivacyext;

class PrivacyExtBase {
}
