/*
 * Supplies one ZoomImageFragment per PhotoModel to a fragment pager, handing each fragment the
 * shared click listener. The list starts null, so the pager shows nothing until updateAdapter
 * provides data and calls notifyDataSetChanged.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fendaza.co.aiyuehui.controller.fragment.ZoomImageFragment;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;

import java.io.Serializable;
import java.util.List;

public class PreviewImageFragmentAdapter extends FragmentStatePagerAdapter implements Serializable {

	List<PhotoModel> dataList;
	/**
	 * Every fragment gets this same listener, so taps on any page reach one callback.
	 */
	OnImageClickListener onImageClickListener;

	public PreviewImageFragmentAdapter(FragmentManager fm,
			OnImageClickListener onImageClickListener) {
		super(fm);
		this.onImageClickListener = onImageClickListener;
	}

	public interface OnImageClickListener {
		public void onImageClickListener();
	}

	@Override
	public Fragment getItem(int position) {

		ZoomImageFragment img = null;
		// A missing list or an out-of-range position returns null instead of a fragment.
		if (dataList != null && dataList.size() > position && position >= 0) {
			PhotoModel photoModel = dataList.get(position);
			img = ZoomImageFragment.newInstance(photoModel, onImageClickListener);
		}
		return img;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}
	
	public void updateAdapter(List<PhotoModel> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}
}
