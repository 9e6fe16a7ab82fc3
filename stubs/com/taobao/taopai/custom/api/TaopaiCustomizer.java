package com.taobao.taopai.custom.api;

public class TaopaiCustomizer  {
}
