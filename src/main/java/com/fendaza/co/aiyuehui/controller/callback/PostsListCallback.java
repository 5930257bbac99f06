package com.fendaza.co.aiyuehui.controller.callback;

import java.io.Serializable;

/**
 * Item callbacks for post lists. Serializable, so a listener can be passed inside a Bundle.
 */
public interface PostsListCallback extends Serializable {

	/**
	 * 单触点击事件
	 * 
	 * @param object
	 * @param <T>
	 */
	public <T> void onItemClick(T object);

	/**
	 * 长按事件
	 * 
	 * @param object
	 * @param <T>
	 */
	public <T> void onItemLongClick(T object);

	/**
	 * 头像click事件
	 * 
	 * @param object
	 * @param <T>
	 */
	public <T> void onItemPhotoClick(T object);

}
