/*
 * Offers the choice of publishing a date, a gift or a photo, and opens the matching screen only
 * after the dialog has gone. A tap records the choice in optionType and calls dismiss, which pops
 * this fragment's back-stack entry. onDetach then reads optionType and starts the activity with
 * the context kept from onAttach. The user type comes from the arguments and sets both the tip
 * texts and the extra passed to the date and gift screens.
 */
package com.fendaza.co.aiyuehui.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.controller.activity.DatingActivity;
import com.fendaza.co.aiyuehui.controller.activity.GiftActivity;
import com.fendaza.co.aiyuehui.controller.activity.PhotoSendActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class PublishDialogFragment extends DialogFragment implements
		Serializable {

	public static final String USER_TYPE = "publishDialogUserType";
	private final static int OPEN_DATE = 1;
	private final static int OPEN_GIFT = 2;
	private final static int OPEN_PHOTO = 3;
	/**
	 * 0 means nothing was chosen, so closing with the close button opens no screen.
	 */
	int optionType = 0;

	Context context;

	/**
	 * -1 means no user type was given in the arguments.
	 */
	int currentUserType = -1;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// requestWindowFeature must run before content is set, which DialogFragment does later
		// when it installs the view from onCreateView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不要标题
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			currentUserType = bundle.getInt(USER_TYPE, -1);
		}
		View view = inflater.inflate(R.layout.publish_dialog, container, false);
		RelativeLayout dateLayout = (RelativeLayout) view
				.findViewById(R.id.publish_dialog_date_layout);
		TextView dateTipsTv = (TextView) view
				.findViewById(R.id.publish_dialog_tips1);
		RelativeLayout giftLayout = (RelativeLayout) view
				.findViewById(R.id.publish_dialog_gift_layout);
		TextView giftTipsTv = (TextView) view
				.findViewById(R.id.publish_dialog_tips2);
		RelativeLayout photoLayout = (RelativeLayout) view
				.findViewById(R.id.publish_dialog_photo_layout);
		ImageButton closeBtn = (ImageButton) view
				.findViewById(R.id.publish_dialog_close_imgbtn);

		// Any other user type keeps the tip texts from the layout.
		if (currentUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
			dateTipsTv.setText(R.string.publish_date_tips_for_success);
			giftTipsTv.setText(R.string.publish_gift_tips_for_success);
		} else if (currentUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
			dateTipsTv.setText(R.string.publish_date_tips_for_charming);
			giftTipsTv.setText(R.string.publish_gift_tips_for_charming);
		}
		dateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionType = OPEN_DATE;
				dismiss();
			}
		});
		giftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionType = OPEN_GIFT;
				dismiss();
			}
		});
		photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionType = OPEN_PHOTO;
				dismiss();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that onDetach still has a context for its intents.
		context = activity;
	}

	@Override
	public void dismiss() {
		// Pops something only if the fragment was added to the back stack under the name
		// publishDialog; the inclusive flag removes that entry too.
		getFragmentManager().popBackStackImmediate("publishDialog",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void onDetach() {
		// 对话框关闭后按所选项打开对应界面
		if (optionType == OPEN_DATE) {
			// The date and gift screens need a known user type; without one the user only gets a
			// toast.
			if (currentUserType != -1) {
				Intent intent = new Intent(context, DatingActivity.class);
				intent.putExtra("current_user_type",
						currentUserType);
				startActivity(intent);
			} else
				Toast.makeText(getActivity(), R.string.data_incomplete,
						Toast.LENGTH_SHORT).show();
		} else if (optionType == OPEN_GIFT) {
			if (currentUserType != -1) {
				Intent intent = new Intent(context, GiftActivity.class);
				intent.putExtra("current_user_type",
						currentUserType);
				startActivity(intent);
			} else
				Toast.makeText(getActivity(), R.string.data_incomplete,
						Toast.LENGTH_SHORT).show();
		} else if (optionType == OPEN_PHOTO) {
			// The photo screen opens whatever the user type and gets no extra.
			Intent intent = new Intent(context, PhotoSendActivity.class);
			startActivity(intent);
		}

		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PublishDialogFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PublishDialogFragment");
	}

}
