package com.fendaza.co.aiyuehui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.ContentsPreference;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.DatesModel;
import com.fendaza.co.aiyuehui.pojo.RelationshipModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.view.customeview.CircularImage;

import java.io.Serializable;
import java.util.List;

/**
 * 约会列表适配器类
 *
 */
public class DatesAdapter extends BaseAdapter implements Serializable {
	protected LayoutInflater mInflater = null;
	protected List<DatesModel> mDataList = null;
	protected Context mContext = null;
	private ImageManager imageManager = null;
	BtnOnClickListener btnOnClick;
	/**
	 * Holder of the row being bound right now. getView assigns it before calling setItem and
	 * setBtns, which read it, so those only work from inside getView.
	 */
	ItemClass item;

	public DatesAdapter(Context context, List<DatesModel> dataList, BtnOnClickListener btnOnClick) {
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(mContext);
		imageManager = ImageManager.from(mContext);
		this.btnOnClick = btnOnClick;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public DatesModel getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Out-of-range positions and null models get no binding. A null convertView then becomes a
		// new blank View.
		if (mDataList != null && mDataList.size() > position) {
			final DatesModel datesModel = mDataList.get(position);
			if (datesModel != null) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.module_dates_list_item, null);

					item = new ItemClass();
					item.itemBgLayout = (LinearLayout) convertView
							.findViewById(R.id.module_chat_item_layout);
					item.faceImg = (CircularImage) convertView
							.findViewById(R.id.module_chat_item_header_photo);
					item.nameTv = (TextView) convertView
							.findViewById(R.id.module_chat_item_name);
					item.genderImg = (ImageView) convertView
							.findViewById(R.id.module_chat_item_gender_image);
					item.contentTv = (TextView) convertView
							.findViewById(R.id.module_chat_item_content);

					item.btnLayout = (LinearLayout) convertView.findViewById(R.id.module_chat_item_buttons_layout);
					item.leftBtnTv = (TextView) convertView.findViewById(R.id.module_chat_item_left_btn);
					item.rightBtnTv = (TextView) convertView.findViewById(R.id.module_chat_item_right_btn);

					// The holder is kept in the tag so recycled rows skip the findViewById
					// lookups.
					convertView.setTag(item);
				} else {
					item = (ItemClass) convertView.getTag();
				}

				final ConversationLatestModel conversation = datesModel.conversationModel;
				final RelationshipModel rel = datesModel.relationshipModel;
				if (conversation != null) {
					setItem(conversation);
				}

