/*
 * Feeds a list view of contacts, one row per UserModel showing an avatar and a name. getView
 * inflates a new row or rebinds the recycled one, and both paths go through initView.
 * updateAdapter replaces the list and refreshes the view.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;

import java.io.Serializable;
import java.util.List;

public class ContactsListAdapter extends BaseAdapter implements Serializable{
	protected LayoutInflater mInflater=null;
	protected List<UserModel> mDataList=null;
	protected Context mContext=null;
	/**
	 * Blank placeholder returned when a row cannot be built, so getView never returns null.
	 */
	protected View mView =null;

	public ContactsListAdapter(Context context, List<UserModel> dataList){
		mContext=context;
		mDataList=dataList;
		mInflater= LayoutInflater.from(mContext);
		mView = new View(context);
	}

	public UserModel getItem(int position){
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
		// Inflating with a null parent means the item layout's root layout params are not applied.
		if((mInflater==null) || (mContext==null) || (mDataList==null) ||(mDataList.size()<=0)){
			tempView=mView;
		}else{
			tempView = mInflater.inflate(R.layout.module_contacts_item, null);
			if(tempView == null){
				tempView = mView;
			}else{
				initView(tempView,mDataList.get(position));
			}
		}
		return tempView;
	}

	private View updateItemView(View convertView, int position){
		// With a null or empty list the recycled row is dropped for the blank view.
		if(convertView==null || (mDataList==null) ||(mDataList.size()<=0)){
			convertView = mView;
		}else{
			initView(convertView,mDataList.get(position));
		}
		return convertView;
	}

	protected void initView(View view, UserModel model){
		if ((view == null) || (model == null))
			return;

		ImageView headerImage = (ImageView) view.findViewById(R.id.module_contacts_item_header_photo);
		TextView txtNameView = (TextView)view.findViewById(R.id.module_contacts_item_name);

		int avatar = R.drawable.ic_launcher;
		// With a non-empty fname the avatar URL is prefix + fname + XXS suffix. ConfigPreference
		// and ImageManager are fetched again on each bind instead of being kept in fields.
		if(model != null && model.fname != null && model.fname.length() > 0){

			String url = ConfigPreference.getInstance(mContext).getPhotoPrefix() + model.fname
					+ ConfigPreference.getInstance(mContext).getPhotoSuffixXXS();
			if (model.gender == EGender.MALE) {
				avatar = R.drawable.avatar_m;
			} else if (model.gender == EGender.FEMAILE) {
				avatar = R.drawable.avatar_f;
			}
			ImageManager.from(mContext).displayImage(headerImage, url, avatar);
		}else{
			// Without an fname the gender drawable is set directly; unknown or null gender keeps
			// the launcher icon.
			if(model != null ){
				if(model.gender != null){
					if (model.gender == EGender.MALE) {
						avatar = R.drawable.avatar_m;
					} else if (model.gender == EGender.FEMAILE) {
						avatar = R.drawable.avatar_f;
					}
				}

			}
			headerImage.setImageResource(avatar);
		}

		if(model !=  null && model.name != null && model.name.length() > 0){
			txtNameView.setVisibility(View.VISIBLE);
			txtNameView.setText(model.name);
		}else{
			// INVISIBLE rather than GONE, so the name keeps its space in the layout.
			txtNameView.setVisibility(View.INVISIBLE);
		}
	}

	public void updateAdapter(List<UserModel> dataList){
		// Keeps the caller's list object itself rather than a copy, so later changes to it show
		// after the next notify.
		mDataList=dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}
}
