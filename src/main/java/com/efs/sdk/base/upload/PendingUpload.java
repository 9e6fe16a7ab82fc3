/*
 * Declares an empty package-private type in the upload package.
 */
package com.efs.sdk.base.upload;

class PendingUpload {
}
