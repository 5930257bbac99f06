/*
 * Serializable callback that reports a clicked photo by its position and id.
 */
package com.fendaza.co.aiyuehui.controller.listener;

import java.io.Serializable;

public interface PhotoClickListener extends Serializable{
	void onClick(int position, String photoId);
}
