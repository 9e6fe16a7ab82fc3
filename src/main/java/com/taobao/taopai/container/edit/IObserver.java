package com.taobao.taopai.container.edit;

public interface IObserver  {
}
