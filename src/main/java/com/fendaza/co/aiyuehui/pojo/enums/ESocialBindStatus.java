package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * No explicit codes here; inserting a constant shifts later ordinal() values.
 */
public enum ESocialBindStatus implements Serializable {
  UN_BIND, // 未绑定
  BINDED, // 已绑定
  EXPIRED //  TOKEN 已过期需要重新绑定
}
