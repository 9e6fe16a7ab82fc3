package com.taobao.taopai.container.edit.mediaeditor;

public interface IMediaEditor  {
}
