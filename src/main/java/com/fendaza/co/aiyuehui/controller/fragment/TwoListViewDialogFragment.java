/*
 * Shows a borderless dialog with an HTML title over two list views. The title, the two adapters
 * and the two DialogItemClickListener instances all arrive as entries in the arguments Bundle
 * under the public key constants. A tap in either list calls that list's listener with this
 * fragment, the position, -1 and the row view. Callers can reach both lists through the getters
 * once the dialog is built. They can also register MyOnCreateDialog, which runs on every onStart.
 * The dialog is dismissed whenever the fragment pauses.
 */
package com.fendaza.co.aiyuehui.controller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;

import java.io.Serializable;

public class TwoListViewDialogFragment extends DialogFragment implements
		Serializable {

	/**
	 * Optional hook; when null, onStart skips it.
	 */
	MyOnCreateDialog myOnCreateDialog;

	public interface MyOnCreateDialog extends Serializable {
		public void onCreateDialog();
	}

	private static final long serialVersionUID = -2211525666252881210L;

	/**
	 * Argument keys; the adapters and listeners under these keys must be Serializable, because
	 * they are read back with getSerializable and cast.
	 */
	public static final String TITLE = "dialogTitle";
	public static final String LIST_ADAPTER_FOR_LEFTLIST = "dialogListAdapterForLeftList";
	public static final String LIST_ADAPTER_FOR_RIGHTLIST = "dialogListAdapterForRightList";
	public static final String ON_ITEM_CLICK_LISTENER_FOR_LEFTLIST = "dialogOnItemClickListenerForLeftList";
	public static final String ON_ITEM_CLICK_LISTENER_FOR_RIGHTLIST = "dialogOnItemClickListenerForRightList";

	String title;
	ListAdapter listAdapterForLeft;
	ListAdapter listAdapterForRight;
	DialogItemClickListener onItemClickListenerForLeft;
	DialogItemClickListener onItemClickListenerForRight;

	ListView leftListView;
	ListView rightListView;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();

		title = bundle.getString(TITLE);
		listAdapterForLeft = (ListAdapter) bundle
				.getSerializable(LIST_ADAPTER_FOR_LEFTLIST);

		listAdapterForRight = (ListAdapter) bundle
				.getSerializable(LIST_ADAPTER_FOR_RIGHTLIST);

		onItemClickListenerForLeft = (DialogItemClickListener) bundle
				.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_LEFTLIST);
		
		onItemClickListenerForRight = (DialogItemClickListener) bundle
				.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_RIGHTLIST);

		// Built by hand with the borderless style, and the content view is set below, so the
		// layout fully defines the dialog's look.
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Dialog_No_Border);
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.two_relation_listview_dialog, null);

		TextView tv = (TextView) view.findViewById(R.id.two_relation_listview_dialog_title_tv);
		leftListView = (ListView) view.findViewById(R.id.two_relation_listview_dialog_left_listview);
		
		rightListView = (ListView) view.findViewById(R.id.two_relation_listview_dialog_right_listview);
		

		// The title is parsed as HTML, so markup in the TITLE argument is rendered, not shown
		// literally.
		tv.setText(Html.fromHtml(title));

		leftListView.setAdapter(listAdapterForLeft);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Both lists pass -1 as the third argument, so a listener can tell the lists apart
				// only by which listener instance was called.
				onItemClickListenerForLeft.onDialogItemClickListener(TwoListViewDialogFragment.this,
								position, -1, view);
			}

		});
		
		rightListView.setAdapter(listAdapterForRight);
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				onItemClickListenerForRight.onDialogItemClickListener(TwoListViewDialogFragment.this,
								position, -1, view);
			}

		});

		// Back and taps outside both close the dialog.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(null);
		dialog.setContentView(view);

		// Showing is skipped when the host is finishing; the dialog is still returned.
		if (getActivity() != null && !getActivity().isFinishing()) {
			dialog.show();
		}

		return dialog;
	}
	
	/**
	 * Null until onCreateDialog has run.
	 */
	public ListView getLeftListView() {
		return leftListView;
	}
	
	public ListView getRightListView() {
		return rightListView;
	}
	
	public void setMyOnCreateDialog(MyOnCreateDialog myOnCreateDialog) {
		this.myOnCreateDialog = myOnCreateDialog;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on each start, by which time onCreateDialog has created the lists, so the hook can
		// use the getters.
		if (myOnCreateDialog!=null) {
			myOnCreateDialog.onCreateDialog();
		}
	}

	@Override
	public void onPause() {
		// Dismissed before super.onPause, so a paused screen never keeps this dialog; it is not
		// restored on resume.
		dismiss();
		super.onPause();
	}




}
