package com.taobao.taopai.container.edit.impl.modules.filter;

public class FilterModuleGroup extends com.taobao.taopai.container.module.CustomModuleGroup {
}
