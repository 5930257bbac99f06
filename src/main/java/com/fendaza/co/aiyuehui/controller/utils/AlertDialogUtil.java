/*
 * Shows the app's Android dialogs and, for a few menu choices, starts other screens directly.
 * AlertDialogParams carries the settings, where -1 or null means "not set". The
 * AlertDialog.Builder methods copy only the settings that are positive or non-null, then create
 * and show the dialog. The list pickers fill a params object and pass it to singleChoseAlert,
 * which packs it into a Bundle for a ListDialogFragment. The profile pickers write the chosen
 * value into the user model and report a fixed index to UserInfoChangeCallback.
 * checkVideoAuthAlert uses a flag, a time and a count in AppPreference to limit how often the
 * verification prompt appears.
 */
package com.fendaza.co.aiyuehui.controller.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.SystemUtil;
import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.activity.InviteFriendsActivity;
import com.fendaza.co.aiyuehui.controller.activity.MemberLevelDescFemaleActivity;
import com.fendaza.co.aiyuehui.controller.activity.MemberLevelDescMaleActivity;
import com.fendaza.co.aiyuehui.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.co.aiyuehui.controller.activity.RegistThirdActivity;
import com.fendaza.co.aiyuehui.controller.activity.StoreActivity;
import com.fendaza.co.aiyuehui.controller.activity.VideoAuthActivity;
import com.fendaza.co.aiyuehui.controller.callback.UserInfoChangeCallback;
import com.fendaza.co.aiyuehui.controller.fragment.ListDialogFragment;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.model.preference.AppPreference;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingTarget;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;
import com.fendaza.co.aiyuehui.view.adapter.ListDialogAdapter;
import com.fendaza.co.aiyuehui.view.customeview.CustomDialog;
import com.fendaza.co.aiyuehui.view.customeview.UserInfoViewFactory;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Dialog util class
 *
 */
@SuppressLint("NewApi")
public class AlertDialogUtil implements Serializable
{
    /**
     * Mutable set of dialog options shared by every builder method here. Each int resource id
     * defaults to -1 and each reference to null. The methods apply a resource id only when it is
     * greater than 0 and a listener only when it is non-null, so options left unset simply do not
     * appear in the dialog.
     */
    public static class AlertDialogParams implements Serializable
    {
        /**
         * Icon shown by multiChoseAlert, textAlert and imageAlert; only positive ids are applied.
         */
        public int mIconResId = -1;
        // Single choice item and Lists
        public String[] mItems = null;
        public OnClickListener mItemClickListener = null;
        /**
         * Click handler for singleChoseAlert lists; it is stored in the fragment's argument Bundle
         * and receives the tapped position and the indexId given to singleChoseAlert.
         */
        public DialogItemClickListener mSingleItemsClickListener = null;
        // Buttons
        public int mPositiveButtonResId = -1;
        /**
         * The builder methods add a positive button only when this listener and
         * mPositiveButtonResId are both set; showEditTextAlertDialog calls it with the parsed
         * number as its "which" argument.
         */
        public OnClickListener mPositiveButtonClickListener = null;
        // Title
        public int mTitleResId = -1;
        /**
         * Title text for singleChoseAlert, used only when mTitleResId is not positive; the list
         * pickers here set it to an error message or a phone number.
         */
        public String mTitleStr = null;
        // Multichoice
        public OnMultiChoiceClickListener mMultiClickListener = null;

        /**
         * In textAlert this wins over mMessageString when both are set.
         */
        public int mMessageResId = -1;

        /**
         * Used by textAlert when there is no message resource id, and by showSendMobileDialog only
         * when it is non-empty.
         */
        public String mMessageString = null;
        
        /**
         * Attached by multiChoseAlert, textAlert and imageAlert; it runs when the dialog is
         * cancelled, for example by the back key, and not when a button is clicked.
         */
        public OnCancelListener mOnCancelListener = null;

        public OnClickListener mNegativeButtonClickListener = null;

        /**
         * multiChoseAlert, textAlert and imageAlert use this only together with a listener, but
         * showEditTextAlertDialog and showSendMobileDialog always pass it to getString, so their
         * callers must set a valid string resource here.
         */
        public int mNegativeButtonResId = -1;

        public OnClickListener mNeutralButtonClickListener = null;

        public int mNeutralButtonResId = -1;
        
        public int mSingleCheckedItemIndex = -1;
        
        /**
         * Initial checked state for each entry of mItems in multiChoseAlert; the multi-choice list
         * appears only when this, mItems and mMultiClickListener are all non-null.
         */
        public boolean[] mMultiCheckedItems = null;
        
        /**
         * Target of DialogFragment.show in singleChoseAlert; the list pickers set it from the
         * activity's support fragment manager.
         */
        public FragmentManager fragmentManager;

        /**
         * Tag used when the fragment is shown; the age, height, weight and revenue pickers leave
         * it null.
         */
        public String fragmentTag;
        
        /**
         * Copied into the fragment arguments under "isCancelOnTouchOutside"; showVideoAuthDialog
         * turns it off.
         */
        public boolean isCancelOnTouchOutside = true;
    }

