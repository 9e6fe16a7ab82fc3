package com.taobao.taopai.container.edit.mediaeditor;

public class RecordEditor  {
}
