/*
 * Two kinds of share action: sharing a profile or sharing a post.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum ESnsActionType implements Serializable{
	SHARE_PROFILE,
	SHARE_POST	
}
