/*
 * Hosts a header image, a movable tab bar and a three-page ViewPager (a scroll view, a grid and a
 * list), and turns vertical drags into two elastic effects. Pulling down stretches the header
 * image and pushes the bar down with it; pushing up slides the bar toward a collapsed top margin.
 * onInterceptTouchEvent takes a downward drag only when the current page is at its top, and
 * onTouchEvent then drives a state machine kept in elasticStatus. On release, a stretched header
 * is animated back by an AsyncTask that steps the height off the UI thread and applies each step
 * on it. A release past the refresh distance calls the ViewContentSetter's refreshContent.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserHomeThreeTabsView extends FrameLayout implements Serializable {

	/**
	 * Pixels moved per animation step; with the 5 ms sleep between steps, retracting a header
	 * stretched by 100px takes about five steps.
	 */
	private final int SCROLL_SPEED = 20;// 滾動速度

	/**
	 * OVER means the bar is pushed up, PULL_TO_REFRESH means the header is stretched by less than
	 * moveCanRefreshDist, TO_REFRESH means stretched at least that far so release refreshes,
	 * SCROLLING means the retract animation is running, and DONE is the resting state.
	 */
	private int elasticStatus;
	private static final int OVER = -1, PULL_TO_REFRESH = 1, TO_REFRESH = 2, SCROLLING = 4;
	public static final int DONE = 0, REFRESHING = 3, LOADING = 5;

	Context context;

	/**
	 * The initial header height and bar margin are read from the layout in init; maxHeadHeight is
	 * three times the initial height, minTopMargin (45dp) is the collapsed bar position and
	 * moveCanRefreshDist (50dp) is the extra header height that arms a refresh.
	 */
	int initHeadImgHeight, initTopMargin, moveCanRefreshDist, maxHeadHeight, minTopMargin;
	
	/**
	 * Factors from finger distance to pixels moved: with 0.45, a 100px drag moves the header or
	 * bar 45px.
	 */
	float pushRate, pullRate;

	ViewPager viewPager;
	List<View>  pages;
	View view1, view2, view3, headView;
	ScrollView scrollView;
	GridView gridView;
	ListView listView;
	
	LinearLayout moveLayout;
	
	View gridFooterView;
	
	View tab1, tab2, tab3, tab1BottomLine, tab2BottomLine, tab3BottomLine; 
	TextView tab1Tv, tab2Tv, tab3Tv;
	ImageView icon1, icon2, icon3;
	
	/**
	 * May stay null; onTouchEvent checks it before calling refreshContent.
	 */
	ViewContentSetter  viewSetter;
	
	public UserHomeThreeTabsView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		pushRate = 0.45f;
		pullRate = 0.45f;
		this.context = context;
		init(context);
	}

	/**
	 * The layout must be inflated into this view before the findViewById calls, and the initial
	 * sizes are captured before any touch arrives because every later drag and animation is
	 * measured against them.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.user_home_three_tab_view, this);
		viewPager = (ViewPager) findViewById(R.id.user_home_three_tab_view_viewpager);
		moveLayout = (LinearLayout) findViewById(R.id.user_home_three_tab_view_can_move_layout);
		headView = findViewById(R.id.user_home_three_tab_view_headlayout);
		
		tab1 = findViewById(R.id.user_home_three_tab_view_stuff_layout);
		tab2 = findViewById(R.id.user_home_three_tab_view_photo_layout);
		tab3 = findViewById(R.id.user_home_three_tab_view_dates_layout);
		
		icon1 = (ImageView) findViewById(R.id.user_home_three_tab_view_stuff_icon);
		icon2 = (ImageView) findViewById(R.id.user_home_three_tab_view_photo_icon);
		icon3 = (ImageView) findViewById(R.id.user_home_three_tab_view_dates_icon);
		
		tab1Tv = (TextView) findViewById(R.id.user_home_three_tab_view_stuff_label);
		tab1BottomLine = findViewById(R.id.user_home_three_tab_view_stuff_label_selected);
		tab2Tv = (TextView) findViewById(R.id.user_home_three_tab_view_photo_label);
		tab2BottomLine = findViewById(R.id.user_home_three_tab_view_photo_selected);
		tab3Tv = (TextView) findViewById(R.id.user_home_three_tab_view_dates_label);
		tab3BottomLine = findViewById(R.id.user_home_three_tab_view_dates_selected);
 		
		setTabClick();
		
		headImgView = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_imageview1);
		headImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The casts here and in the touch code require moveLayout to sit in a RelativeLayout and
		// the header image in a FrameLayout.
		initTopMargin = ((RelativeLayout.LayoutParams) moveLayout.getLayoutParams()).topMargin;
		initHeadImgHeight = headImgView.getLayoutParams().height;
		moveCanRefreshDist = AppTools.dip2px(context, 50); 
		// For example, an initial header height of 200px allows stretching up to 600px.
		maxHeadHeight = initHeadImgHeight * 3;
		minTopMargin = AppTools.dip2px(context, 45);
		// The pages are inflated without a parent so that the adapter can attach them to the
		// ViewPager itself.
		view1 = inflater.inflate(R.layout.user_stuff_page, null);
		view2 = inflater.inflate(R.layout.user_photo_page, null);
		view3 = inflater.inflate(R.layout.user_dates_page, null);
		
		pages = new ArrayList<View>();
		pages.add(view1);pages.add(view2);pages.add(view3);
		viewPager.setAdapter(new ThreeTabsAdapter());
		viewPager.setOnPageChangeListener(pageChange);
		
		scrollView = (ScrollView) view1.findViewById(R.id.user_stuff_page_scrollview);
		gridView = (GridView) view2.findViewById(R.id.user_photo_page_gridview);
		listView = (ListView) view3.findViewById(R.id.user_dates_page_listview);
		setStatus(DONE);
		
	}

	ImageView headImgView;
	/**
	 * Touch start point, taken on ACTION_DOWN; each move is measured from here rather than from
	 * the previous move event.
	 */
	float startX=0, startY=0;
	/**
	 * Bar margin and header height at ACTION_DOWN, which the elastic math offsets from.
	 */
	int startTopMargin, startHeadHeight;
    /**
     * A downward drag must exceed this many pixels before interception is considered.
     */
    int minRespMoveDis = 10;  

	/**
	 * 攔截豎直方向的滑動：橫向滑動交給ViewPager處理，
	 * 向下拉超過最小有效距離且當前頁面已在頂部時攔截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both margin branches below apply the same test: a downward drag past minRespMoveDis is
		// taken only if judgeEvent finds the page at its top, and an upward drag is not taken.
		boolean isIntercept = false;
 
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
			startY = ev.getY();
			startTopMargin = ((RelativeLayout.LayoutParams) moveLayout.getLayoutParams()).topMargin;
			startHeadHeight = headImgView.getLayoutParams().height;
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float moveX = ev.getX();
			float moveY = ev.getY();
			float distanceX = startX - moveX;
			// Positive distanceY means the finger moved up; for example, a start at 300 and a
			// current Y of 280 gives +20.
			float distanceY = startY - moveY;

			// A mostly horizontal move returns false at once so that the ViewPager handles the
			// page swipe.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				return false;
			}
			
		}
		
		RelativeLayout.LayoutParams curLP = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
		if (curLP.topMargin > minTopMargin) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float moveY = ev.getY();
				float distanceY = startY - moveY;

				// For example, a start at 300 and a current Y of 315 gives -15, past -10, so
				// judgeEvent decides.
				if (distanceY < -minRespMoveDis) {
					isIntercept = judgeEvent();
				} else if (distanceY > 0) {
					isIntercept = false;
				}
			}
		} else {

			if (ev.getAction() == MotionEvent.ACTION_MOVE) {

				float moveY = ev.getY();
				float distanceY = startY - moveY;

				/**
				 * 判斷startY<moveY值，並且超出最小有效距离minRespMoveDis，说明是向下滑動(正系數)
				 */
				if (distanceY < -minRespMoveDis) {
					isIntercept = judgeEvent();
				} else if (distanceY > 0) {
					isIntercept = false;
				}
			}

		}
		return isIntercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DONE splits into OVER for an upward drag or PULL_TO_REFRESH for a downward one, and each
		// later move updates the bar margin or the header height according to that state.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			startX = event.getX();
			startY = event.getY();
			startTopMargin = ((RelativeLayout.LayoutParams) moveLayout.getLayoutParams()).topMargin;
			startHeadHeight = headImgView.getLayoutParams().height;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float moveX = event.getX();
			float moveY = event.getY();
			float distanceX = startX - moveX;
			float distanceY = startY - moveY;

			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				return false;
			}

			/**
			 * 轉換為彈性滑動狀態，執行各種操作
			 */
			if (elasticStatus == DONE) {

				if (distanceY > 0) {
					setStatus(OVER);
				} else if (distanceY < 0) {
					elasticStatus = PULL_TO_REFRESH;
				}

			} else if (elasticStatus == OVER) {

				// 根據上推距離計算導航欄的 topMargin，並限制在最小值和初始值之間
				int tempMargin = startTopMargin - (int) (pushRate * distanceY);
				// For example, startTopMargin 300 and an upward drag of 200 give 300 - 90 = 210;
				// reaching initTopMargin ends the push and returns to DONE.
				if (tempMargin <= minTopMargin) {
					tempMargin = minTopMargin;
				} else if (tempMargin >= initTopMargin) {
					tempMargin = initTopMargin;
					elasticStatus = DONE;
				}
				RelativeLayout.LayoutParams overLP = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
				overLP.topMargin = tempMargin;
				moveLayout.setLayoutParams(overLP);
			}
			// 核心执行部分
			else if (elasticStatus == PULL_TO_REFRESH || elasticStatus == TO_REFRESH) {

				if (checkElasticSlidStatus(distanceY)) {

					// This is negative on a downward drag: a 100px pull gives -45, so both the
					// header height and the bar margin grow by 45 and the bar stays under the
					// image.
					int changeDist = (int) (pullRate * distanceY);

					FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) headImgView.getLayoutParams();
					RelativeLayout.LayoutParams moveLayoutLP = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();

					// 顯示ImageView，設置高度，根據滑動手勢，要知道圖形的上下
					if ((distanceY < 0) || (ll.height > initHeadImgHeight)) {
						// The limit is checked on the height from before this move, so the move
						// that crosses it is still applied and later moves stop.
						if (ll.height <= maxHeadHeight) {// 超過預定義最大高度時就不再改變現在的高度了
							int elasticMargin = startTopMargin - changeDist;
							int elasticHeight = startHeadHeight - changeDist;
							ll.height = elasticHeight;
							headImgView.setLayoutParams(ll);

							moveLayoutLP.topMargin = elasticMargin;
							moveLayout.setLayoutParams(moveLayoutLP);
						}
					}

					// 圖片恢復到初始高度時回到 DONE 狀態
					if (ll.height == initHeadImgHeight) {
						// Equality is exact, so the state resets only when a move lands the height
						// precisely on its initial value.
						setStatus(DONE);
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			float moveY = event.getY();

			float distanceY = startY - moveY;

			// The refresh request is made before the retract animation starts, from the state the
			// drag ended in.
			if (elasticStatus == TO_REFRESH && this.viewSetter != null) {
				this.viewSetter.refreshContent();
			}
			// Only the two stretched states start a retract; SCROLLING keeps a second task from
			// starting while one is already running.
			if (elasticStatus != SCROLLING) {
				if (elasticStatus != DONE && elasticStatus != OVER) {
					setStatus(SCROLLING);
					scrollToRetract();
				}
			}

			// 收起title header 設置
			if (elasticStatus == OVER) {
				int thirdMarginTop = initTopMargin / 3;
				int scaledValue = (int) (initTopMargin * 0.95);
				// The bar snaps at once, without animation: up to the collapsed margin after an
				// upward release, back to the initial margin after a downward one.
				if (distanceY > 0) {
					setStatus(OVER);
					RelativeLayout.LayoutParams mvl = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
					mvl.topMargin = minTopMargin;
					moveLayout.setLayoutParams(mvl);
					setMaxTopNavigation();
				} else if (distanceY < 0) {
					setStatus(DONE);
					RelativeLayout.LayoutParams mvl = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
					mvl.topMargin = initTopMargin;
					moveLayout.setLayoutParams(mvl);
					setNormalNavigation();
				}
			}
			
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns false only when an upward move finds the header already at its initial height; that
	 * resets the state to DONE so the caller skips resizing. It also moves between the two
	 * stretched states around moveCanRefreshDist: with an initial height of 200 and 50px, a
	 * downward drag at 250 or more arms a refresh, and an upward one below 250 disarms it.
	 */
	private boolean checkElasticSlidStatus(float moveDistY) {
		
		boolean result = true;
		
		FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) headImgView.getLayoutParams();
		
		// 如果正在彈性滑動顯示或還原，要根據滑動是正系數還是負系數來觸發狀態
		if (elasticStatus == PULL_TO_REFRESH) {
			if (moveDistY > 0 && ll.height == initHeadImgHeight) {
				setStatus(DONE);
				result = false;
			} else if (ll.height - initHeadImgHeight >= moveCanRefreshDist && moveDistY < 0) {
				setStatus(TO_REFRESH);
			}

		} else if (elasticStatus == TO_REFRESH) {
			 
			if (ll.height - initHeadImgHeight < moveCanRefreshDist && moveDistY > 0){
				setStatus(PULL_TO_REFRESH);
			}

		}
		
		return result;
	}

	/**
	 * A negative speed makes ScrollTask shrink the header back to its initial height.
	 */
	private void scrollToRetract() {
		new ScrollTask().start(-SCROLL_SPEED);
	}

	/**
	 * A negative speed steps the bar margin down to the collapsed value, a positive one up to the
	 * initial value.
	 */
	private void scrollToOver() {
		new ScrollBtwOverDONETask().start(-SCROLL_SPEED);
	}

	private void scrollToDONE() {
		new ScrollBtwOverDONETask().start(SCROLL_SPEED);
	}

	/**
	 * Runs on the background threads of the two tasks; an interrupt is only printed and the loop
	 * carries on.
	 */
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除焦点
	 */
	private void unFocusBindView() {
		setPressed(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	/**
	 * Only stores the state, since every case is empty; all state-dependent behaviour lives in the
	 * callers.
	 */
	private void setStatus(int newStatus) {
		elasticStatus = newStatus;
		switch (newStatus) {
		case OVER:
			break;
		case PULL_TO_REFRESH:
			break;
		case TO_REFRESH:
			break;
		case DONE:
			 
				break;
		case SCROLLING:
			break;
		}
	}
	
	 
	/**
	 * Layout params are fetched in onPreExecute on the UI thread, doInBackground only computes
	 * heights and sleeps, and each value is applied back on the UI thread in onProgressUpdate.
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		int speed;
		RelativeLayout.LayoutParams moveLP;
		FrameLayout.LayoutParams imgLP;

		@Override
		protected void onPreExecute() {
			moveLP = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
			imgLP = (FrameLayout.LayoutParams) headImgView.getLayoutParams();
		}

		@Override
		protected Integer doInBackground(Integer... speed) {
			this.speed = speed[0];
			int curHeight = imgLP.height;
			while (true) {
				curHeight += this.speed;
				// For example, a height of 260 with speed -20 publishes 240, 220 and 200, then 180
				// is clamped to 200 and the loop ends; onPostExecute applies 200 and sets DONE,
				// which ends SCROLLING.
				if ((this.speed < 0) && curHeight < initHeadImgHeight) {
					curHeight = initHeadImgHeight;
					break;
				} else if ((this.speed > 0) && curHeight > maxHeadHeight) {
					curHeight = maxHeadHeight;
					break;
				}
				publishProgress(curHeight, this.speed);
				sleep(5);
			}
			return curHeight;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			setHeightMoveLayout(values[0]);
			unFocusBindView();
		}

		@Override
		protected void onPostExecute(Integer result) {
			setHeightMoveLayout(result);
			setStatus(DONE);
		}
		
		private void setHeightMoveLayout(int newHeight){
			imgLP.height = newHeight;
			
			// The bar margin follows the extra height so the bar stays under the image: a height
			// of 240 against an initial 200 gives initTopMargin + 40.
			int heightDiffer = newHeight - initHeadImgHeight;
			int topDiffer = initTopMargin + heightDiffer;
			
			moveLP.topMargin = topDiffer;
			
			headImgView.setLayoutParams(imgLP);
			moveLayout.setLayoutParams(moveLP);
		}
		
		/**
		 * Runs on the shared executor when AppTools reports support, otherwise through the default
		 * execute.
		 */
		@SuppressLint("NewApi")
		public void start(Integer... params) {
			if (AppTools.isSupportThreadPool()) {
				executeOnExecutor(ExecutorHelper.getExecutorService(), params);
				return;
			}
			execute(params);
		}

	}

	/**
	 * Animates only the bar margin, stepping it by speed until it reaches either bound, whichever
	 * direction it moves.
	 */
	class ScrollBtwOverDONETask extends AsyncTask<Integer, Integer, Integer> {
		int speed;
		RelativeLayout.LayoutParams moveLP;

		@Override
		protected void onPreExecute() {
			moveLP = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
		}

		@Override
		protected Integer doInBackground(Integer... speed) {
			this.speed = speed[0];
			int curTopMargin = moveLP.topMargin;
			while (true) {
				curTopMargin += this.speed;
				// A run that starts at minTopMargin with a positive speed first steps to min + 20,
				// so it is not stopped here and climbs to initTopMargin.
				if (curTopMargin <= minTopMargin) {
					curTopMargin = minTopMargin;
					break;
				} else if (curTopMargin >= initTopMargin) {
					curTopMargin = initTopMargin;
					break;
				}
				publishProgress(curTopMargin);
				sleep(5);
			}
			return curTopMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			setMoveLayout(values[0]);
		}

		/**
		 * The styling and state are chosen by the bound reached: collapsed gives the opaque bar
		 * and OVER, initial gives the transparent bar and DONE.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			setMoveLayout(result);
			if (result == minTopMargin) {
				setMaxTopNavigation();
				setStatus(OVER);
			} else if (result == initTopMargin) {
				setStatus(DONE);
				setNormalNavigation();
			}
		}
		
		private void setMoveLayout(int newMargin){
			moveLP.topMargin = newMargin;
			moveLayout.setLayoutParams(moveLP);
		}
		
		@SuppressLint("NewApi")
		public void start(Integer... params) {
			if (AppTools.isSupportThreadPool()) {
				executeOnExecutor(ExecutorHelper.getExecutorService(), params);
				return;
			}
			execute(params);
		}

	}
	
	/**
	 * Page 0 counts as at the top when its scroll offset is 0; the grid and list count when their
	 * first visible item is item 0.
	 */
	private boolean judgeEvent(){
		boolean isIntercept = false;
		if(viewPager.getCurrentItem() == 0){
			int pos = scrollView.getScrollY();
			isIntercept = (pos == 0);
		}else if(viewPager.getCurrentItem() == 1){
			int pos = gridView.getFirstVisiblePosition();
			// setSelection(0) aligns a partly scrolled first item to the top before the drag is
			// taken.
			if (pos == 0) {
				gridView.setSelection(0);
				isIntercept = true;
			}
		}else if(viewPager.getCurrentItem() == 2){
			int pos = listView.getFirstVisiblePosition();
			if (pos == 0) {
				listView.setSelection(0);
				isIntercept = true;
			}
		}
		
		return isIntercept;
	}

	/**
	 * The three page views are kept in pages and reused instead of being rebuilt for each
	 * position.
	 */
	class ThreeTabsAdapter extends PagerAdapter{ 

		@Override
		public int getCount() {   
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {  
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {   
        	// A view can have only one parent, so a page still attached elsewhere is removed
        	// before it is added to the pager.
        	ViewGroup parent = (ViewGroup) pages.get(position).getParent();
             if (parent != null) {
                 parent.removeView(pages.get(position));
             }
             ((ViewPager) container).addView(pages.get(position));
             return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {  
			((ViewPager) container).removeView(pages.get(position));
		} 
		
	}
 
	/**
	 * Returns the adapter's own list, so changes to it change what the pager shows.
	 */
	public List<View> getPages() {
		return pages;
	}
	
	/**
	 * Each tab jumps to its page with a smooth scroll; the underline then follows through
	 * pageChange.
	 */
	private void setTabClick(){
		tab1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, true);
			}
		});
		
		tab2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
			}
		});
		
		tab3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2, true);
			}
		});
	}
	
	ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int curIndex) {
			// Only the selected tab's underline is shown; an index outside 0 to 2 changes nothing.
			if(curIndex == 0){
				tab1BottomLine.setVisibility(VISIBLE);
				tab2BottomLine.setVisibility(GONE);
				tab3BottomLine.setVisibility(GONE);
			}else if(curIndex == 1){
				tab1BottomLine.setVisibility(GONE);
				tab2BottomLine.setVisibility(VISIBLE);
				tab3BottomLine.setVisibility(GONE);
			}else if(curIndex == 2){
				tab1BottomLine.setVisibility(GONE);
				tab2BottomLine.setVisibility(GONE);
				tab3BottomLine.setVisibility(VISIBLE);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			  
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			  
		}
	};
	
 
	/**
	 * initView receives the header and the three page roots when the setter is set; refreshContent
	 * is called on a release in TO_REFRESH.
	 */
	public interface ViewContentSetter {

		public void initView(View headView, View view1, View view2, View view3);

		public void refreshContent();

	}
	/**
	 * initView is called at once, so a null argument throws a NullPointerException.
	 */
	public void setViewContentSetter(ViewContentSetter viewSetter){
		this.viewSetter = viewSetter;
		viewSetter.initView(headView, view1, view2, view3);
	}
	
	/**
	 * Collapsed-bar look: an opaque background, dark labels and hidden icons.
	 */
	private void setMaxTopNavigation(){
		moveLayout.setBackgroundColor(context.getResources().getColor(R.color.c_f7f7f7));
		tab1Tv.setTextColor(getResources().getColor(R.color.c_303537));
		tab2Tv.setTextColor(getResources().getColor(R.color.c_303537));
		tab3Tv.setTextColor(getResources().getColor(R.color.c_303537));
		icon1.setVisibility(View.GONE);
		icon2.setVisibility(View.GONE);
		icon3.setVisibility(View.GONE);
	}
	
	/**
	 * Look of the bar at its initial position: a transparent background, white labels and visible
	 * icons.
	 */
	private void setNormalNavigation(){
		moveLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		tab1Tv.setTextColor(getResources().getColor(R.color.color_white));
		tab2Tv.setTextColor(getResources().getColor(R.color.color_white));
		tab3Tv.setTextColor(getResources().getColor(R.color.color_white));
		icon1.setVisibility(View.VISIBLE);
		icon2.setVisibility(View.VISIBLE);
		icon3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Indices other than 0, 1 and 2 are ignored.
	 */
	public void setViewPageSelected(int index){
		switch (index) {
		case 0:
			viewPager.setCurrentItem(0, true);
			break;
		case 1:
			viewPager.setCurrentItem(1, true);
			break;
		case 2:
			viewPager.setCurrentItem(2, true);
			break;

		default:
			break;
		}
	}
	
	public int getCurViewPageSelected(){
		return viewPager.getCurrentItem();
	}
}
