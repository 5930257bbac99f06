/*
 * Feeds a list view of chat messages, one row per ConversationModel, and rebinds recycled rows
 * when the list hands one back. initView binds each row. Messages whose sender_uid matches the
 * stored user id go in the right-hand layout and all others in the left, and content_type picks
 * text or image content. Every row's avatar comes from the single UserModel given to the
 * constructor, not from the message, and tapping it opens UserTimeLineActivity for that user.
 * updateAdapter swaps in a new list and can restore the first visible position.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.activity.UserTimeLineActivity;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.ConversationModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.pojo.enums.EMessageType;
import com.fendaza.co.aiyuehui.view.customeview.ChatListView;
import com.fendaza.co.aiyuehui.view.customeview.RoundedCornersImage;

import java.io.Serializable;
import java.util.List;

public class ChatListAdapter extends BaseAdapter implements Serializable{
	protected LayoutInflater mInflater=null;
	protected List<ConversationModel> mDataList=null;
	protected Context mContext=null;
	private ImageManager imageManager = null;
	/**
	 * Blank placeholder made once in the constructor and returned whenever a row cannot be built,
	 * so getView never returns null.
	 */
	protected View mView =null;
	private UserPreferences mUserPreferences = null;
	/**
	 * Source of the avatar in every row, whichever side the message is on; may be null.
	 */
	private UserModel mSendUserModel = null;

	ConfigPreference config;

	public ChatListAdapter(Context context, List<ConversationModel> dataList, UserModel userModel){
		mContext=context;
		mDataList=dataList;
		mInflater= LayoutInflater.from(mContext);
		mView = new View(context);
		imageManager = ImageManager.from(mContext);
		mUserPreferences = UserPreferences.getInstance(mContext);
		mSendUserModel = userModel;
		config = ConfigPreference.getInstance(context);
	}

	public ConversationModel getItem(int position){
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if(convertView==null){
			return initItemView(position);
		}else{
			return updateItemView(convertView, position);
		}
	}

	private View initItemView(int position){
		View tempView;
		// Inflating with a null parent means the item layout's root layout params are not applied
		// to the returned row.
		if((mInflater==null) || (mContext==null) || (mDataList==null) ||(mDataList.size()<=0)){
			tempView=mView;
		}else{
			tempView = mInflater.inflate(R.layout.module_chat_list_item, null);
			if(tempView == null){
				tempView = mView;
			}else{
				initView(tempView,mDataList.get(position),position);
			}
		}
		return tempView;
	}

	private View updateItemView(View convertView, int position){
		// Rebinds the recycled row in place; with a null or empty list the shared blank view is
		// returned instead.
		if(convertView==null || (mDataList==null) ||(mDataList.size()<=0)){
			convertView = mView;
		}else{
			initView(convertView,mDataList.get(position),position);
		}
		return convertView;
	}

	protected void initView(View view, ConversationModel model, int position){
		if ((view == null) || (model == null))
			return;

		LinearLayout rightLayout = (LinearLayout) view.findViewById(R.id.module_chat_list_item_right_layout);
		LinearLayout leftLayout = (LinearLayout) view.findViewById(R.id.module_chat_list_item_left_layout);

		ImageView rightContentImage = (ImageView) view.findViewById(R.id.module_chat_list_item_right_img_content);
		TextView rightTxtContentView = (TextView)view.findViewById(R.id.module_chat_list_item_right_txt_content);

		ImageView leftContentImage = (ImageView) view.findViewById(R.id.module_chat_list_item_left_img_content);
		TextView leftTxtContentView = (TextView) view.findViewById(R.id.module_chat_list_item_left_txt_content);

		RoundedCornersImage headerImage = (RoundedCornersImage) view.findViewById(R.id.module_chat_list_item_left_header);
		TextView timeV = (TextView) view.findViewById(R.id.module_chat_list_item_time);

		// Stays the launcher icon when the user is null or the gender is neither MALE nor FEMAILE.
		int avatar = R.drawable.ic_launcher;

		// With a non-empty fname the URL is prefix + fname + XXS suffix; for example prefix "p/",
		// fname "a" and suffix "_s" give "p/a_s". The gender drawable is passed along with it.
		if(mSendUserModel != null && mSendUserModel.fname != null && mSendUserModel.fname.length() > 0){
			String url = config.getPhotoPrefix() + mSendUserModel.fname
                    + config.getPhotoSuffixXXS();
			if (mSendUserModel.gender == EGender.MALE) {
				avatar = R.drawable.avatar_m;
			} else if (mSendUserModel.gender == EGender.FEMAILE) {
				avatar = R.drawable.avatar_f;
			}
			imageManager.displayImage(headerImage, url, avatar);
		}else{
			// Without an fname no URL is built and the chosen drawable is set directly.
			if(mSendUserModel != null ){
				if(mSendUserModel.gender != null){
					if (mSendUserModel.gender == EGender.MALE) {
						avatar = R.drawable.avatar_m;
					} else if (mSendUserModel.gender == EGender.FEMAILE) {
						avatar = R.drawable.avatar_f;
					}
				}
			}
			headerImage.setImageResource(avatar);
		}

		// A new listener replaces the old one on each bind; the activity gets a fresh PostModel
		// with only its user set here, under the extra key "postModel".
		headerImage.setOnClickListener(new View.OnClickListener() {
							@Override
			public void onClick(View v) {
				PostModel postModel = new PostModel();
				postModel.user = mSendUserModel;
				Intent intent = new Intent(mContext, UserTimeLineActivity.class);
				intent.putExtra("postModel", postModel);
				mContext.startActivity(intent);
			}
		});

		// Calls equals on sender_uid, so it must be non-null whenever a UID is stored; with no
		// stored UID every row goes on the left.
		if(mUserPreferences.getUID() != null && model.sender_uid.equals(mUserPreferences.getUID())){
			rightLayout.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.GONE);

			// Every visibility is set on each path because a recycled row keeps the previous
			// message's state. TEXT shows only the text, IMAGE shows only the image, and any other
			// type or empty content hides both.
			if(model !=  null && model.content != null && model.content.length() > 0){
				if(model.content_type != null && model.content_type == EMessageType.TEXT){
					rightContentImage.setVisibility(View.GONE);
					rightTxtContentView.setVisibility(View.VISIBLE);
					rightTxtContentView.setText(model.content);
				}else{
					rightTxtContentView.setVisibility(View.GONE);
				}

				if(model.content_type != null && model.content_type == EMessageType.IMAGE){
					rightContentImage.setVisibility(View.VISIBLE);
					rightTxtContentView.setVisibility(View.GONE);
					// For IMAGE messages content holds the image name, built into prefix + content
					// + HS suffix and passed with -1 as the third argument.
					String url = config.getPhotoPrefix() + model.content
                            + config.getPhotoSuffixHS();
					imageManager.displayImage(rightContentImage, url, -1);
				}else{
					rightContentImage.setVisibility(View.GONE);
				}

			}else{
				rightContentImage.setVisibility(View.GONE);
				rightTxtContentView.setVisibility(View.GONE);
			}
		}else{
			rightLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);

			// Mirrors the right-hand branch using the left-hand views.
			if(model !=  null && model.content != null && model.content.length() > 0){
				if(model.content_type != null && model.content_type == EMessageType.TEXT){
					leftContentImage.setVisibility(View.GONE);
					leftTxtContentView.setVisibility(View.VISIBLE);
					leftTxtContentView.setText(model.content);
				}else{
					leftTxtContentView.setVisibility(View.GONE);
				}

				if(model.content_type != null && model.content_type == EMessageType.IMAGE){
					leftContentImage.setVisibility(View.VISIBLE);
					leftTxtContentView.setVisibility(View.GONE);
					String url = config.getPhotoPrefix() + model.content
                            + config.getPhotoSuffixHS();
					imageManager.displayImage(leftContentImage, url, -1);
				}else{
					leftContentImage.setVisibility(View.GONE);
				}
			}else{
				leftContentImage.setVisibility(View.GONE);
				leftTxtContentView.setVisibility(View.GONE);
			}
		}

		// 过滤时间代码
		// The time text is cleared first, since a reused row may hold another message's time.
		timeV.setText("");
		if (model != null && model.mctime != null) {
			// The time text is set only on the first row, or when the yearless date string differs
			// from the previous row's. If two messages format to the same string, only the first
			// of them shows it.
			if (position - 1 >= 0) {
				ConversationModel earlyModel = mDataList.get(position - 1);
				if (!DateFormatUtil.dateToStrNoYear(earlyModel.mctime).equals( DateFormatUtil.dateToStrNoYear(model.mctime))) {
					timeV.setText(DateFormatUtil.dateToStrNoYear(model.mctime));
				}
			} else {
				timeV.setText(DateFormatUtil.dateToStrNoYear(model.mctime));
			}
		}
	}

	/**
	 * The first visible index is read before the list is swapped, since notifyDataSetChanged may
	 * move the view.
	 */
	public void updateAdapter(List<ConversationModel> dataList, ChatListView mListView, Boolean isScroll){
		int firstItemIndex = -1;
		if (mListView != null) {
			firstItemIndex = mListView.getFirstItemIndex();
		}
		mDataList=dataList;
		notifyDataSetChanged();
		LogUtils.SystemOut(" firstItemIndex = " + firstItemIndex);
		LogUtils.SystemOut(" isScroll = " + isScroll);
		// Restores the earlier position only when isScroll is exactly false; true or null leaves
		// scrolling to the list. firstItemIndex stays -1 when mListView is null, so setSelection
		// is reached only with a list view.
		if(isScroll != null && !isScroll && firstItemIndex > -1){
			mListView.setSelection(firstItemIndex);
		}
	}

	@Override
	public int getCount() {
		// Calls size with no null check, so the list must not be null once the adapter is
		// attached.
		return mDataList.size();
	}
}
