/*
 * Eleven text notification kinds: four ORO and ORM dating and gift notices, then join, number
 * visit, cancel, accept, purchase and delete events.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum ETextNotifyType implements Serializable {
  ORO_DATING,
  ORO_GIFT,
  ORM_DATING,
  ORM_GIFT,
  DATING_GIFT_JOIN,
  MOBILE_NUMBER_VISITED,
  CANCEL_DATE,
  CANCEL_DATE_AT_CHAT,
  ACCEPT_DATE_AT_CHAT,  
  
  BUY_VERIFY_VIDEO_ASSET,
  DELETE_DATE 
}
