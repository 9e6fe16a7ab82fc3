package com.taobao.taopai.container.plugin.imp;

public class ModulePlugin  {
}
