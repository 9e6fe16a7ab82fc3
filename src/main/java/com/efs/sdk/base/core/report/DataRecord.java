/*
 * Declares an empty package-private type with no fields or behavior.
 */
package com.efs.sdk.base.core.report;

class DataRecord {
}
