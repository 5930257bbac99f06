/*
 * Shows the post list to a visitor who is not logged in. The list is fetched without an account
 * and filtered by the device's location when one is known. onCreateView first reads any last known
 * location, then builds the list and sends the first request, and a later location fix refetches
 * once. Responses arrive in a shared callback that replaces or extends the list and ends the
 * refresh or load-more state. Every tap, whether on a row, a photo, a post option or a title
 * button, only sends the user to the host activity's registration view.
 */
package com.fendaza.co.aiyuehui.controller.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.NotLoginActivity;
import com.fendaza.co.aiyuehui.controller.fragment.sup.MainPageBaseFragment;
import com.fendaza.co.aiyuehui.controller.listener.DealOptionClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.AnonymousPostsTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.dto.AnonymousPostsMethodParams;
import com.fendaza.co.aiyuehui.view.adapter.PostsListOneAdapter;
import com.fendaza.co.aiyuehui.view.customeview.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NotLoginFragment extends MainPageBaseFragment {

	/**
	 * 打边鼓列表view
	 */
	private MyListView mListView1;

	/**
	 * 打边鼓Adapter
	 */
	private PostsListOneAdapter mOneAdapter = null;

	/**
	 * 打边鼓数据list
	 */
	private List<PostModel> mDataListOne = null;
	LocationManager lm;
	/**
	 * Both stay null until a location is known, so requests can go out without coordinates.
	 */
	Double lat = null;
	Double lng = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_main_page, null);
		mView = v;
		initTitle();
		mListView1 = (MyListView) v
				.findViewById(R.id.activity_main_page_posts_list1);
		// Location is read before init so that the first request already carries any last known
		// coordinates.
		initLocation();
		init();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NotLoginFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NotLoginFragment");
	}

	@Override
	public void onDestroyView() {
		if (lm != null) {
			// Stops location updates that are still pending when the view goes away, since a later
			// fix would otherwise call getDataFromServer on this fragment's list view.
			lm.removeUpdates(locationListener);
		}
		super.onDestroyView();
	}

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		initListView();
		getDataFromServer();
	}

	/**
	 * 从服务器获取打边鼓/赏金列表数据
	 */
	public void getDataFromServer() {
		// Every request sets refresh state 2, so the response replaces the list instead of
		// appending to it, unless the list view changed state meanwhile. The list is also scrolled
		// back to the top.
		mListView1.setRefreshStatus(2);
		mListView1.setSelection(0);
		AnonymousPostsMethodParams params = new AnonymousPostsMethodParams();
		params.lat = lat;
		params.lng = lng;
		new AnonymousPostsTask(mContext, callback).start(params);
	}

	TaskOverCallback callback = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {
			// Index 1 of the task results holds the post list; no other entry is read here.
			List<PostModel> list = (List<PostModel>) obj[1];
			if (list != null && list.size() > 0) {

				if (mDataListOne == null) {
					mDataListOne = new ArrayList<PostModel>();
				}

				// 刷新状态（2、4）时先清空旧数据
				if (mListView1.getRefreshState() == 2
						|| mListView1.getRefreshState() == 4) {
					mDataListOne.clear();
				}
				mDataListOne.addAll(list);
			} else {
				// An empty or null answer leaves the old posts in place. The user is told, by a
				// toast and an alert, only in state 2 and only while the context is not finishing.
				if (mListView1.getRefreshState() == 2) {
					if (mContext != null && !mContext.isFinishing()) {
						Toast.makeText(mContext, R.string.refresh_nothing,
								Toast.LENGTH_SHORT).show();
						AlertDialogUtil
								.simpleTextAlert(
										mContext,
										mContext.getString(R.string.refresh_nothing),
										mContext.getString(R.string.please_check_filter));
					}
				}
			}

			// Passes null before any posts have arrived, because the list is created only on a
			// non-empty answer.
			mOneAdapter.updateList(mDataListOne);

			if (mListView1.getRefreshState() == 2
					|| mListView1.getRefreshState() == 4) {
				mListView1.onRefreshComplete();
			}
			// Closes a running load-more regardless of the refresh-state check above.
			if (mListView1.isLoadingMore()) {
				mListView1.onLoadingMoreComplete();
			}
		}
	};

	/**
	 * 初始化列表view
	 */
	private void initListView() {
		if (mListView1 != null) {
			mListView1.setCacheColorHint(getResources().getColor(
					R.color.color_white)); // 设定列表底色
			initListOneAdapter(); // 初始化Adapter

			mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					intoRegistFirstView();
				}
			});

			// 刷新
			mListView1.setonRefreshListener(new MyListView.OnRefreshListener() {
				// 下拉刷新
				@Override
				public void onRefresh() {
					getDataFromServer();
				}

			});
		}
	}

	/**
	 * 初始化列表Adapter
	 */
	private void initListOneAdapter() {
		if (mListView1 != null) {
			// The adapter starts with the still-null data list; updateList supplies the posts
			// later.
			mOneAdapter = new PostsListOneAdapter(getActivity(), mDataListOne,
					null, new PhotoClickListener(), dealOptionClick);
			if (mOneAdapter != null) {
				mListView1.setAdapter(mOneAdapter);
			}
		}
	}

	DealOptionClickListener dealOptionClick = new DealOptionClickListener() {

		@Override
		public void onLookPhoneNumClick(View v, final PostModel postModel,
				final int position) {
			intoRegistFirstView();
		}

		@Override
		public void onMoreClick(View v, final PostModel postModel,
				final int position) {
			intoRegistFirstView();
		}

		@Override
		public void onApplyOrCancelOODealClick(boolean isApply, View v,
				final PostModel postModel, final int position) {
			intoRegistFirstView();
		}

		@Override
		public void onApplyOrCancelOMDealClick(View v,
				final PostModel postModel, final int position) {
			intoRegistFirstView();
		}

	};

	public class PhotoClickListener implements
			com.fendaza.co.aiyuehui.controller.listener.PhotoClickListener {
		@Override
		public void onClick(int userId, String fname) {
			intoRegistFirstView();
		}
	}

	/**
	 * Checks GPS, then network, then passive. Each enabled provider either supplies its last known
	 * fix, overwriting any earlier one, or registers the shared listener. For example, with GPS
	 * on, no GPS fix and a network fix available, the network coordinates are used at once while
	 * GPS updates stay requested; a later GPS fix then overwrites them and refetches. The times
	 * are minimum milliseconds between updates, and 1 is the minimum distance in metres.
	 */
	private void initLocation() {
		// 通过地理位置管理器获得 位置
		lm = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		if (lm != null) {
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Location location = lm
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					setLocation(location);
				} else {
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							3000, 1, locationListener);
				}
			}
			if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Location location = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					setLocation(location);
				} else {
					lm.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 5000, 1,
							locationListener);
				}
			}
			if (lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
				Location location = lm
						.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
				if (location != null) {
					setLocation(location);
				} else {
					lm.requestLocationUpdates(
							LocationManager.PASSIVE_PROVIDER, 6000, 1,
							locationListener);
				}
			}
		}
	}

	LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				setLocation(location);
				if (lm != null) {
					// Removing the listener drops it from every provider it was registered with,
					// so only the first fix triggers a refetch.
					lm.removeUpdates(this);
				}
				getDataFromServer();
			}
		}
	};

	private void setLocation(Location location) {

		lat = location.getLatitude();
		lng = location.getLongitude();
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_main_page_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setLeftTitleButton(true, R.drawable.menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoRegistFirstView();
			}
		});
	}

	@Override
	protected void initTitleRightButtons() {
		setRightTitleButtons(R.string.publish, R.string.filter,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intoRegistFirstView();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intoRegistFirstView();
					}
				});
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.main_page;
	}

	@Override
	protected boolean getDropDownVisible() {
		return false;
	}

	/**
	 * The host must be a NotLoginActivity, or this cast throws ClassCastException.
	 */
	private void intoRegistFirstView() {
		((NotLoginActivity) getActivity()).intoRegistFirstView();
	}
}