				// Buttons are touched only when the conversation, its sender and the relationship
				// are all present, and the sender is not ADMIN_UID.
				if (conversation != null && rel != null && conversation.sender != null) {
					if (!AppConstant.RunningConfig.ADMIN_UID.equals(conversation.sender.userId)) {
						setBtns(datesModel, position);
					}
				}
			}
		}

		if (convertView == null)
			convertView = new View(mContext);
		return convertView;
	}

	/** itemView的样式类 */
	class ItemClass {
		LinearLayout btnLayout;
		LinearLayout itemBgLayout;
		TextView nameTv;
		TextView leftBtnTv;
		TextView rightBtnTv;
		CircularImage faceImg;
		ImageView genderImg;
		TextView contentTv;
	}

	/**
	 * itemView 按钮监听接口
	 *
	 */
	public interface BtnOnClickListener {
		/**
		 * Every callback receives the model and position captured when the row was bound.
		 */
		public void showGetMP(DatesModel datesModel, int position);

		public void showBottomMenu(DatesModel datesModel, int position);

		public void acceptDeal(DatesModel datesModel, int position);

		public void showRefuseDeal(DatesModel datesModel, int position);

		public void showCancelDeal(DatesModel datesModel, int position);
	}

	/**
	 * 设置 item 数据
	 *
	 * @param model
	 */
	protected void setItem(ConversationLatestModel model) {
		if (model == null)
			return;

		if (model != null && model.sender != null) {
			int avatar = R.drawable.ic_launcher;
			if (model.sender.gender != null) {
				if (model.sender.gender == EGender.MALE) {
					avatar = R.drawable.avatar_m;
				} else if (model.sender.gender == EGender.FEMAILE) {
					avatar = R.drawable.avatar_f;
				}
			}

			if (model.sender.fname != null && model.sender.fname.length() > 0) {

				String url = ConfigPreference.getInstance(mContext).getPhotoPrefix() + model.sender.fname
						+ ConfigPreference.getInstance(mContext).getPhotoSuffixXS();
				imageManager.displayImage(item.faceImg, url, avatar);
			} else {
				item.faceImg.setImageResource(avatar);
			}

			if (model.sender.name != null) {
				item.nameTv.setText(model.sender.name);
			} else {
				item.nameTv.setText("");
			}

			// Any gender other than MALE, null included, shows the female icon.
			if (model.sender.gender == EGender.MALE) {
				item.genderImg.setImageResource(R.drawable.gender_male);
			} else {
				item.genderImg.setImageResource(R.drawable.gender_female);
			}
		}

		if (model.content != null && model.content.length() > 0) {
			item.contentTv.setText(model.content);
		} else {
			item.contentTv.setText("");
		}

		// 设置背景
		if (model != null && model.unread_count != null) {
			if (model.unread_count > 0) {
				item.itemBgLayout.setBackgroundResource(R.color.c_f9e4ff);
			} else {
				item.itemBgLayout.setBackgroundResource(R.color.transparent);
			}
		} else {
			item.itemBgLayout.setBackgroundResource(R.color.transparent);
		}
	}

	/**
	 * 设置 item 按钮
	 *
	 * @param datesModel
	 * @param position
	 */
	private void setBtns(final DatesModel datesModel, final int position) {
		final ConversationLatestModel conversation = datesModel.conversationModel;
		RelationshipModel rel = datesModel.relationshipModel;

		// 如果这种状态，显示按钮，否则隐藏按钮
		if (rel.deal_status != EDealStatus.OK && rel.chat_lock == true) {
			item.btnLayout.setVisibility(View.VISIBLE);

			// 是否是主叫人
			boolean isOwner = false;
			UserModel sender = conversation.sender;
			Integer ownerId = rel.owner_uid;
			EDealStatus dealStatus = rel.deal_status;
			if (!sender.userId.equals(ownerId)) {
				isOwner = true;
			}

			// 显示按钮
			if (dealStatus == EDealStatus.WAIT) {
				if (isOwner) {
					setLeftBtnLookUpMobile(datesModel, position);
					item.rightBtnTv.setText(R.string.cancel_invite);
					item.rightBtnTv.setBackgroundResource(R.drawable.round_rect_red2_btn_bg);
					// Listeners are replaced on each bind, so a recycled row reports only the item
					// it was last bound to.
					item.rightBtnTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							btnOnClick.showCancelDeal(datesModel, position);
						}
					});
				} else {
					item.leftBtnTv.setText(R.string.accept);
					item.leftBtnTv.setBackgroundResource(R.drawable.round_rect_normal_btn_selected_bg);
					item.leftBtnTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							btnOnClick.acceptDeal(datesModel, position);
						}
					});

					item.rightBtnTv.setText(R.string.refuse);
					item.rightBtnTv.setBackgroundResource(R.drawable.round_rect_red2_btn_bg);
					item.rightBtnTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							btnOnClick.showRefuseDeal(datesModel, position);
						}
					});
				}

			} else if (dealStatus == EDealStatus.FAIL || dealStatus == EDealStatus.CANCEL) {
				setLeftBtnLookUpMobile(datesModel, position);
				setRightBtnInviteDates(R.string.invite_again, datesModel, position);
			} else if (dealStatus == EDealStatus.NORMAL) {
				setLeftBtnLookUpMobile(datesModel, position);
				setRightBtnInviteDates(R.string.invite_dating, datesModel, position);
			}
		} else {
			item.btnLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 查看对方手机设置
	 *
	 * @param datesModel
	 * @param position
	 */
	private void setLeftBtnLookUpMobile(final DatesModel datesModel, final int position) {
		item.leftBtnTv.setText(R.string.view_mobile);
		item.leftBtnTv.setBackgroundResource(R.drawable.round_rect_normal_btn_selected_bg);
		item.leftBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOnClick.showGetMP(datesModel, position);
			}
		});
	}

	/**
	 * 邀请约会按钮
	 *
	 * @param resId
	 * @param datesModel
	 * @param position
	 */
	private void setRightBtnInviteDates(int resId, final DatesModel datesModel, final int position) {
		item.rightBtnTv.setText(resId);
		item.rightBtnTv.setBackgroundResource(R.drawable.round_rect_normal_btn_selected_bg);
		item.rightBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOnClick.showBottomMenu(datesModel, position);
			}
		});
	}

	/**
	 * Also saves the new list under the current uid through ContentsPreference. With no uid
	 * stored, nothing is saved, but the adapter still updates.
	 */
	public void updateAdapter(List<DatesModel> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();

		Integer uid = UserPreferences.getInstance(mContext).getUID();
		if(uid != null) {
			ContentsPreference.getInstance(mContext).setDates(dataList, uid);
		}
	}

	public List<DatesModel> getmDataList() {
		return mDataList;
	}
}
