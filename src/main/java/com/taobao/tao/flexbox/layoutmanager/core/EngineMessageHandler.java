package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * A plugin that hands messages on to the engine host; messages sent with flag 0x4 skip it.
 */
public interface EngineMessageHandler extends MessageHandler {
}
