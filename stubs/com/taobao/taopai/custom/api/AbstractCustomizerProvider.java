package com.taobao.taopai.custom.api;

public abstract class AbstractCustomizerProvider  {
}
