package com.taobao.taopai.container.edit.module.descriptor;

public class ModuleGroupDescriptor  {
}
