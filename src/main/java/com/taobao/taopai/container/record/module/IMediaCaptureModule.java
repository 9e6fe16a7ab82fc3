package com.taobao.taopai.container.record.module;

public abstract class IMediaCaptureModule  {
}
