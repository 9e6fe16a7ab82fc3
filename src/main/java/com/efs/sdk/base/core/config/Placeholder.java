/*
 * Declares an empty package-private class with no members.
 */
package com.efs.sdk.base.core.config;

class Placeholder {
}
