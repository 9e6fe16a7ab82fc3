package com.taobao.taopai.custom;

public class CustomManager  {
}
