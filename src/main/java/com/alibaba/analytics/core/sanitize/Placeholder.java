/*
 * Declares an empty package-private class with no members.
 */
package com.alibaba.analytics.core.sanitize;

class Placeholder {
}
