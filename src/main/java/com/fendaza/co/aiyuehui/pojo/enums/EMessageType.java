/*
 * Four chat content kinds, which EMessageTypeUtil codes 1 to 4 in declaration order.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

/**聊天内容种类*/
public enum EMessageType implements Serializable {
  TEXT, 
  IMAGE,
  AUDIO,
  VIDEO
}
