/*
 * Extends ListView with a stretchable profile header and a load-more footer. Touches made while
 * the header is the first row go to onTouchEvent. There the header image and content grow by 35%
 * of the vertical finger travel, and checkSlideState moves the status field through DONE,
 * PULL_TO_REFRESH and TO_REFRESH. Lifting the finger in TO_REFRESH calls
 * OnRefreshListener.onRefresh, and any release during a pull starts ScrollTask to shrink the
 * header back to its resting height. Separately, onScroll reaching the last row while
 * isGetMoreable is set calls OnGetMoreListener and shows the footer until the owner calls
 * onGetMoreComplete, and setHeadInfo fills the header with a user's images, registration time and
 * distance.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.controller.activity.PreviewPageImgActivity;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;

import java.io.Serializable;

public class MasterRefreshListView extends ListView implements AbsListView.OnScrollListener,Serializable {
	/**
	 * Pixels the header shrinks per 5 ms step of ScrollTask; it is passed negated so the task
	 * moves toward minImageHeight.
	 */
	private final int SCROLL_SPEED = 20;

	ConfigPreference config;
	ImageManager imageManager;

	private LayoutInflater inflater;

	private View headView;
	private RelativeLayout headContentLayout;
	private ImageView bgImageView;
	public ProgressBar progressBar;
	private int headContentHeight;
	private int headContentWidth;
	/**
	 * Upper bound for header growth, three times the header's measured height; ScrollTask clamps
	 * to it when its speed is positive.
	 */
	private int maxHeadHeight;
	/**
	 * Resting height of the background image, read from its inflated layout params; the drag
	 * cannot shrink the image below it and the retract animation ends on it.
	 */
	private int minImageHeight;

	CircularImage faceImg;
	TextView registTimeTv;
	ImageView distanceImg;
	TextView distanceTv;
	ImageView cameraImg;// 相机

	private View footerView;
	private ProgressBar footerProgressBar;
	private int footerContentHeight;
	private int footerContentWidth;

	UserModel mUserModel;
	/**
	 * Starts false and must be set true by the owner before reaching the end of the list triggers
	 * a load.
	 */
	public boolean isGetMoreable;

	/**
	 * Holds only DONE or LOADING; LOADING blocks further loads until onGetMoreComplete.
	 */
	private int getMoreState;
	public static final int DONE = 0;
	private static final int TO_REFRESH = 2;
	public static final int REFRESHING = 3;
	public static final int LOADING = 5;
	private static final int SCROLLING = 4;

	/**
	 * Set only by onRefreshStart and onRefreshComplete, independent of the touch status field.
	 */
	private int refreshState;
	/** 其他状态0 下拉去刷新1 下拉返回 2 */
	private static final int PULL_TO_REFRESH = 1;

	private int startX;
	private int startY;

	/**
	 * Touch state: DONE, PULL_TO_REFRESH, TO_REFRESH, or SCROLLING while ScrollTask runs; any
	 * value other than DONE also blocks load-more in onScroll.
	 */
	private int status;

	private int firstItemIndex;

	/**
	 * Snapshot taken on ACTION_DOWN, so each move sets the height from these values plus the
	 * scaled distance instead of accumulating deltas.
	 */
	private int imageStartHeight;
	private int contentStartHeight;

	/** 向下滑动至能刷新额临界距离 */
	private int moveCanRefreshDist;

	private OnRefreshListener refreshListener;

	private OnGetMoreListener onGetMoreListener;

	public MasterRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MasterRefreshListView(Context context) {
		super(context);
		init(context);
	}

	Context context;

	/**
	 * Inflates and measures the header before it is attached so its height is known at once, then
	 * adds it as a non-selectable header and registers this view as its own scroll listener.
	 */
	private void init(Context context) {
		config=ConfigPreference.getInstance(context);
		this.context = context;

		this.setCacheColorHint(context.getResources().getColor(R.color.color_white));
		inflater = LayoutInflater.from(context);

		headView = inflater.inflate(R.layout.master_refresh_listview_head, null);

		headContentLayout = (RelativeLayout) headView.findViewById(R.id.master_refresh_listview_head_layout);
		bgImageView = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_imageview1);
		progressBar = (ProgressBar) headView.findViewById(R.id.master_refresh_listview_head_progressbar);

		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		maxHeadHeight = headContentHeight * 3;
		minImageHeight = (int) (bgImageView.getLayoutParams().height);

		faceImg = (CircularImage) headView.findViewById(R.id.master_refresh_listview_head_avator_image);
		registTimeTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_regist_text);
		distanceImg = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_distance_img);
		distanceTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_distance_tv);
		cameraImg=(ImageView)headView.findViewById(R.id.aster_refresh_listview_head_avator_cameraimg);

		imageManager = ImageManager.from(context);

		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		setStatus(DONE);
		initFooter(context);
	}

	private void initFooter(Context context) {
		footerView = inflater.inflate(R.layout.module_list_bottom, null);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.list_bottom_module_loading_progress);
		measureView(footerView);
		footerContentHeight = footerView.getMeasuredHeight();
		footerContentWidth = footerView.getMeasuredWidth();
		addFooterView(footerView, null, false);
		getMoreState = DONE;
		isGetMoreable = false;
		changeFooterViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisiableItem;
		// Fires when the last position is visible and the list is not empty, e.g. first 7 plus 3
		// visible equals a total of 10.
		if (firstVisiableItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
			// An idle touch state is required, so no load starts while the header is dragged or
			// retracting.
			if (isGetMoreable && getMoreState == DONE && status == DONE) {
				// LOADING stays until onGetMoreComplete, even when no OnGetMoreListener is
				// registered.
				getMoreState = LOADING;
				getMoreList();
				changeFooterViewByState();
			}
		}
	}

	private int totalItemCount;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// The start point is recorded only when the header is the first row; a gesture
			// starting further down keeps the previous start values.
			if (firstItemIndex == 0) {
				startX = (int) event.getX();
				startY = (int) event.getY();
				imageStartHeight = bgImageView.getLayoutParams().height;
				contentStartHeight = headContentLayout.getLayoutParams().height;
				// Refresh threshold on raw finger travel: with a 240 px resting image height it is
				// round(240 / 1.2) = 200 px.
				moveCanRefreshDist = Math.round(minImageHeight / 1.2f);
			}
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// Only a finger lift in TO_REFRESH calls onRefresh; ACTION_CANCEL or a release in
			// PULL_TO_REFRESH just retracts.
			if (status == PULL_TO_REFRESH) {
				// 什么都不干
			} else if (status == TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			// SCROLLING makes later moves and releases do nothing until ScrollTask's onPostExecute
			// sets DONE again.
			if (status != SCROLLING && status != DONE) {
				status = SCROLLING;
				scrollToRetract();
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			int tempX = (int) event.getX();
			int tempY = (int) event.getY();
			// 滑动状态
			if (status != SCROLLING && firstItemIndex == 0) {

				int moveDistX = tempX - startX;
				int moveDistY = tempY - startY;
				// 属于顶部上下滚动
				if (Math.abs(moveDistY) < Math.abs(moveDistX) || !checkSlideState(moveDistX, moveDistY)) {
					// Mostly horizontal moves, or moves checkSlideState rejects, skip resizing but
					// still reach super.onTouchEvent.
					break;
				}
				// 调整各参数
				int changeDist = (int) (moveDistY * 0.35);
				FrameLayout.LayoutParams imageLP = (FrameLayout.LayoutParams) bgImageView.getLayoutParams();
				RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) headContentLayout.getLayoutParams();
				// 小于最小高度的时候不可以继续向下 滑动 大于最大高度的时候不可以继续向上滑动
				if ((moveDistY > 0 || imageLP.height > minImageHeight) && imageLP.height <= maxHeadHeight) {
					imageLP.height = imageStartHeight + changeDist;
					contentLP.height = contentStartHeight + changeDist;
					bgImageView.setLayoutParams(imageLP);
					headContentLayout.setLayoutParams(contentLP);
				}
				// Reaching exactly the resting height ends the pull, so dragging back lets the
				// list scroll normally again.
				if (imageLP.height == minImageHeight) {
					setStatus(DONE);
				}
			}

		}
		}
		// Always forwards to ListView, so normal scrolling and clicks happen alongside the header
		// resize.
		return super.onTouchEvent(event);
	}

	/**
	 * 启动收缩动画
	 */
	private void scrollToRetract() {
		new ScrollTask().start(-SCROLL_SPEED);
	}

	/**
	 * 滑动状态
	 * 
	 * @return
	 */
	private boolean checkSlideState(int moveDistX, int moveDistY) {
		boolean result = false;
		// Compares the on-screen tops of the list and the header: equal means the header is fully
		// shown, a larger list top means the header has scrolled partly out of view.
		int[] listViewLocation = new int[2];
		getLocationOnScreen(listViewLocation);
		int[] headLoaction = new int[2];
		headView.getLocationOnScreen(headLoaction);
		switch (status) {
		// A false result leaves the move to plain list scrolling; a downward move with the header
		// aligned switches to PULL_TO_REFRESH and is resized.
		case DONE: {
			// 下拉状态
			if (moveDistY > 0) {
				// 向下移动到与屏幕平齐的时候,记录位置（不动），状态改
				if (listViewLocation[1] == headLoaction[1]) {
					setStatus(PULL_TO_REFRESH);
				} else if (listViewLocation[1] > headLoaction[1]) {
					// 出现异常
					return result;
				}
				// 上滑状态
			} else if (moveDistY <= 0) {
				return result;
			}
		}
			break;
		// Moving up with the header at or above the list top ends the pull; moving down pins the
		// list at row 0 and reaches TO_REFRESH once travel meets moveCanRefreshDist.
		case PULL_TO_REFRESH: {
			// 上滑状态
			if (moveDistY <= 0) {
				if (listViewLocation[1] <= headLoaction[1]) {
					setStatus(DONE);
					return result;
				}
			} else {
				// 跳到第一个item
				setSelection(0);
				if (moveDistY >= moveCanRefreshDist) {
					setStatus(TO_REFRESH);
				}
			}
		}
			break;
		// Travel falling back between zero and the threshold returns to PULL_TO_REFRESH; zero or
		// upward travel keeps TO_REFRESH, so a release still refreshes.
		case TO_REFRESH: {
			// 跳到第一个item
			setSelection(0);
			if (moveDistY < moveCanRefreshDist && moveDistY > 0) {
				setStatus(PULL_TO_REFRESH);
			}
		}
			break;
		}
		return true;
	}

	/**
	 * 设置状态
	 */
	private void setStatus(int status) {
		// Only TO_REFRESH and REFRESHING change the progress bar, making it visible; hiding it is
		// left to onRefreshComplete.
		this.status = status;
		switch (status) {
		case TO_REFRESH: {
			// 可以设置其他的，例如更换滑动按钮
			progressBar.setVisibility(View.VISIBLE);
		}
			break;
		case REFRESHING: {
			progressBar.setVisibility(View.VISIBLE);
		}
		}
	}

	/**
	 * 通过状态改变footerView
	 */
	private void changeFooterViewByState() {
		// States other than DONE and LOADING leave the footer as it is.
		switch (getMoreState) {
		case DONE: {
			footerView.setVisibility(View.GONE);
			footerProgressBar.setVisibility(View.GONE);
		}
			break;
		case LOADING: {
			footerView.setVisibility(View.VISIBLE);
			footerProgressBar.setVisibility(View.VISIBLE);
		}
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Called by the owner when its refresh work begins; it changes refreshState and the bar, not
	 * the touch status.
	 */
	public void onRefreshStart() {
		refreshState = REFRESHING;
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the bar shown on reaching TO_REFRESH or by onRefreshStart.
	 */
	public void onRefreshComplete() {
		refreshState = DONE;
		progressBar.setVisibility(View.GONE);
	}

	public interface OnGetMoreListener {
		public void getMoreList();
	}

	public void setOnGetMoreListener(OnGetMoreListener onGetMoreListener) {
		// A null argument is ignored, so a registered listener cannot be cleared here.
		if (onGetMoreListener != null) {
			this.onGetMoreListener = onGetMoreListener;
		}
	}

	/**
	 * Must be called after each load; until then onScroll starts no new load.
	 */
	public void onGetMoreComplete() {
		getMoreState = DONE;
		changeFooterViewByState();
	}

	private void getMoreList() {
		if (onGetMoreListener != null) {
			getMoreState = LOADING;
			onGetMoreListener.getMoreList();
		}
	}

	/**
	 * Measures a view that has no parent yet: a positive fixed height is measured exactly, any
	 * other height unconstrained so content decides, and missing params default to match-parent
	 * width and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int lpHeight = layoutParams.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Animates the header height: doInBackground computes each step and sleeps, while
	 * onProgressUpdate and onPostExecute apply the heights on the UI thread.
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		FrameLayout.LayoutParams imageLP;
		RelativeLayout.LayoutParams contentLP;

		int speed;

		@Override
		protected void onPreExecute() {
			// The layout params are fetched once on the UI thread before the loop and reused for
			// every step.
			imageLP = (FrameLayout.LayoutParams) bgImageView.getLayoutParams();
			contentLP = (RelativeLayout.LayoutParams) headContentLayout.getLayoutParams();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			speed = params[0];
			int height = imageLP.height;
			// With speed -20, start 400 and minimum 240, heights 380 down to 240 are published,
			// then 220 is clamped to 240 and returned.
			while (true) {
				height += speed;
				if (speed < 0 && height < minImageHeight) {
					height = minImageHeight;
					break;

				}
				if (speed > 0 && height > maxHeadHeight) {
					height = maxHeadHeight;
					break;
				}
				publishProgress(height, speed);
				sleep(5);
			}

			return height;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int height = values[0];
			setHeadHeight(height);
			// Clears pressed state and focusability while the header moves; onPostExecute restores
			// focusability.
			unFocusBindView();
		}

		@Override
		protected void onPostExecute(Integer result) {
			setHeadHeight(result);
			setFocusable(true);
			setFocusableInTouchMode(true);
			// Returning to DONE re-enables header gestures and load-more.
			setStatus(DONE);
		}

		private void setHeadHeight(Integer height) {
			imageLP.height = height;
			// Content height is the image height minus its top margin, while the drag adds the
			// same delta to both heights.
			contentLP.height = height - contentLP.topMargin;

			bgImageView.setLayoutParams(imageLP);
			headContentLayout.setLayoutParams(contentLP);
			bgImageView.invalidate();
			headContentLayout.invalidate();
		}

		@SuppressLint("NewApi")
		public void start(Integer... params) {
			// Runs on ExecutorHelper's shared executor when AppTools.isSupportThreadPool is true,
			// otherwise on the default AsyncTask executor.
			if (AppTools.isSupportThreadPool()) {
				executeOnExecutor(ExecutorHelper.getExecutorService(), params);
			} else {
				execute(params);
			}
		}

	}

	/**
	 * An interruption is printed and ignored, so the animation loop keeps stepping.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void unFocusBindView() {
		setPressed(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public View getHeadView() {
		return headView;
	}

	/**
	 * Camera icon visibility follows isEdit even for a null user; the other header fields change
	 * only when userModel is non-null.
	 */
	public void setHeadInfo(UserModel userModel,boolean isEdit,OnClickListener editAvatorListener, UserModel loginUser) {
		if(isEdit){
			cameraImg.setVisibility(View.VISIBLE);
		}else{
			cameraImg.setVisibility(View.GONE);
		}
		
		mUserModel = userModel;
		if (mUserModel != null) {
			if (mUserModel.bg_fname != null && mUserModel.bg_fname.length() > 0) {
				// URLs are the ConfigPreference prefix, the file name and a size suffix, large for
				// the background and extra small for the avatar; an empty background name keeps
				// the current image.
				String url = config.getPhotoPrefix()+mUserModel.bg_fname+config.getPhotoSuffixL();
				imageManager.displayImage(bgImageView, url, R.drawable.bg_head);
			}
			if (mUserModel.fname != null && mUserModel.fname.length() > 0) {
				String url = config.getPhotoPrefix()+mUserModel.fname+config.getPhotoSuffixXS();
				// MALE and FEMAILE get their own placeholder avatar, any other gender the launcher
				// icon.
				int avator = R.drawable.ic_launcher;
				if (mUserModel.gender == EGender.MALE) {
					avator = R.drawable.avatar_m;
				} else if (mUserModel.gender == EGender.FEMAILE) {
					avator = R.drawable.avatar_f;
				}
				imageManager.displayImage(faceImg, url, avator);
				if(!isEdit){
					// The handler reads mUserModel when clicked, so a later setHeadInfo call
					// changes which user is previewed.
					faceImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									PreviewPageImgActivity.class);
							intent.putExtra("isOne", true);
							intent.putExtra("userId", mUserModel.userId);
							intent.putExtra("fName", mUserModel.fname);
							context.startActivity(intent);
						}
					});
				}
			} else if (mUserModel.gender != null) {
				int avator = R.drawable.ic_launcher;
				if (mUserModel.gender == EGender.MALE) {
					avator = R.drawable.avatar_m;
				} else if (mUserModel.gender == EGender.FEMAILE) {
					avator = R.drawable.avatar_f;
				}
				faceImg.setImageResource(avator);
			}
			if(isEdit){
				// In edit mode the caller's listener replaces any preview listener set above.
				faceImg.setOnClickListener(editAvatorListener);
			}
			
			// 注册时间
			if (mUserModel.ctime != null) {
				// A missing ctime or a null description from DateFormatUtil hides the registration
				// text.
				String registDesc = DateFormatUtil.timeStampToDesc2(mUserModel.ctime.getTime());
				if (registDesc != null) {
					registTimeTv.setVisibility(View.VISIBLE);
					registTimeTv.setText(registDesc);
				} else {
					registTimeTv.setVisibility(View.GONE);
				}
			}else{
				registTimeTv.setVisibility(View.GONE);
			}
			// 距离
			if (loginUser != null) {
				distanceImg.setVisibility(View.VISIBLE);
				distanceTv.setVisibility(View.VISIBLE);
				String ouArea0 = mUserModel.location_0;
				String ouArea1 = mUserModel.location_1;
				Double ouLat = mUserModel.lat;
				Double ouLng = mUserModel.lng;
				// Joins the viewed user's two location parts with a space; a null first part
				// leaves a leading space, e.g. null and "B" give " B".
				StringBuilder areaS = new StringBuilder();
				if (ouArea0 != null) {
					areaS.append(ouArea0);
				}
				if (ouArea1 != null) {
					areaS.append(" "+ouArea1);
				}
				String cuArea0 = loginUser.location_0;
				String cuArea1 = loginUser.location_1;
				Double cuLat = loginUser.lat;
				Double cuLng = loginUser.lng;
				// Both users' areas and coordinates, plus 1000d, go to AppTools.getAreaLocation,
				// and its result is shown unchanged.
				distanceTv.setText(AppTools.getAreaLocation(areaS.toString(), ouArea0, ouArea1, ouLat, ouLng, cuArea0, cuArea1, cuLat, cuLng, 1000d));
			}else{
				distanceImg.setVisibility(View.GONE);
				distanceTv.setVisibility(View.GONE);
			}
		}
	}

	public int getGetMoreState() {
		return getMoreState;
	}

	public int getRefreshState() {
		return refreshState;
	}
}
