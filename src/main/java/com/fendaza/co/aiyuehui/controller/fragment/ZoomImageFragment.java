/*
 * Shows one photo in a ZoomImageView. newInstance puts the PhotoModel in the arguments and keeps
 * the tap listener in a field. onCreateView builds the image URL from the configured prefix, the
 * photo's fname and the large suffix, then loads it through ImageManager over a loading
 * background. Lifting a finger on the image notifies the listener. When the photo has no file
 * name, no view is created and the fragment shows nothing.
 */
package com.fendaza.co.aiyuehui.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;
import com.fendaza.co.aiyuehui.view.adapter.PreviewImageFragmentAdapter;
import com.fendaza.co.aiyuehui.view.customeview.ZoomImageView;

import java.io.Serializable;

/**
 * @ClassName ZoomImageFragment
 */
public class ZoomImageFragment extends Fragment implements Serializable {

	static final String PHOTO_MODEL = "photoModel";
	PhotoModel photoModel;

	/**
	 * Not saved in the arguments, so a fragment rebuilt by the system has this as null; the touch
	 * handler checks for that.
	 */
	PreviewImageFragmentAdapter.OnImageClickListener onImageClickListener;

	public static ZoomImageFragment newInstance(PhotoModel photoModel,
			PreviewImageFragmentAdapter.OnImageClickListener onImageClickListener) {

		ZoomImageFragment zif = new ZoomImageFragment();

		Bundle args = new Bundle();
		args.putSerializable(PHOTO_MODEL, photoModel);
		zif.setArguments(args);
		zif.onImageClickListener = onImageClickListener;

		return zif;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read here rather than in newInstance so the photo survives recreation, since arguments
		// are kept.
		photoModel = (PhotoModel) getArguments().getSerializable(PHOTO_MODEL);

		ZoomImageView view = null;

		if (photoModel != null && photoModel.fname != null
				&& photoModel.fname.length() > 0) {
			view = new ZoomImageView(getActivity(), null);
			view.setBackgroundResource(R.drawable.pic_loading);
			ConfigPreference config = ConfigPreference
					.getInstance(getActivity());

			// Plain concatenation with no separator added: prefix, then fname, then the large-size
			// suffix.
			String url = config.getPhotoPrefix() + photoModel.fname
					+ config.getPhotoSuffixL();

			ImageManager.from(getActivity()).displayImage(view, url, -1);

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Only ACTION_UP counts, so a tap, or the end of a drag or pinch, fires the
					// listener.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						
						if (onImageClickListener != null) {
							onImageClickListener.onImageClickListener();
						}
					}
					// Returning false leaves the event unconsumed, so the view's own touch
					// handling still runs.
					return false;
				}
			});

		}
		// Null when there is no file name, which makes the fragment show no UI.
		return view;
	}

}
