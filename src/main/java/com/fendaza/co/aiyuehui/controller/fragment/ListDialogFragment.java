/*
 * Shows a borderless dialog with an HTML-formatted title above a list, both built from the
 * fragment's arguments, and passes row taps to a listener that also comes from the arguments.
 * Callers put the title, adapter, listener, an index id and an outside-touch flag under the key
 * constants below before showing it. onCreateDialog reads all of them each time it builds the
 * dialog. The dialog closes whenever the fragment pauses.
 */
package com.fendaza.co.aiyuehui.controller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;

import java.io.Serializable;

public class ListDialogFragment extends DialogFragment implements Serializable {

    private static final long serialVersionUID = 7019205200483618430L;

    // Argument名称定义
    public static final String INDEX_ID = "dialogIndexId";
    public static final String TITLE = "dialogTitle";
    /**
     * Adapter and listener are stored with putSerializable, so the objects passed must be
     * Serializable, or the casts in onCreateDialog fail.
     */
    public static final String LIST_ADAPTER = "dialogListAdapter";
    public static final String ON_ITEM_CLICK_LISTENER = "dialogOnItemClickListener";
    public static final String IS_CANCEL_ON_TOUCH_OUTSIDE = "isCancelOnTouchOutside";

    Integer indexId;
    String title;
    ListAdapter listAdapter;
    DialogItemClickListener onItemClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getInt yields 0 when no index id was put.
        indexId = bundle.getInt(INDEX_ID);
        title = bundle.getString(TITLE);
        listAdapter = (ListAdapter) bundle.getSerializable(LIST_ADAPTER);
        onItemClickListener = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER);
        // A missing flag defaults to true, so touching outside cancels the dialog.
        boolean isCancelOnTouchOutside = bundle.getBoolean(IS_CANCEL_ON_TOUCH_OUTSIDE, true);

        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        View view = getActivity().getLayoutInflater().inflate(R.layout.options_dialog, null);
        TextView titleTv = (TextView) view.findViewById(R.id.options_dialog_title_tv);
        titleTv.setText(Html.fromHtml(title));
        ListView optionsListView = (ListView) view.findViewById(R.id.options_dialog_listview);
        optionsListView.setAdapter(listAdapter);
        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The listener gets this fragment, the row position and the index id, so one
                // listener can tell several dialogs apart by their ids.
                if (onItemClickListener != null)
                    onItemClickListener.onDialogItemClickListener(ListDialogFragment.this, arg2, indexId, arg1);
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside);
        dialog.setTitle(null);
        dialog.setContentView(view);
        if (getActivity() != null && !getActivity().isFinishing())
            dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        // support-v4 r7 fails on a second dismiss once the fragment is removed (later versions
        // ignore it), and the screens dismiss their dialogs again on pause.
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Because it dismisses on every pause, the dialog never survives the host leaving the
        // foreground and must be shown again afterwards.
        dismiss();
        super.onPause();
    }

}
