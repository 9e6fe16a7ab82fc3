package com.taobao.taopai.container.base.interceptor;

public class CIntercepterResult  {
}