    /**
     * 单选框
     *
     * @param context    上下文对象
     * @param params     生成对话框所需要的参数的封装
     * @param indexId 生成对话框的Id
     * @return DialogFragment对象
     */
    public static DialogFragment singleChoseAlert(Context context, final AlertDialogParams params, int indexId)
    {
    	// Stays null when the input is rejected or showing fails, so a null result means no dialog
    	// is on screen.
    	ListDialogFragment dialogFragment;
        // A non-null context is cast to Activity so the method can skip showing a dialog over an
        // activity that is finishing; callers must pass an Activity.
        if (context == null || params == null || ((Activity) context).isFinishing())
        {
        	dialogFragment = null;
        }
        else{
        	
        	// The options are passed as fragment arguments, under string keys that
        	// ListDialogFragment must use to read them back.
        	dialogFragment = new ListDialogFragment();
        	Bundle args = new Bundle();
            //给定ID, 标记来自于哪个列表点击监听事件
            args.putInt("dialogIndexId", indexId);
            // Picks the title in order: resource id if positive, else mTitleStr, else the
            // choice_please string. With mTitleResId -1 and mTitleStr set to the phone number, as
            // in choicePhoneAction, the number becomes the title.
            args.putString("dialogTitle", (params.mTitleResId > 0) ? context.getString(params.mTitleResId) : ((params.mTitleStr != null) ? params.mTitleStr : context.getString(R.string.choice_please)));
            // The list rows come from mItems through a new ListDialogAdapter, and the adapter
            // itself is serialized into the arguments.
            args.putSerializable("dialogListAdapter", new ListDialogAdapter(context, params.mItems));
            // This compiles only because DialogItemClickListener is a Serializable type, so the
            // anonymous listeners below travel inside the Bundle.
            args.putSerializable("dialogOnItemClickListener", params.mSingleItemsClickListener);
            args.putBoolean("isCancelOnTouchOutside", params.isCancelOnTouchOutside);
            dialogFragment.setArguments(args);
            // Any exception from show, such as a fragment transaction committed after the activity
            // saved its state, is swallowed, and null is returned so the caller can tell nothing
            // was shown.
            try{
            	dialogFragment.show(params.fragmentManager, params.fragmentTag);
            }
            catch(Exception e)
            {
            	dialogFragment = null;
            }
        }
        return dialogFragment;
    }

    // common for Multiple Choice Dialog
    public static AlertDialog multiChoseAlert(Context context,
            final AlertDialogParams params)
    {
        // With no context or no params, nothing is built and null is returned.
        if (context == null || params == null)
        {
            return null;
        }
        Builder build = new AlertDialog.Builder(context);
        if (build == null)
        {
            return null;
        }

        // The -1 default fails this test, so an unset title or icon is just left out.
        if (params.mTitleResId > 0)
        {
            build.setTitle(params.mTitleResId);
        }

        if (params.mIconResId > 0)
        {
            build.setIcon(params.mIconResId);
        }

        // The checkbox list is added only when the items, their checked states and the listener
        // are all present; if any one is missing, the dialog shows without a list.
        if (params.mItems != null && params.mMultiClickListener != null
                && params.mMultiCheckedItems != null)
        {
            build.setMultiChoiceItems(params.mItems, params.mMultiCheckedItems,
                    params.mMultiClickListener);
        }

        // A button needs both a label id and a listener; a label without a listener, or a listener
        // without a label, adds no button.
        if (params.mPositiveButtonResId > 0
                && params.mPositiveButtonClickListener != null)
        {
            build.setPositiveButton(params.mPositiveButtonResId,
                    params.mPositiveButtonClickListener);
        }

        if (params.mNegativeButtonResId > 0
                && params.mNegativeButtonClickListener != null)
        {
            build.setNegativeButton(params.mNegativeButtonResId,
                    params.mNegativeButtonClickListener);
        }
        
        if (params.mOnCancelListener != null)
        {
        	build.setOnCancelListener(params.mOnCancelListener);
        }

        // create builds the dialog and show puts it on screen; the shown dialog is returned so the
        // caller can dismiss it later.
        AlertDialog alert = build.create();
        if (alert == null)
        {
            return null;
        }
        alert.show();
        return alert;
    }

    /**
     * 弹出文字Alert
     *
     * @param context
     * @param title
     *            标题
     * @param msg
     *            显示的消息
     * @return
     *         AlertDialog
     */
    public static AlertDialog simpleTextAlert(Context context, String title,
            String msg)
    {
    	AlertDialog dialog;
        Builder textBuilder;
        // The Builder(Context, int) constructor that takes a theme exists only from Honeycomb (API
        // 11) onward, so older devices get the default style and newer ones get
        // myDialog_Holo_Light. The same check recurs in several methods below.
        if (VERSION.SDK_INT < VERSION_CODES.HONEYCOMB)
        {
            textBuilder = new AlertDialog.Builder(context);
        } else
        {
            textBuilder = new AlertDialog.Builder(context,
                    R.style.myDialog_Holo_Light);
        }

        if (textBuilder != null)
        {
            textBuilder.setTitle(title);
            textBuilder.setMessage(msg);
            // Builder.show creates and displays the dialog in one call; title and message are set
            // even when null.
            dialog = textBuilder.show();
        }
        else{
        	
        	dialog = null;
        }
        return dialog;
    }

