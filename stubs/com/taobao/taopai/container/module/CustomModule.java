package com.taobao.taopai.container.module;

public abstract class CustomModule  {
}
