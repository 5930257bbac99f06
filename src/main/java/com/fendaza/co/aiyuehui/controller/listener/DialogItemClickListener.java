/*
 * Abstract, serializable click callback for dialog items; TipsUtil subclasses it to dismiss the
 * dialog and act only when position 0 is chosen.
 */
package com.fendaza.co.aiyuehui.controller.listener;

import android.support.v4.app.DialogFragment;
import android.view.View;

import java.io.Serializable;

public abstract class DialogItemClickListener implements Serializable {
	private static final long serialVersionUID = -2632959182993523516L;

	public abstract void onDialogItemClickListener(DialogFragment dialog,
			int position, Integer indexId, View view);
}
