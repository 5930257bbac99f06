/*
 * Eight dating kinds; EDatingTypeUtil gives them the codes 2 to 8 and 10.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EDatingType implements Serializable {
  TRAVEL,
  MOVIE,
  SHOPPING,
  SPA,
  BAR,
  DINNER,
  SPORT,
  SEX
}
