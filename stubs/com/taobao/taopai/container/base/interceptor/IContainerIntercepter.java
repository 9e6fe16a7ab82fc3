package com.taobao.taopai.container.base.interceptor;

public interface IContainerIntercepter  {
}
