package com.taobao.taopai.container.plugin;

public class PluginCompat  {
}
