package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**
 * No explicit codes here; ordinal() follows declaration order, so append new networks.
 */
public enum ESocialType implements Serializable {
  SINA_WEIBO, // 新浪微博
  QZONE, // 腾讯QQ空间
  TECENT_WEIBO, // 腾讯微博
  WEIXIN, 
  RENREN, // 人人网
  DOUBAN // 豆瓣网
}
