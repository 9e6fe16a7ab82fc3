/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.efs.sdk.base.core.cache;

class UnusedStubE {
}
