package com.taobao.taopai.container.record;

public interface RecordActionCallback  {
}
