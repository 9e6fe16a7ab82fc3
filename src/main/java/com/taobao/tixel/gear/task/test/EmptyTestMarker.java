/*
 * Empty final class with only Kotlin metadata; it holds no state.
 */
package com.taobao.tixel.gear.task.test;

import kotlin.Metadata;

@Metadata
public final class EmptyTestMarker {
}
