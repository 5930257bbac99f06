package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * 新通知的 种类
 * 
 **/
public enum ENotifyType implements Serializable {
  /**
   * No explicit codes here; ordinal() depends on this declaration order.
   */
  NOTIFY_DIALOG, // 对话框
  MAIN_PAGE,     // 导航到我的页面
  CHAT_PAGE,        // 导航到 对话页面
  WEB_VIEW_1,      // 导航到 新的webView页面 一级文章
  WEB_VIEW_2,        // 导航到 新的webView页面 二级文章
  NO_RESPONSD,    // 不处理通知
  SETTING_PAGE    // 跳转到设置页面
}
