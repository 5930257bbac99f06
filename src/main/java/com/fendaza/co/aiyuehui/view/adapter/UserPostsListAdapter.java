/*
 * Binds a list of PostModel timeline entries to rows of the module_user_posts_item layout, reading
 * from mDataList, which updateList can replace. getView reuses recycled rows through an ItemClass
 * holder kept in each row's tag. It then fills the location text, an apply or cancel button, a
 * type icon chosen by the two getPostTypeRes overloads, an optional photo, a time label and the
 * title. Clicks are passed on rather than handled here. Apply/cancel and the more icon go to the
 * DealOptionClickListener, and photo taps and long presses go to the PostsListCallback, each
 * receiving the row's PostModel.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.controller.callback.PostsListCallback;
import com.fendaza.co.aiyuehui.controller.listener.DealOptionClickListener;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.EPostSignStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EPostType;

import java.io.Serializable;
import java.util.List;

public class UserPostsListAdapter extends BaseAdapter implements Serializable {
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	/**
	 * Public and replaced by reference in updateList; getCount, getItem and getView all treat a
	 * null list as empty.
	 */
	public List<PostModel> mDataList = null;

	private UserPreferences mUserPreferences = null;
	private ImageManager imageManager = null;
	/**
	 * The viewer whose location is compared with each post author's location; when it is null, the
	 * author's raw area text is shown instead.
	 */
	private UserModel mUserModel = null;
	private PostsListCallback mCallback = null;
	
	/**
	 * When true, the apply/cancel button is hidden on every row, whatever the post type.
	 */
	boolean isMyTimeLine;
	DealOptionClickListener dealOptionClick;

	public UserPostsListAdapter(Context context, List<PostModel> dataList,
			UserModel userModel, PostsListCallback callback,boolean isMyTimeLine,DealOptionClickListener dealOptionClick) {
		mContext = context;
		mDataList = dataList;

		mUserPreferences = UserPreferences.getInstance(mContext);
		imageManager = ImageManager.from(mContext);

		mInflater = LayoutInflater.from(mContext);

		mUserModel = userModel;
		mCallback = callback;
		this.isMyTimeLine=isMyTimeLine;
		this.dealOptionClick=dealOptionClick;
	}
    
	@Override
	public int getCount() {
		return (mDataList == null ? 0 : mDataList.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for a null list or a position outside 0 to size-1.
		return (mDataList != null && position >= 0 && position < mDataList
				.size()) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * Holder for the row being bound; it is a field shared by all getView calls, and each call
	 * reassigns it from a new inflation or from the recycled view's tag before using it.
	 */
	ItemClass itemClass;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are bound only for an existing non-null post at this position; otherwise the view
		// is returned as passed in, or a blank View when none was given.
		if (mDataList != null && mDataList.size() > 0) {
			if (mDataList.size() > position) {
				final PostModel postModel = mDataList.get(position);
				if (postModel != null) {

					// Inflating and looking up children happens once per new row; the holder
					// stored with setTag lets recycled rows skip findViewById.
					if (convertView == null) {
						itemClass = new ItemClass();
						convertView = mInflater.inflate(
								R.layout.module_user_posts_item, null);
						itemClass.typeImage = (ImageView) convertView
								.findViewById(R.id.module_user_posts_item_type);
						itemClass.titleTv = (TextView) convertView
								.findViewById(R.id.module_user_posts_item_title);
						itemClass.imgLayout = (LinearLayout) convertView
								.findViewById(R.id.module_user_posts_item_giftlayout);
						itemClass.imgV = (ImageView) convertView
								.findViewById(R.id.module_user_posts_item_giftimg);
						itemClass.locationIcon = (ImageView) convertView
								.findViewById(R.id.module_user_posts_item_locationicon);
						itemClass.locationTv = (TextView) convertView
								.findViewById(R.id.module_user_posts_item_locationtext);
						itemClass.timeTv = (TextView) convertView
								.findViewById(R.id.module_user_posts_item_timetext);
						itemClass.optionBtn = (Button) convertView
								.findViewById(R.id.module_user_posts_item_optionbtn);
						itemClass.moreImg=(ImageView)convertView.findViewById(R.id.module_user_posts_item_more_img);

						convertView.setTag(itemClass);

					} else {

						itemClass = (ItemClass) convertView.getTag();
					}

					// Visibility is reset on every bind because a recycled row may have been
					// changed while showing an earlier post.
					itemClass.locationIcon.setVisibility(View.VISIBLE);
					itemClass.locationTv.setVisibility(View.VISIBLE);
					// 位置这块信息需要共有的处理
					{
						if (postModel.user != null) {
							// 取当时发布的动态的位置
							String ouArea0 = postModel.user.location_0;
							String ouArea1 = postModel.user.location_1;
							Double ouLat = postModel.user.lat;
							Double ouLng = postModel.user.lng;
							// Joins the author's two area parts with a space, so "A" and "B" give
							// "A B"; with only the second part present, the text starts with a
							// space.
							StringBuilder areaS = new StringBuilder();
							if (ouArea0 != null)
								areaS.append(ouArea0);
							if (ouArea1 != null)
								areaS.append(" " + ouArea1);

							if (mUserModel != null) {

								String cuArea0 = mUserModel.location_0;
								String cuArea1 = mUserModel.location_1;
								Double cuLat = mUserModel.lat;
								Double cuLng = mUserModel.lng;

								// AppTools.getAreaLocation receives the author's text, areas and
								// coordinates together with the viewer's, plus the constant 30.0,
								// and the row shows its result.
								itemClass.locationTv
										.setText(AppTools.getAreaLocation(
												areaS.toString(), ouArea0,
												ouArea1, ouLat, ouLng, cuArea0,
												cuArea1, cuLat, cuLng, 30.0));
							} else {
								itemClass.locationTv.setText(areaS);
							}
						} else {
							itemClass.locationTv.setText("");
						}
					}

					
					 //如果是在我的主页显示 就隐藏
					if(isMyTimeLine){
						itemClass.optionBtn.setVisibility(View.GONE);
					}else if(postModel.type == EPostType.GIFT_RECV
							|| postModel.type == EPostType.GIFT_SEND ||postModel.type==EPostType.DATING_EARN||postModel.type==EPostType.DATING_PAY){
						
						// Only gift and dating posts get the button; a SIGNED status switches the
						// text to cancel_apply and the background to round_rect_chat_right_bg,
						// while any other or null status shows apply_dating on the normal
						// background.
						int text;
						int btnbg=R.drawable.round_rect_normal_btn_bg;
						
						//报名 取消按钮
						
						if (postModel.sign_status != null
								&&postModel.sign_status==EPostSignStatus.SIGNED) {//已报名 显示取消报名
							text = R.string.cancel_apply;
							btnbg=R.drawable.round_rect_chat_right_bg;
						} else {
							text = R.string.apply_dating;
						}
						itemClass.optionBtn.setVisibility(View.VISIBLE);
						itemClass.optionBtn.setText(text);
						itemClass.optionBtn.setBackgroundResource(btnbg);
						// The listener is set again on every bind so that it captures this row's
						// postModel and position rather than those of the post the view was
						// recycled from.
						itemClass.optionBtn.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (dealOptionClick != null) {
											dealOptionClick
													.onApplyOrCancelOMDealClick(
															v, postModel,
															position);
										}
									}
								});
					}else{
						// All remaining types hide the button, so a recycled row never shows a
						// stale one.
						itemClass.optionBtn.setVisibility(View.GONE);
					}
					
					
					
					// Icon, photo area and time are cleared first because a recycled row keeps the
					// previous post's values; they are filled again only when a type icon is
					// found.
					itemClass.typeImage.setImageDrawable(null);
					itemClass.imgLayout.setVisibility(View.GONE);
					itemClass.timeTv.setText("");
					if (postModel.type != null) {

						// For example, a DATING_PAY post with date_intention 3 resolves to
						// timeline_movie, while a DATING_PAY post without date_intention resolves
						// to -1.
						int res = getPostTypeRes(postModel.type, postModel);
						// A result of -1 means no icon for this type; the icon, photo and time are
						// then left cleared for this row.
						if (res > -1) {
							itemClass.typeImage.setImageResource(res);

							{
								// 带图片的动态类型显示图片
								if (postModel.type == EPostType.GOOD
										|| postModel.type == EPostType.GIFT_RECV
										|| postModel.type == EPostType.GIFT_SEND
										|| postModel.type == EPostType.TITLE_PIC
										|| postModel.type == EPostType.UPLOAD_PHOTO) {

									// The photo appears only for these five types and only with a
									// non-empty file name; the URL joins the configured prefix,
									// the file name and the configured suffix in that order.
									if (postModel.fname != null
											&& postModel.fname.length() > 0) {
										itemClass.imgLayout
												.setVisibility(View.VISIBLE);
										String url = ConfigPreference
												.getInstance(mContext)
												.getPhotoPrefix()
												+ postModel.fname
												+ ConfigPreference
														.getInstance(mContext)
														.getPhotoSuffixHS();

										imageManager.displayImage(
												itemClass.imgV, url,
												R.color.transparent);

										itemClass.imgV
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														if (mCallback != null) {
															mCallback
																	.onItemPhotoClick(postModel);
														}
													}
												});
										// Returning true consumes the long press, so the plain
										// click listener does not also fire for it.
										itemClass.imgV
												.setOnLongClickListener(new View.OnLongClickListener() {

													@Override
													public boolean onLongClick(
															View v) {

														if (mCallback != null) {
															mCallback
																	.onItemLongClick(postModel);
														}

														return true;
													}
												});

									} else {
										itemClass.imgLayout
												.setVisibility(View.GONE);
									}
								} else {
									itemClass.imgLayout
											.setVisibility(View.GONE);
								}
							}

							// 时间
							itemClass.timeTv.setText(DateFormatUtil
									.timeStampToDesc(postModel.mctime.getTime()));

						}
					}

					if (postModel.title != null) {

						// The title is parsed as HTML, so markup in it is rendered rather than
						// shown as text.
						itemClass.titleTv.setText(Html.fromHtml(postModel.title));
					} else {
						itemClass.titleTv.setText("");
					}
					
					itemClass.moreImg.setVisibility(View.VISIBLE);
					// The more icon is shown on every bound row and reports the post and position
					// to the DealOptionClickListener when one was given.
					itemClass.moreImg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							if (dealOptionClick != null) {
								dealOptionClick.onMoreClick(view, postModel, position);
							}
						}
					});
				}
			}
		}

		return (convertView == null) ? new View(mContext) : convertView;

	}

	/**
	 * @param status
	 * @return int
	 * @description 动态类型对应的标识图标
	 */

	private int getPostTypeRes(EPostType status, PostModel item) {
		// Starts at -1, which getView reads as no icon; enum values with no case here, and dating
		// posts without a date_intention, keep this value.
		int res = -1;
		switch (status) {
		// Both dating types take their icon from the date_intention value through the int overload
		// instead of from the type itself.
		case DATING_PAY://发送约会邀请时的标识
			if (item.date_intention != null) {

				res = getPostTypeRes(item.date_intention);
			} 
			break;
		case DATING_EARN://接受约会邀请时的标识
			if (item.date_intention != null) {
				res = getPostTypeRes(item.date_intention);
			} 
			break;	
		case GIFT_SEND:    //送出礼物的标识
			res = R.drawable.timeline_gift;
			break;
		case GIFT_RECV:   //接收礼物的标识
			res = R.drawable.timeline_gift;
			break;
		case GOOD:  //点赞的标识
			res = R.drawable.timeline_like;
			break;
		case REGISTER://注册的标识
			res = R.drawable.timeline_logo;
			break;
		case LOGIN://登录
			res = R.drawable.timeline_logo;
			break;
		case UPLOAD_PHOTO://上传照片的标识
			res = R.drawable.timeline_photo;
			break;
		case TITLE:
			res = R.drawable.timeline_logo;
			break;
		case TITLE_PIC:
			res = R.drawable.timeline_logo;
			break;
		}

		return res;

	}
   
	
	/**
	 * @param status
	 * @return int
	 * @description 约会意向对应的标识图标
	 */

	private int getPostTypeRes(int status) {
		// Values 1 to 10 map to drawables, with 1, 9 and 10 sharing timeline_logo; any other value
		// returns -1.
		int res = -1;
		switch (status) {
		case 1:
			res = R.drawable.timeline_logo;
			break;
		case 2:
			res = R.drawable.timeline_travel;
			break;
		case 3:
			res = R.drawable.timeline_movie;
			break;
		case 4:
			res = R.drawable.timeline_shopping;
			break;
		case 5:
			res = R.drawable.timeline_salon;
			break;
		case 6:
			res = R.drawable.timeline_drink;
			break;
		case 7:
			res = R.drawable.timeline_dinner;
			break;
		case 8:
			res = R.drawable.timeline_sport;
			break;
		case 9:
			res = R.drawable.timeline_logo;
			break;
		case 10:
			res = R.drawable.timeline_logo;
			break;
		}
		return res;
	}

	public void updateList(List<PostModel> dataList) {
		// The given list is held by reference, not copied; notifyDataSetChanged makes the attached
		// view rebind its rows from it.
		mDataList = dataList;
		notifyDataSetChanged();
	}

	/**
	 * View holder for one row, stored in the row's tag so recycled rows reuse the same child
	 * lookups.
	 */
	class ItemClass {
		ImageView typeImage;
		TextView titleTv;
		LinearLayout imgLayout;
		ImageView imgV;
		ImageView locationIcon;
		TextView locationTv;
		TextView timeTv;
		Button optionBtn;
		ImageView moreImg;
	}
}
