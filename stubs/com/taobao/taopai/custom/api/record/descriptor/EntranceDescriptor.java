package com.taobao.taopai.custom.api.record.descriptor;

public class EntranceDescriptor  {
}
