package com.taobao.taopai.container.edit.module;

public class ModuleConfig  {
}
