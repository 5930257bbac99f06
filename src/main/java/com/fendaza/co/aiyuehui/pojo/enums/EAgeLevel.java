/*
 * Three ordered age bands, which EAgeLevelUtil converts to and from the codes 1 to 3.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EAgeLevel implements Serializable {
	ONE_18_24,
	TWO_25_29,
	THREE_30_PLUS
}
