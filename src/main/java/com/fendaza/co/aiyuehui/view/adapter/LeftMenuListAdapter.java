/*
 * Feeds a side menu list whose first row is a caller-supplied header view and whose other rows
 * show MessageModel entries with an avatar, a title and a time. Positions are shifted by one: row
 * n shows msgList[n-1], so getCount adds one and getItem returns null for row 0. The current user
 * is read from preferences once, in the constructor, and decides the placeholder avatar.
 * updateList replaces the messages and asks for a redraw. Message rows keep an ItemClass holder in
 * the view's tag, and a recycled header is never reused as a message row.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.MessageModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.view.customeview.RoundedCornersImage;

import java.io.Serializable;
import java.util.List;

public class LeftMenuListAdapter extends BaseAdapter implements Serializable{
	public List<MessageModel> msgList;
	Context context;
	LayoutInflater inflater;
	/**
	 * Holder for the row being bound right now; it is replaced on every getView call for a message
	 * row.
	 */
	ItemClass itemClass;
	View leftMenuHead;
	UserModel curUserModel;
	
	public LeftMenuListAdapter(Context context, View leftMenuHead){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.leftMenuHead = leftMenuHead;
		// A snapshot taken at construction, so later changes to the stored user are not seen by
		// this adapter.
		this.curUserModel = UserModelPreferences.getInstance(context).getUserModel();
	}

	@Override
	public int getCount() {
		// For example, three messages give four rows, and a null list still gives one row for the
		// header.
		return msgList != null ? msgList.size() + 1 : 1;
	}

	@Override
	public MessageModel getItem(int position) {
		// For example, position 3 with three messages maps to index 2; position 0 or a position
		// past the list gives null.
		return position > 0 && msgList != null && msgList.size() > position - 1 ? msgList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(position == 0){
			view = leftMenuHead;
		} else {
			if(position > 0 && msgList != null && msgList.size() > position - 1){
				MessageModel msgModel = msgList.get(position - 1);
				if(msgModel != null){
					// The header has no ItemClass tag, so casting its tag would fail, and a new
					// item is inflated instead.
					if(leftMenuHead.equals(view) || view == null){
						itemClass = new ItemClass();
						view = inflater.inflate(R.layout.module_message_item, null);
						itemClass.faceImg = (RoundedCornersImage)view.findViewById(R.id.module_message_item_header_photo);
						itemClass.msgTv = (TextView)view.findViewById(R.id.module_message_item_content);
						itemClass.timeTv = (TextView)view.findViewById(R.id.module_message_item_time);
						view.setTag(itemClass);
					} else {
						itemClass = (ItemClass)view.getTag();
					}
					
					// Male users get avatar_f and female users get avatar_m. If the user model or
					// gender is missing, the stored user type decides instead, and pic_loading
					// stays when nothing matches.
					int avatar = R.drawable.pic_loading;
					if(this.curUserModel != null && this.curUserModel.gender != null){
						if(this.curUserModel.gender == EGender.MALE){
							avatar = R.drawable.avatar_f;
						} else if(this.curUserModel.gender == EGender.FEMAILE){
							avatar = R.drawable.avatar_m;
						} 
					} else {
						int userType = UserPreferences.getInstance(this.context).getUserType();
						if(userType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN){
							avatar = R.drawable.avatar_f;
						} else if(userType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN){
							avatar = R.drawable.avatar_m;
						}
					}
					
					if(msgModel.getHeader_url() != null && msgModel.getHeader_url().length() > 0){
						ConfigPreference config = ConfigPreference.getInstance(context);
						// The URL joins the configured photo prefix, the header path and the XXS
						// suffix, with avatar passed along to the image loader.
						String url = config.getPhotoPrefix() + msgModel.getHeader_url() + config.getPhotoSuffixXXS();
						ImageManager.from(context).displayImage(itemClass.faceImg, url, avatar);
					} else {
						itemClass.faceImg.setImageResource(avatar);
					}
					if(msgModel.getMsg_title() != null){
						itemClass.msgTv.setText(msgModel.getMsg_title());
					} else {
						// Cleared explicitly so a recycled row does not keep the previous
						// message's title; the time below is cleared in the same way when the date
						// is not positive.
						itemClass.msgTv.setText("");
					}
					if(msgModel.getMsg_date() > 0){
						itemClass.timeTv.setText(DateFormatUtil.getDateFromLongTimeWithTimeNoYear(msgModel.getMsg_date()));
					} else {
						itemClass.timeTv.setText("");
					}
				}
			}
			// Covers a message position with no model and no recycled view, so getView never
			// returns null.
			if(view == null){
				view = new View(context);
			}
		}
		return view;
	}
	
	/**
	   * 更新数据
	   * @param msgList			数据
	   */
	public void updateList(List<MessageModel> msgList){
		this.msgList = msgList;
		this.notifyDataSetChanged();
	}
	
	

	class ItemClass{
		RoundedCornersImage faceImg;
		TextView msgTv;
		TextView timeTv;
	}
}
