package com.taobao.taopai.container.edit.util;

public class CloneUtils  {
}
