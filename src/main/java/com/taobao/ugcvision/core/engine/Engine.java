/*
 * Marks a playback engine as a receiver of script, time and mode callbacks.
 */
package com.taobao.ugcvision.core.engine;

import com.taobao.ugcvision.core.script.ScriptListener;

public interface Engine extends ScriptListener{
}
