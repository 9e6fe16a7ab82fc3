package com.taobao.taopai.container.edit.module;

public interface IModuleFactory  {
}
