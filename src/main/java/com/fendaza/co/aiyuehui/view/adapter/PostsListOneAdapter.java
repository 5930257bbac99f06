/*
 * Binds a list of PostModel posts to rows of a list widget, inflating one row layout per new view
 * and keeping its child views in an ItemClass holder stored as the view's tag. getView fills in
 * the poster's avatar, name, badges, age with income or height, location text and active time from
 * postModel.user. It then shows the first photo as a square of screen width, the first entry's
 * HTML title, and the dating, phone and more buttons. Clicks are not handled here but passed to
 * the PhotoClickListener and DealOptionClickListener given to the constructor, together with the
 * post and its position. The viewer's own UserProfileModel is used only for the distance text, and
 * updateList swaps the backing list and asks the widget to redraw.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.listener.DealOptionClickListener;
import com.fendaza.co.aiyuehui.controller.listener.PhotoClickListener;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.pojo.enums.EPostSignStatus;
import com.fendaza.co.aiyuehui.view.customeview.CircularImage;

import java.io.Serializable;
import java.util.List;

/**
 * 约会列表适配器
 *
 */
public class PostsListOneAdapter extends BaseAdapter implements
        Serializable {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Backing list, held by reference and replaced by updateList; it may be null, which getCount
	 * treats as an empty list.
	 */
	private List<PostModel> dataList = null;
	PhotoClickListener photoClickListener;
	/**
	 * Screen width in pixels, measured on the first bind and reused for every later row; zero
	 * means it has not been measured yet.
	 */
	int bigImgWidth = 0;
	ImageManager imgManager;
	/**
	 * Profile of the viewing user, whose location is compared with each poster's location to build
	 * the distance text.
	 */
	UserProfileModel userProfileModel;
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call, so it only
	 * refers to the right row within a single call.
	 */
	ItemClass itemClass;
	/**
	 * Receives apply/cancel, phone-number and more clicks, each with the bound post and its
	 * position.
	 */
	DealOptionClickListener dealOptionClick;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public PostsListOneAdapter(Context context, List<PostModel> dataList,
			UserProfileModel userProfileModel,
			PhotoClickListener photoClickListener,
			DealOptionClickListener dealOptionClick) {
		// The list is stored as the same reference the caller passed, so changes made to it show
		// once notifyDataSetChanged is called.
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.imgManager = ImageManager.from(context);
		this.userProfileModel = userProfileModel;
		this.photoClickListener = photoClickListener;
		this.dealOptionClick = dealOptionClick;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public PostModel getItem(int position) {
		// Returns null for any position at or beyond the list size, and when the list is null.
		return (dataList != null && dataList.size() > position) ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so an item's id changes when items before it are
		// added or removed.
		return position;
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows with no backing data or a null post skip all binding; the return at the end handles
		// what is left.
		if (dataList != null && dataList.size() > position) {

			final PostModel postModel = dataList.get(position);
			if (postModel != null) {

				// Child views are inflated and looked up only when there is no recycled view; a
				// recycled view brings back its holder through its tag.
				if (convertView == null) {
					itemClass = new ItemClass();

					convertView = inflater
							.inflate(R.layout.module_posts_list1_item, null);

					itemClass.faceImg = (CircularImage) convertView
							.findViewById(R.id.module_posts_list1_item_faceimg);
					itemClass.usernameTv = (TextView) convertView
							.findViewById(R.id.module_posts_list1_item_username);
					itemClass.studentImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_profession_studentimg);
					itemClass.modelImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_profession_modelimg);
					itemClass.oLImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_profession_olimg);
					itemClass.levelImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_levelimg);
					itemClass.socialstatusImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_socialstatusimg);
					itemClass.idImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_idimg);
					itemClass.videoImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_videoimg);
					itemClass.vipImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_vipimg);
					itemClass.userAgeTv = (TextView) convertView
							.findViewById(R.id.module_posts_list1_item_age);

					itemClass.userHeightTv = (TextView) convertView
							.findViewById(R.id.module_posts_list1_item_userheight);
					itemClass.distanceTv = (TextView) convertView
							.findViewById(R.id.module_posts_list1_item_location_text);
					itemClass.activeTimeTv = (TextView) convertView
							.findViewById(R.id.module_posts_list1_item_dead_time_text);
					itemClass.imgLayout = (RelativeLayout) convertView
							.findViewById(R.id.module_posts_list1_item_image_layout);
					itemClass.picLoadView = convertView
							.findViewById(R.id.module_posts_list1_item_picloading_view);
					itemClass.bigImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_userimage);
					itemClass.photosNumLayout = (LinearLayout) convertView
							.findViewById(R.id.module_posts_list1_item_photosnum_layout);
					itemClass.photosNumDescTv = (TextView) convertView
							.findViewById(R.id.module_posts_list1_item_photosnum_desc);

					itemClass.titleTv = (TextView) convertView
							.findViewById(R.id.module_posts_list1_item_title1);
					itemClass.datingOptionLayout = (LinearLayout) convertView
							.findViewById(R.id.module_posts_list1_item_dating_layout);
					itemClass.datingDescTv = (TextView) convertView
							.findViewById(R.id.module_posts_list1_item_datingdesc);
					itemClass.phoneNoLayout = (LinearLayout) convertView
							.findViewById(R.id.module_posts_list1_item_phone_layout);

					itemClass.moreImg = (ImageView) convertView
							.findViewById(R.id.module_posts_list1_item_more_icon);

					// Storing the holder on the row lets later recycles skip every findViewById
					// lookup.
					convertView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) convertView.getTag();
				}

				// Every user-dependent view is set in both branches, because a recycled row may
				// still show the previous poster's data.
				if (postModel.user != null) {

					if (postModel.user.fname != null
							&& postModel.user.fname.length() > 0) {
						String imgName = ConfigPreference.getInstance(context)
								.getPhotoPrefix()
								+ postModel.user.fname
								+ ConfigPreference.getInstance(context)
										.getPhotoSuffixXS();
						// The placeholder depends on gender: avatar_m for MALE, avatar_f for
						// FEMAILE, and ic_launcher when gender is null or any other value.
						// displayImage gets it as the fallback image.
						int resId = R.drawable.ic_launcher;
						if (postModel.user.gender == EGender.MALE) {
							resId = R.drawable.avatar_m;
						} else if (postModel.user.gender == EGender.FEMAILE) {
							resId = R.drawable.avatar_f;
						}
						imgManager.displayImage(itemClass.faceImg, imgName,
								resId);
					} else {
						// With no avatar file name, the gender placeholder is shown directly and
						// nothing is loaded.
						int resId = R.drawable.ic_launcher;
						if (postModel.user.gender == EGender.MALE) {
							resId = R.drawable.avatar_m;
						} else if (postModel.user.gender == EGender.FEMAILE) {
							resId = R.drawable.avatar_f;
						}
						itemClass.faceImg.setImageResource(resId);
					}

					if (postModel.user.name != null) {
						itemClass.usernameTv.setText(postModel.user.name);
					} else {
						itemClass.usernameTv.setText(null);
					}

					// getTyrantLevelRes returns -1 when no wealth flag is set, and that hides the
					// badge.
					int suRes = getTyrantLevelRes(postModel.user.baiwan,
							postModel.user.qianwan, postModel.user.yiwan);
					if (suRes > -1) {
						itemClass.socialstatusImg.setVisibility(View.VISIBLE);
						itemClass.socialstatusImg.setImageResource(suRes);
					} else {
						itemClass.socialstatusImg.setVisibility(View.GONE);
					}

					// real encodes several badges by divisibility: a multiple of 2 shows idImg, of
					// 3 studentImg, of 5 modelImg and of 7 oLImg. For example, real = 6 shows
					// idImg and studentImg and hides the other two. Zero is excluded because it
					// would divide by all four and show every badge.
					if (postModel.user.real != null
							&& postModel.user.real != 0) {

						int certificate = postModel.user.real;

						if (certificate % 2 == 0) {
							itemClass.idImg.setVisibility(View.VISIBLE);
						} else {
							itemClass.idImg.setVisibility(View.GONE);
						}
						if (certificate % 3 == 0) {
							itemClass.studentImg.setVisibility(View.VISIBLE);
						} else {
							itemClass.studentImg.setVisibility(View.GONE);
						}
						if (certificate % 5 == 0) {
							itemClass.modelImg.setVisibility(View.VISIBLE);
						} else {
							itemClass.modelImg.setVisibility(View.GONE);
						}
						if (certificate % 7 == 0) {
							itemClass.oLImg.setVisibility(View.VISIBLE);
						} else {
							itemClass.oLImg.setVisibility(View.GONE);
						}
					} else {
						itemClass.idImg.setVisibility(View.GONE);
						itemClass.studentImg.setVisibility(View.GONE);
						itemClass.modelImg.setVisibility(View.GONE);
						itemClass.oLImg.setVisibility(View.GONE);
					}

					// The Boolean flags can be null, and null counts as false.
					if (postModel.user.video != null && postModel.user.video) {
						itemClass.videoImg.setVisibility(View.VISIBLE);
					} else {
						itemClass.videoImg.setVisibility(View.GONE);
					}

					if (postModel.user.vip != null && postModel.user.vip) {
						itemClass.vipImg.setVisibility(View.VISIBLE);
					} else {
						itemClass.vipImg.setVisibility(View.GONE);
					}

					// Background and height text are reset before the gender check, so a recycled
					// row keeps no old colour or text when gender is null or neither value.
					itemClass.userAgeTv.setBackgroundResource(0);
					itemClass.userHeightTv.setText(null);
					if (postModel.user.gender != null) {
						if (postModel.user.gender == EGender.MALE) {

							itemClass.userAgeTv
									.setBackgroundResource(R.drawable.round_rect_green_bg);

							// Men show the revenue label, then income, then ten_thousand, on a
							// green age badge; women show height followed by cm on a pink one.
							if (postModel.user.income != null) {
								itemClass.userHeightTv
										.setText(context
												.getString(R.string.revenue)
												+ postModel.user.income
												+ context
														.getString(R.string.ten_thousand));
							}
						} else if (postModel.user.gender == EGender.FEMAILE) {
							itemClass.userAgeTv
									.setBackgroundResource(R.drawable.round_rect_pink_bg);
							if (postModel.user.tall != null) {
								itemClass.userHeightTv.setText(
										postModel.user.tall + context.getString(R.string.cm));
							}
						}
					}

					if (postModel.user.age != null) {
						itemClass.userAgeTv.setText(postModel.user.age
								+ context.getString(R.string.age_year));
					} else {
						itemClass.userAgeTv.setText(null);
					}

					String ouArea0 = postModel.user.location_0;
					String ouArea1 = postModel.user.location_1;
					Double ouLat = postModel.user.lat;
					Double ouLng = postModel.user.lng;

					// Builds the area text as location_0, then a space and location_1, skipping
					// either part when it is null; "A" with null gives "A", and null with "B"
					// gives " B".
					StringBuilder areaS = new StringBuilder();
					if (ouArea0 != null) {
						areaS.append(ouArea0);
					}
					if (ouArea1 != null) {
						areaS.append(" " + ouArea1);
					}

					// With a known viewer, AppTools.getAreaLocation receives the area text, both
					// users' area names and coordinates, and 30d; without a viewer, the bare area
					// text is shown.
					if (userProfileModel != null
							&& userProfileModel.user != null) {

						String cuArea0 = userProfileModel.user.location_0;
						String cuArea1 = userProfileModel.user.location_1;
						Double cuLat = userProfileModel.user.lat;
						Double cuLng = userProfileModel.user.lng;

						itemClass.distanceTv.setText(AppTools
								.getAreaLocation(areaS.toString(), ouArea0,
										ouArea1, ouLat, ouLng, cuArea0,
										cuArea1, cuLat, cuLng, 30d));
					} else {
						itemClass.distanceTv.setText(areaS);
					}

				} else {
					// For a post with no user, every user view is cleared and the secret and
					// no_location strings are shown.
					itemClass.faceImg.setImageResource(R.drawable.ic_launcher);
					itemClass.usernameTv.setText("");
					itemClass.socialstatusImg.setVisibility(View.GONE);
					itemClass.idImg.setVisibility(View.GONE);
					itemClass.studentImg.setVisibility(View.GONE);
					itemClass.modelImg.setVisibility(View.GONE);
					itemClass.oLImg.setVisibility(View.GONE);
					itemClass.videoImg.setVisibility(View.GONE);
					itemClass.vipImg.setVisibility(View.GONE);
					itemClass.userAgeTv.setText(R.string.secret);
					itemClass.userHeightTv.setText(null);
					itemClass.distanceTv.setText(context
							.getString(R.string.no_location));
				}

				if (postModel.mctime != null) {
					// The getTime() value of mctime is turned into descriptive text by
					// DateFormatUtil.
					itemClass.activeTimeTv.setText(DateFormatUtil
							.timeStampToDesc(postModel.mctime.getTime()));
				} else {
					itemClass.activeTimeTv.setText(null);
				}

				// 计算图片宽度
				if (bigImgWidth == 0) {
					// The measured width is stored in bigImgWidth, so only the first bound row
					// queries the display.
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);

					Display display = wm.getDefaultDisplay();

					// API 13以前和以后的计算方式不同
					if (Build.VERSION.SDK_INT < 13) {
						bigImgWidth = display.getWidth();
					} else {
						Point size = new Point();
						display.getSize(size);
						bigImgWidth = size.x;
					}
					LogUtils.SystemOut(" bigImgWidth = " + bigImgWidth);
				}

				// Only the first photo is shown; the photo_count badge below stands for the whole
				// set.
				int index = 0;
				if (postModel.photos != null && postModel.photos.length > index) {
					final String fname = postModel.photos[index];
					if (fname != null && fname.trim().length() > 0) {

						itemClass.imgLayout.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemClass.imgLayout
								.getLayoutParams();
						// The height is set equal to the screen width, which makes the image area
						// and its loading view square, for example 1080 by 1080 on a screen 1080
						// pixels wide.
						lp.height = bigImgWidth;
						itemClass.imgLayout.setLayoutParams(lp);

						RelativeLayout.LayoutParams picLoaingLp = (RelativeLayout.LayoutParams) itemClass.picLoadView
								.getLayoutParams();
						picLoaingLp.height = bigImgWidth;
						itemClass.picLoadView.setLayoutParams(picLoaingLp);

						ConfigPreference config = ConfigPreference
								.getInstance(context);
						// Screens up to 480 pixels wide get the HS suffix and wider ones get the M
						// suffix; a 720-pixel screen therefore loads the M variant.
						final String imgName = config.getPhotoPrefix()
								+ fname
								+ (bigImgWidth <= 480 ? config
										.getPhotoSuffixHS() : config
										.getPhotoSuffixM());

						// A transparent placeholder stays shown while the photo loads.
						imgManager.displayImage(itemClass.bigImg, imgName,
								R.color.transparent);

						// A click passes the poster's id and this photo's file name; it does
						// nothing when the user or userId is null.
						itemClass.bigImg.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (postModel.user != null
										&& postModel.user.userId != null) {
									photoClickListener.onClick(
											postModel.user.userId, fname);
								}
							}
						});

						// The count badge is shown only for a positive photo_count and is hidden
						// otherwise, so a recycled row drops an old count.
						if (postModel.user != null
								&& postModel.user.photo_count != null
								&& postModel.user.photo_count > 0) {
							itemClass.photosNumLayout
									.setVisibility(View.VISIBLE);
							itemClass.photosNumDescTv.setText(String
									.valueOf(postModel.user.photo_count));
						} else {
							itemClass.photosNumLayout.setVisibility(View.GONE);
						}

					} else {
						itemClass.imgLayout.setVisibility(View.GONE);
					}

				} else {
					itemClass.imgLayout.setVisibility(View.GONE);
				}

				if (postModel.entriesList != null
						&& postModel.entriesList.size() > 0
						&& postModel.entriesList.get(0) != null) {

					// The title comes from the first entry only and is parsed as HTML, so its
					// markup renders as styled text.
					Spanned title = Html
							.fromHtml(postModel.entriesList.get(0).title);

					itemClass.titleTv.setVisibility(View.VISIBLE);
					itemClass.titleTv.setText(title);

				} else {
					itemClass.titleTv.setVisibility(View.GONE);
					itemClass.titleTv.setText(null);
				}

				// A post with at least one entry offers apply, or cancel when sign_status is
				// SIGNED, through onApplyOrCancelOMDealClick. A post with no entries keeps
				// invite_dating and calls onApplyOrCancelOODealClick with true.
				boolean isApplyDating = false;
				if (postModel.entriesList != null
						&& postModel.entriesList.size() > 0) {
					isApplyDating = true;
				}

				int resId = R.string.invite_dating;
				if (isApplyDating) {
					if (postModel.sign_status != null
							&& postModel.sign_status == EPostSignStatus.SIGNED) {
						resId = R.string.cancel_apply;
					} else {
						resId = R.string.apply_dating;
					}
					itemClass.datingOptionLayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dealOptionClick
											.onApplyOrCancelOMDealClick(v,
													postModel, position);
								}
							});
				} else {
					itemClass.datingDescTv.setText(resId);
					itemClass.datingOptionLayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dealOptionClick
											.onApplyOrCancelOODealClick(true, v,
													postModel, position);
								}
							});
				}
				// The label is set here for both branches, after the matching listener has been
				// attached.
				itemClass.datingDescTv.setText(resId);

				if (postModel.user != null && postModel.user.getmp != null
						&& postModel.user.getmp) {
					itemClass.phoneNoLayout.setVisibility(View.VISIBLE);
					itemClass.phoneNoLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dealOptionClick.onLookPhoneNumClick(v, postModel,
									position);
						}
					});
				} else {
					// The phone button becomes INVISIBLE rather than GONE, so it keeps its space
					// in the layout; clearing its listener stops a recycled row from acting for
					// the previous post.
					itemClass.phoneNoLayout.setVisibility(View.INVISIBLE);
					itemClass.phoneNoLayout.setOnClickListener(null);
				}

				// Listeners are created on every bind so they hold this row's post and position
				// rather than those from an earlier use of the view.
				itemClass.moreImg.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dealOptionClick.onMoreClick(v, postModel, position);
					}
				});
			}
		}

		// An empty View is returned when nothing was inflated; when the post is null, a recycled
		// view is returned as it was.
		return convertView == null ? new View(context) : convertView;
	}

	/**
	 * Replaces the list by reference and triggers a redraw; passing null empties the widget.
	 */
	public void updateList(List<PostModel> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public List<PostModel> getDataList() {
		return dataList;
	}

	/**
	 * Later flags override earlier ones: with all three true, the billionaire drawable is
	 * returned; with only baiwan true, the millionaire one; with none, -1.
	 */
	private int getTyrantLevelRes(Boolean baiwan, Boolean qianwan,
			Boolean yiwan) {
		int resId = -1;
		if (baiwan != null && baiwan) {
			resId = R.drawable.timeline_millionaire;
		}

		if (qianwan != null && qianwan) {
			resId = R.drawable.timeline_multimillionaire;
		}

		if (yiwan != null && yiwan) {
			resId = R.drawable.timeline_billionaire;
		}

		return resId;
	}

	/**
	 * Row holder kept as each row's tag, with one instance created per inflated row.
	 */
	class ItemClass {
		CircularImage faceImg;
		TextView usernameTv;
		ImageView studentImg;
		ImageView modelImg;
		ImageView oLImg;
		ImageView levelImg;
		ImageView socialstatusImg;
		ImageView idImg;
		ImageView videoImg;
		ImageView vipImg;

		TextView userAgeTv;
		TextView userHeightTv;
		TextView distanceTv;
		TextView activeTimeTv;

		RelativeLayout imgLayout;
		View picLoadView;
		ImageView bigImg;
		LinearLayout photosNumLayout;
		TextView photosNumDescTv;

		TextView titleTv;
		LinearLayout datingOptionLayout;
		TextView datingDescTv;
		LinearLayout phoneNoLayout;

		ImageView moreImg;
	}
}
