package com.taobao.taopai.container.edit.base;

public class Size  {
}
