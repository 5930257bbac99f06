/*
 * Five payment gateway choices, split by blank lines into three groups.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EPayGateway implements Serializable {
  ALIPAY_MOBILE,
  ALIPAY_PC,
  ALIPAY_WAP,    
  
  IOS_IAP,
  
  UNION_MOBILE 
}
