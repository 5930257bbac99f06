/*
 * Callbacks for actions on a listed PostModel deal, each given the clicked View, the model and its
 * list position; isApply separates apply from cancel.
 */
package com.fendaza.co.aiyuehui.controller.listener;

import android.view.View;

import com.fendaza.co.aiyuehui.pojo.PostModel;

import java.io.Serializable;

public interface DealOptionClickListener extends Serializable{
	void onApplyOrCancelOODealClick(boolean isApply, View v, PostModel dealOOModel, int position);

	void onLookPhoneNumClick(View v, PostModel dealOMModel, int position);

	void onApplyOrCancelOMDealClick(View v, PostModel dealOMModel, int position);

	/**
	 * 显示更多关于交易的操作
	 */
	void onMoreClick(View v, PostModel postModel, int position);
}
