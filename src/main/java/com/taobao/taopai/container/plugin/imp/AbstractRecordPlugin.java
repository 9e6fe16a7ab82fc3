package com.taobao.taopai.container.plugin.imp;

public abstract class AbstractRecordPlugin  {
}
