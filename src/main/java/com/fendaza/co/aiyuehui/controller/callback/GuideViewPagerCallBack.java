/*
 * Callback a guide pager's host implements to hear of page flings and screen taps.
 */
package com.fendaza.co.aiyuehui.controller.callback;

import java.io.Serializable;

public interface GuideViewPagerCallBack extends Serializable {

	/**
	 * 切换页面
	 * 
	 * @param position
	 */
	void onFling(int position);

	/**
	 * 点击画面
	 */
	void onClick();
}