    /**
     * 弹出文字Alert
     *
     * @param context
     * @param params
     *            生成对话框所需要的参数的封装
     * @return
     */
    
    public static AlertDialog textAlert(Context context,
            final AlertDialogParams params)
    {
    	
        AlertDialog alert;
        // Missing context or params gives null, and no dialog is shown.
        if (context == null || params == null)
        {
            alert = null;
        }
        else
        {
        	Builder textBuilder;
            if (VERSION.SDK_INT < VERSION_CODES.HONEYCOMB)
            {
                textBuilder = new AlertDialog.Builder(context);
            } else
            {
                textBuilder = new AlertDialog.Builder(context,
                        R.style.myDialog_Holo_Light);
            }
            if (textBuilder == null)
            {
                alert =  null;
            }
            else{
            	
            	if (params.mTitleResId > 0)
                {
                    textBuilder.setTitle(params.mTitleResId);
                }

                if (params.mIconResId > 0)
                {
                    textBuilder.setIcon(params.mIconResId);
                }

                // Message order: resource id first, else the string, else no message.
                if (params.mMessageResId > 0)
                {
                    textBuilder.setMessage(params.mMessageResId);
                } else if (params.mMessageString != null)
                {
                    textBuilder.setMessage(params.mMessageString);
                }

                // Up to three buttons are added, each only when both its label id and its listener
                // are set.
                if (params.mPositiveButtonResId > 0
                        && params.mPositiveButtonClickListener != null)
                {
                    textBuilder.setPositiveButton(
                            params.mPositiveButtonResId,
                            params.mPositiveButtonClickListener);
                }

                if (params.mNeutralButtonResId > 0
                        && params.mNeutralButtonClickListener != null)
                {
                    textBuilder.setNeutralButton(
                            params.mNeutralButtonResId,
                            params.mNeutralButtonClickListener);
                }

                if (params.mNegativeButtonResId > 0
                        && params.mNegativeButtonClickListener != null)
                {
                    textBuilder.setNegativeButton(
                            params.mNegativeButtonResId,
                            params.mNegativeButtonClickListener);
                }
                
                if (params.mOnCancelListener != null)
                {
                	textBuilder.setOnCancelListener(params.mOnCancelListener);
                }

                // The dialog is shown before being returned, so callers receive a dialog that is
                // already visible.
                alert = textBuilder.create();
                if (alert == null)
                {
                    alert = null;
                }
                else{
                	alert.show();	
                }
            }
        }
        return alert;
        
    }
    
