/*
 * Declares a class that has no members or behavior of its own.
 */
package com.taobao.tixel.magicwand.common.upload.local

class PendingTaskProcesser
