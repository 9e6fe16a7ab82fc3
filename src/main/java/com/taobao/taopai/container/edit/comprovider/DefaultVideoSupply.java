package com.taobao.taopai.container.edit.comprovider;

public class DefaultVideoSupply  {
}
