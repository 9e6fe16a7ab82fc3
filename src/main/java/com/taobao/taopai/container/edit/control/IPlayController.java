package com.taobao.taopai.container.edit.control;

public interface IPlayController  {
}