    /**
	 * 显示错误信息
	 * @param context
	 * @param tilte 标题资源ID
	 * @param message 消息资源ID
	 */
	public static AlertDialog showAlertDialog(Context context, int tilte, int message) 
	{
		AlertDialog alert;
		// The message id is required; a non-positive id returns null. The title is optional and is
		// added only when positive.
		if ((context == null) || (message <= 0)) 
		{
			alert = null;
		} 
		else
		{

			Builder builder;
			if (VERSION.SDK_INT < VERSION_CODES.HONEYCOMB)
			{
				builder = new AlertDialog.Builder(context);
			} else
			{
				builder = new AlertDialog.Builder(context,R.style.myDialog_Holo_Light);
			}
			if(builder == null)
			{
				alert = null;
			}
			else{
				if (tilte > 0) 
				{
					builder.setTitle(tilte);
				} 
				// The message is resolved to text through the context's resources before being
				// handed to the builder.
				builder.setMessage(context.getResources().getString(message));
				// The only button uses the platform "OK" label but is placed in the negative slot;
				// clicking it just dismisses the dialog.
				builder.setNegativeButton(context.getResources().getString(android.R.string.ok),
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						});
				alert = builder.create();
				if(alert == null)
				{
					alert = null;
				}
				else{
					alert.show();
				}
			}
		}
		return alert;
	}

    /**
     * 输入数字的对话框, 确定时将输入的数值作为which传给确定按钮的监听器
     *
     * @param context
     * @param oldValue 原有的数值
     * @param params
     * @return
     */
    public static AlertDialog showEditTextAlertDialog(final Context context, final int oldValue,
            final AlertDialogParams params)
    {
        AlertDialog alert;
        if (context == null || params == null)
        {
            alert = null;
        }
        else
        {
            Builder builder = new AlertDialog.Builder(context);
            if (params.mTitleResId > 0)
            {
                builder.setTitle(params.mTitleResId);
            }

            // Number-only input field, prefilled with oldValue and fully selected so that typing
            // replaces the old number instead of appending to it.
            final EditText editText = new EditText(context);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setText(String.valueOf(oldValue));
            editText.selectAll();
            builder.setView(editText);

            // Without both a positive listener and a label, the dialog has no confirm button and
            // can only be closed.
            if (params.mPositiveButtonClickListener != null &&
                    params.mPositiveButtonResId > 0)
            {
                // The caller's listener is wrapped. The wrapper reads the field and passes the
                // number as "which", so "which" no longer identifies the button.
                builder.setPositiveButton(context.getResources().getString(params.mPositiveButtonResId),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                String newValueString = editText.getText().toString();
                                int newValue;
                                try
                                {
                                    // Trace: with oldValue 5, clearing the field gives "", valueOf
                                    // throws, and the listener gets which = 5; typing 12 gives
                                    // which = 12.
                                    newValue = Integer.valueOf(newValueString);
                                }
                                catch (Exception e)
                                {
                                    // 输入无法解析时沿用原值
                                    newValue = oldValue;
                                }
                                if (params.mPositiveButtonClickListener != null)
                                {
                                    params.mPositiveButtonClickListener.onClick(dialog, newValue);
                                }
                            }
                        });
            }

            // This cancel button is always added, and its label is looked up from
            // mNegativeButtonResId, so that id must name a real string.
            builder.setNegativeButton(context.getResources().getString(params.mNegativeButtonResId),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

            alert = builder.create();
            if (alert == null)
            {
                alert = null;
            }
            else
            {
                alert.show();
            }
        }
        return alert;
    }

    /**
     * 图片对话框
     *
     * @param context
     * @param params
     * @param imgUri
     * @return
     */
    public static AlertDialog imageAlert(Context context,
            final AlertDialogParams params, Uri imgUri)
    {
        AlertDialog alert;
        // An image Uri is required in addition to context and params; without one, null is
        // returned.
        if (context == null || params == null || imgUri == null)
        {
            alert = null;
        }
        else
        {
        	Builder builder = new AlertDialog.Builder(context);
            if (builder == null)
            {
                alert = null;
            }
            else
            {
            	
            	if (params.mTitleResId > 0)
                {
                    builder.setTitle(params.mTitleResId);
                }

                if (params.mIconResId > 0)
                {
                    builder.setIcon(params.mIconResId);
                }

                // Unlike textAlert, this method takes the message only from the resource id;
                // mMessageString is ignored.
                if (params.mMessageResId > 0)
                {
                    builder.setMessage(params.mMessageResId);
                }

                if (params.mPositiveButtonResId > 0
                        && params.mPositiveButtonClickListener != null)
                {
                    builder.setPositiveButton(
                            params.mPositiveButtonResId,
                            params.mPositiveButtonClickListener);
                }

                if (params.mNegativeButtonResId > 0
                        && params.mNegativeButtonClickListener != null)
                {
                    builder.setNegativeButton(
                            params.mNegativeButtonResId,
                            params.mNegativeButtonClickListener);
                }
                
                if (params.mOnCancelListener != null)
                {
                    builder.setOnCancelListener(params.mOnCancelListener);
                }

                // The Uri is loaded into a fresh ImageView, which becomes the dialog's custom
                // content shown beneath the title and message.
                if (imgUri != null)
                {
                    ImageView img = new ImageView(context);
                    if (img != null)
                    {
                        img.setImageURI(imgUri);
                        builder.setView(img);
                    }
                }
                
                alert = builder.create();
                if (alert == null)
                {
                	alert = null;
                    
                }
                else
                {
                	alert.show();	
                }
            }
        }

        return alert;
    }

    /**
     * Date selection dialog
     *
     * @param context 上下文对象
     * @param onDateSetListener 监听器
     */
    public static void showDateSetDialog(Context context, DatePickerDialog.OnDateSetListener onDateSetListener)
    {
        // The picker opens on today's date. Calendar.MONTH is zero-based, as DatePickerDialog
        // expects, so no adjustment is needed.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, onDateSetListener,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)    );
        dialog.show();
    }

    /**
     * Time selection dialog
     *
     * @param context 上下文对象
     * @param onTimeSetListener 监听器
     */
    public static void showTimeSetDialog(Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener)
    {
        Calendar c = Calendar.getInstance();
        // Opens on the current hour and minute; the final true selects the 24-hour picker.
        TimePickerDialog dialog = new TimePickerDialog(context, onTimeSetListener,
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true);
        dialog.show();
    }
    

    public static DialogFragment showSelectAgeDialog(final FragmentActivity context, final TextView ageTv, final UserInfoChangeCallback callback, final UserInfoViewFactory userInfoViewFactory)
    {
        // The labels come from AppConstant, and the chosen label is turned into a number below.
        final String[] ages = AppConstant.ConstantUtils.getAGES();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_age;
        params.mItems = ages;
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) 
            {
            	// The dialog is dismissed first, so it closes even when the position is out of
            	// range.
            	dialog.dismiss();
            	// Only the upper bound is checked; positions come from the list, which is built
            	// from the same array.
            	if (position < ages.length){
                    String age = ages[position];
                    ageTv.setText(age);
                    // With no callback, only the TextView changes; the model is updated only when
                    // a callback is present.
                    if (callback != null){
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // The number is the text before the first space: a label "25 x" gives
                        // substring(0, 2) = "25" and age 25. A label with no space would make
                        // indexOf return -1, and substring would throw, so every label must
                        // contain a space.
                        upm.user.age = Integer.valueOf(age.substring(0, age.indexOf(" ")));
                        userInfoViewFactory.setmUserInfoModel(upm);
                        // Each picker reports its own fixed index: age 0, height 1, weight 2,
                        // revenue 3, marital status 5, dating target 6, first date type 7, school
                        // 8.
                        callback.onItemChange(0);
                    }
                }
            }
        };

        // The fragment is shown with indexId -1 and no tag.
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    public static DialogFragment showSelectHeightDialog(final FragmentActivity context, final TextView heightTv, final UserInfoChangeCallback callback, final UserInfoViewFactory userInfoViewFactory)
    {
        final String[] heights = AppConstant.ConstantUtils.getHEIGHTS();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_height;
        params.mItems = heights;
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) 
            {
            	dialog.dismiss();
            	if (position < heights.length) 
                {
                    String height = heights[position];
                    heightTv.setText(height);
                    if (callback != null)
                    {
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // Height is parsed the same way as age (text before the first space) and
                        // stored in the user's tall field.
                        upm.user.tall = Integer.valueOf(height.substring(0, height.indexOf(" ")));
                        callback.onItemChange(1);
                    }
                }
            }
        };

        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    public static DialogFragment showSelectWeightDialog(final FragmentActivity context, final TextView weightTv, final UserInfoChangeCallback callback, final UserInfoViewFactory userInfoViewFactory)
    {
        final String[] weights = AppConstant.ConstantUtils.getWEIGHTS();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_weight;
        params.mItems = weights;
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) 
            {
            	dialog.dismiss();
            	if (position < weights.length) 
            	{
                    String weight = weights[position];
                    weightTv.setText(weight);
                    if (callback != null) 
                    {
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // Weight is parsed from the text before the first space in the label, as
                        // for age.
                        upm.user.weight = Integer.valueOf(weight.substring(0, weight.indexOf(" ")));
                        callback.onItemChange(2);
                    }
                }
            }
        };

        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    public static DialogFragment showSelectRevenueDialog(final FragmentActivity context, final TextView revenueTv, final UserInfoChangeCallback callback, final UserInfoViewFactory userInfoViewFactory)
    {
        final String[] revenus = AppConstant.ConstantUtils.getREVENUES();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_revenue;
        params.mItems = revenus;
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) 
            {
            	dialog.dismiss();
            	if (position < revenus.length)
            	{
                    String revenu = revenus[position];
                    revenueTv.setText(revenu);
                    if(callback != null)
                    {
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // Income is parsed from the text before the first space in the chosen
                        // label.
                        upm.user.income = Integer.valueOf(revenu.substring(0, revenu.indexOf(" ")));
                        callback.onItemChange(3);
                    }
                }
            }
        };

        return AlertDialogUtil.singleChoseAlert(context, params, -1);

    }

   
    
    /**
     * 弹窗显示选择婚姻状态
     * @param context 上下文对象
     * @param textView 
     */
    public static DialogFragment showSelectMaritalStatusDialog(final FragmentActivity context, final UserProfileModel userInfoModel, final TextView textView, final UserInfoChangeCallback callback)
    {
    	AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.marital_status_select_tips; 
        // Parallel arrays: position 0 maps to unmarried/false, and position 1 maps to
        // married/true.
        final Boolean[] nameBooleanArr = new Boolean[]{false, true};
        final String[] nameArr = new String[] {context.getString(R.string.unmarried) , context.getString(R.string.married)};
        params.mItems = nameArr;
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "maritalStatusDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) 
            {
                // The choice is applied only when the model and its user exist and the position
                // fits both arrays; the dialog closes either way.
                if((userInfoModel != null) && (userInfoModel.user != null) && (position >= 0) && (nameBooleanArr.length > position) && (nameArr.length > position))
                {
                    userInfoModel.user.married = nameBooleanArr[position];
                    textView.setText(nameArr[position]);
                    if(callback != null)
                    {
                    	callback.onItemChange(5);
                    }
                }
                dialog.dismiss();
            }
        };

        return singleChoseAlert(context, params, -1);
    }

    
    /**
     * 选择约会对象
     * @param context 上下文对象
     * @param textView
     */
    public static DialogFragment showSelectDatingBeauDialog(final FragmentActivity context, final UserProfileModel userInfoModel, 
    		final TextView textView, final UserInfoChangeCallback callback)
    {
    	AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.dating_beau_select_tips; 
        // Parallel arrays: position 0 maps to BOTH, 1 to MALE and 2 to FEMALE, each paired with
        // the label at the same index.
        final EDatingTarget[] nameEDatingTargetArr = new EDatingTarget[]{EDatingTarget.BOTH, EDatingTarget.MALE, EDatingTarget.FEMALE};
        final String[] nameArr = new String[] {context.getString(R.string.dating_beau_all) , context.getString(R.string.dating_beau_man),context.getString(R.string.dating_beau_woman)};
        params.mItems = nameArr;
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "datingBeauDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) 
            {
                if((userInfoModel != null) && (userInfoModel.user != null) && (position >= 0) && (nameEDatingTargetArr.length > position) && (nameArr.length > position))
                {
                    userInfoModel.user.date_target = nameEDatingTargetArr[position];
                    textView.setText(nameArr[position]);
                    
                    if(callback != null)
                    {
                    	callback.onItemChange(6);
                    }
                }
                dialog.dismiss();
            }
        };

        return singleChoseAlert(context, params, -1);
    }

    
    /**
     * 选择学历状态
     * @param context 上下文对象
     * @param textView
     */
    public static DialogFragment showSelectSchoolDialog(final FragmentActivity context, final UserProfileModel userInfoModel, 
    		final TextView textView, final UserInfoChangeCallback callback)
    {
    	AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.school_select_tips; 
        // Five levels in ascending order; each label must stay at the same index as its ESchool
        // value.
        final ESchool[] nameSchoolArr = new ESchool[]{ESchool.HIGH_SCHOOL,ESchool.COLLEAGE, ESchool.BACHELOR, ESchool.MASTER, ESchool.DOCTOR};
        final String[] nameArr = new String[] {context.getString(R.string.senior) , context.getString(R.string.specialist),
        		context.getString(R.string.undergraduate),context.getString(R.string.master),
        		context.getString(R.string.doctor)
        		};
        params.mItems = nameArr;
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "schoolSelectDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) 
            {
                if((userInfoModel != null) && (userInfoModel.user != null) && (position >= 0) 
                		&& (nameSchoolArr.length > position)&& (nameArr.length > position))
                {
                    userInfoModel.user.school = nameSchoolArr[position];
                    textView.setText(nameArr[position]);
                    
                    if(callback != null)
                    {
                    	callback.onItemChange(8);
                    }
                }
                dialog.dismiss();
            }
        };

        return singleChoseAlert(context, params, -1);
    }
    
    /**
     * 弹出对话框  选择初次约会方式
     * @param context 上下文对象
     * @param textView
     */
    public static DialogFragment showSelectDateTypeDialog(final FragmentActivity context, final UserProfileModel userInfoModel, 
    		final TextView textView, final UserInfoChangeCallback callback)
    {
    	AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.date_type_select_tips; 
        // Eight date types, matched by index to the eight labels below; adding a type means adding
        // a label at the same position.
        final EDatingType[] nameDateTypeArr = new EDatingType[] { EDatingType.DINNER, EDatingType.MOVIE, EDatingType.BAR,
                        EDatingType.SHOPPING, EDatingType.SPORT, EDatingType.SPA, EDatingType.TRAVEL, EDatingType.SEX};

        final String[] nameArr = new String[] { context.getString(R.string.have_dinner), context.getString(R.string.watching_movies),context.getString(R.string.have_drink),
        		context.getString(R.string.shopping),context.getString(R.string.sport),
        		context.getString(R.string.cosmetology),context.getString(R.string.travel),context.getString(R.string.no_limit_dating)};

        params.mItems = nameArr;
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "selectDateTypeDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) 
            {
                // The same guard as the other pickers: model present and position within both
                // arrays. Only then are the model and label updated and the callback run.
                if((userInfoModel != null) && (userInfoModel.user != null)  && (nameArr.length > position)
                		&& (nameDateTypeArr.length > position)  && (position >= 0))
                {
                    userInfoModel.user.firstdate = nameDateTypeArr[position];
                    textView.setText(nameArr[position]);
                    
                    if(callback != null)
                    {
                    	callback.onItemChange(7);
                    }
                }
                dialog.dismiss();
            }
        };

        return singleChoseAlert(context, params, -1);
    }
    
    public static CustomDialog showSendMobileDialog(Context context, final AlertDialogParams params)
    {
    	CustomDialog alert;
        if (context == null || params == null)
        {
            alert = null;
        }
        else
        {
        	// Same flow as textAlert, but the dialog is built by the app's own
        	// CustomDialog.Builder.
        	CustomDialog.Builder builder = new CustomDialog.Builder(context);  
            if (builder == null)
            {
                alert = null;
            }
            else
            {
            	if(params.mTitleResId > 0)
            	{
            		builder.setTitle(params.mTitleResId);
            	}
            	
            	// An empty message string is treated the same as no message.
            	if(params.mMessageString != null && params.mMessageString.length() > 0)
            	{
            		builder.setMessage(params.mMessageString);
            	}
            	
            	ImageView view_content = new ImageView(context);
            	if(view_content == null)
            	{
            		alert = null;
            	}
            	else{
        			// The confirm button needs both a label id and a listener.
        			if (params.mPositiveButtonClickListener != null && 
        					params.mPositiveButtonResId > 0) 
            		{
                        builder.setPositiveButton(context.getResources().getString(params.mPositiveButtonResId), 
                                params.mPositiveButtonClickListener);  
            		
            		}
        			
                    // The cancel button is always added, with the label looked up from
                    // mNegativeButtonResId, so that id must be valid; the listener may be null.
                    builder.setNegativeButton(context.getResources().getString(params.mNegativeButtonResId), 
                    		params.mNegativeButtonClickListener);

                    alert = builder.create();
                    if (alert == null)
                    {
                    	alert = null;
                    }
                    else{
                    	alert.show();
                    }
            	}
            }
        }

        return alert;
        
    }
    
    /**
     * 余额不足
     * @param mContext
     * @param erroMsg
     */
    public static DialogFragment showLackOfBalanceDialog(final Context mContext, final String erroMsg)
    {
		AlertDialogParams params = new AlertDialogParams();
		// The error text becomes the list title, since mTitleResId stays -1.
		params.mTitleStr = erroMsg; 
	    params.mItems = new String[] {mContext.getString(R.string.pay_immediately), mContext.getString(R.string.invite_friends),mContext.getString(R.string.remind_me_later)};
	    // The context is cast to FragmentActivity to reach its fragment manager, so callers must
	    // pass one.
	    params.fragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();
	    params.fragmentTag = "lackOfBalanceDialog";
	    params.mSingleItemsClickListener = new DialogItemClickListener() {
	        @Override
	        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) 
	        {
	        	dialog.dismiss();
	            // Position 0 opens the store and position 1 the invite screen; position 2 ("remind
	            // me later") only dismisses the dialog.
	            switch (position) {
				case 0:
					Intent intent = new Intent(); 
		    		intent.setClass(mContext, StoreActivity.class); 
		    		// With FLAG_ACTIVITY_CLEAR_TOP, an existing StoreActivity in the task is
		    		// brought forward and the activities above it are closed, instead of a second
		    		// store being stacked.
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		mContext.startActivity(intent);
					break;
				case 1:
					showInviteFriendsEarnGoldDialog(mContext);
					break;
				}
	              
	        }
	    };

	    return singleChoseAlert(mContext, params, -1);
    }
    
    /**
     * Starts InviteFriendsActivity directly, passing the saved share data as the "shareDataModel"
     * extra; no dialog is shown.
     */
    public static void showInviteFriendsEarnGoldDialog(final Context context)
    {
    	Intent intent = new Intent();
		intent.setClass(context, InviteFriendsActivity.class);
		intent.putExtra("shareDataModel", UserPreferences.getInstance(context).getShareData());
		context.startActivity(intent);
    }
    
    
    /**
	 * 显示会员等级和用户权利
	 */
	public static void showMemberLevelAndRightView(Context context) 
	{
		// Works from the stored user; when there is no user or no gender, nothing is started.
		UserModel user = UserModelPreferences.getInstance(context).getUserModel();
		if (user != null && user.gender != null) {
			// The stored user is wrapped in a new UserProfileModel, because the description
			// screens receive a profile model as the "userProfileModel" extra.
			UserProfileModel userProfile = new UserProfileModel();
			userProfile.user = user;
			Intent intent = new Intent();
			// Gender chooses the screen: FEMAILE opens the female description and MALE the male
			// description.
			if (user.gender == EGender.FEMAILE) 
			{
				intent.setClass(context,
						MemberLevelDescFemaleActivity.class);
			}
			else if (user.gender == EGender.MALE) 
			{
				intent.setClass(context,
						MemberLevelDescMaleActivity.class);
			}
			intent.putExtra("userProfileModel", userProfile);
			context.startActivity(intent);
		}
	}
    
    /**
	 * 去补充用户资料
	 * @param errorMsg
	 */
	public static AlertDialog showUserProfileCompleteDialog(final Context context, String errorMsg) 
	{
		AlertDialog.Builder alert;
		if (VERSION.SDK_INT < VERSION_CODES.HONEYCOMB)
		{
			alert = new AlertDialog.Builder(context);
		} 
		else
		{
			alert = new AlertDialog.Builder(context,
					R.style.myDialog_Holo_Light);
		}
		alert.setTitle(errorMsg);
		alert.setMessage(R.string.to_complete_profile);
		// Not cancelable, so the back key cannot close it; the only way out is the button, which
		// closes the dialog and opens RegistThirdActivity.
		alert.setCancelable(false);
		alert.setPositiveButton(R.string.complete_info,
				new OnClickListener() 
		{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						Intent intent = new Intent(context,
								RegistThirdActivity.class);
						// The stored user type is passed on under "user_type".
						intent.putExtra(
								"user_type",
								UserPreferences.getInstance(context).getUserType());
						context.startActivity(intent);
					}
				});
		return alert.show();
	}
	
	/**
	 * 匹配失败重复的30010
	 */
	public static AlertDialog showFailDialog30010(final Context context, final UserModel userModel)
	{
		AlertDialog.Builder alert;
		if (VERSION.SDK_INT < VERSION_CODES.HONEYCOMB)
		{
			alert = new AlertDialog.Builder(context);
		} 
		else
		{
			alert = new AlertDialog.Builder(context,
					R.style.myDialog_Holo_Light);
		}
		alert.setTitle(R.string.tips);
		alert.setMessage(R.string.deal_conflict);
		alert.setCancelable(true);
		// A null listener still gives a working cancel button, because AlertDialog buttons dismiss
		// the dialog on click.
		alert.setNegativeButton(R.string.cancel, null);
		alert.setPositiveButton(R.string.look_over,
				new OnClickListener() 
		{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// A conversation model is built with the given user as sender, so
						// ChatActivity opens a chat with that user.
						ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
						conversationLatestModel.sender = userModel;
						Intent intent = new Intent(context,
								ChatActivity.class);
						intent.putExtra("conversationLatestModel", conversationLatestModel);
						context.startActivity(intent);
					}
				});
		return alert.show();

	}
	
	public static void checkVideoAuthAlert(boolean afterRegister,final FragmentActivity context, final UserProfileModel userProfileModel)
	{
		// The prompt state lives in AppPreference: an enabled flag, the time of the last prompt,
		// and a count of prompts shown.
		AppPreference ap = AppPreference.getInstance(context);
		// After registration the prompt is shown at most once: it is shown when the stored time
		// passes DateFormatUtil.isOneWeek, and the flag is then cleared, so later calls do
		// nothing.
		if(afterRegister)
		{
			if(ap.getVideoAuthAlertFlag())
			{
				long preTime = ap.getVideoAuthAlertTime();
				// A negative stored time suppresses the prompt on both paths.
				if(preTime >= 0)
				{
					//indicate when login, if time intervals more than one week, need to show AlertDialog again.
					if(DateFormatUtil.isOneWeek(preTime))
					{
						showVideoAuthDialog(context, userProfileModel);
						ap.setVideoAuthAlertFlag(false);
						ap.setVideoAuthAlertTime(DateFormatUtil.getCurrentTime());
					}
				}
				
			}
		}
		else{
			if(ap.getVideoAuthAlertFlag())
			{
				// Outside registration, the prompt is considered only while the user lacks video
				// verification or has real null or 0; userProfileModel and its user must be
				// non-null here.
				if(userProfileModel.user.video == null || !userProfileModel.user.video ||
						userProfileModel.user.real == null || userProfileModel.user.real == 0 )
				{
					long preTime = ap.getVideoAuthAlertTime();
					if(preTime >= 0)
					{
						//indicate when login, if time intervals more than one week, need to show AlertDialog again.
						if(DateFormatUtil.isOneWeek(preTime))
						{
							int alertCount = ap.getVideoAuthAlertCount();
							// Trace from count 0: each qualifying call shows the prompt and stores
							// 1, then 2, then 3. The next qualifying call finds 3, shows nothing
							// and clears the flag, so the prompt appears at most three times on
							// this path.
							if(alertCount < 3)
							{
								alertCount++;
								showVideoAuthDialog(context, userProfileModel);
								// The time is saved with each prompt, so the next one waits until
								// isOneWeek holds again measured from this time.
								ap.setVideoAuthAlertTime(DateFormatUtil.getCurrentTime());
								ap.setVideoAuthAlertCount(alertCount);
								
							}
							else{
								ap.setVideoAuthAlertFlag(false);
							}
							
						}
					}
					
				}
			}
		}
	}
	
	public static DialogFragment showVideoAuthDialog(final FragmentActivity context, final UserProfileModel mUserProfileModel)
	{
		AlertDialogParams params = new AlertDialogParams();
		params.mTitleResId = R.string.you_can_video_auth; 
	    params.mItems = new String[] {context.getString(R.string.video_auth), context.getString(R.string.profession_auth),context.getString(R.string.remind_me_later)};
	    params.fragmentManager = context.getSupportFragmentManager();
	    params.fragmentTag = "videoAuthTipsDialog";
	    params.mSingleItemsClickListener = new DialogItemClickListener() {
	        @Override
	        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) 
	        {
	        	dialog.dismiss();
	            Intent intent = null;
	            // Position 0 opens video verification with the profile, position 1 opens
	            // profession verification, and position 2 ("remind me later") only dismisses.
	            switch (position) 
				{
		         	case 0:
		         		intent = new Intent(context, VideoAuthActivity.class);
						intent.putExtra("userProfileModel", mUserProfileModel);
						context.startActivity(intent);
						break;
					case 1:
						intent = new Intent(context, ProfessionAuthFirstActivity.class);
				   		context.startActivity(intent);
						break;
				 }
	              
	        }
	    };
	    // This must be set before singleChoseAlert, because the value is copied into the fragment
	    // arguments when that call is made; false keeps an outside touch from closing the prompt.
	    params.isCancelOnTouchOutside =  false;
	    return singleChoseAlert(context, params, -1);
	
	}
	/**
     * 选择用户想要对其进行的操作
     * @param phoneNum
     */
    public static void choicePhoneAction(final FragmentActivity mContext, final String phoneNum)
    {
		AlertDialogParams params = new AlertDialogParams();
		// The phone number itself is the title, and the list holds a single "copy" action.
		params.mTitleStr = phoneNum; 
	    params.mItems = new String[] {mContext.getString(R.string.copy_phone_num)};
	    params.fragmentManager = mContext.getSupportFragmentManager();
	    params.fragmentTag = "phoneActionDialog";
	    params.mSingleItemsClickListener = new DialogItemClickListener() {
	        @Override
	        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) 
	        {
	        	dialog.dismiss();
	            switch (position) {
				case 0:
					// The number is copied as plain text labelled "phone_num", and a short toast
					// confirms the copy.
					ClipboardManager cm = SystemUtil.getSystemClipboardManager(mContext);
					  ClipData clipData = ClipData.newPlainText("phone_num",  phoneNum);
					  cm.setPrimaryClip(clipData);
					  Toast.makeText(mContext, R.string.phone_copy_success, Toast.LENGTH_SHORT).show();
					break;
				}
	              
	        }
	    };

	    // The returned fragment is not used; this method returns nothing.
	    AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }


    
}
