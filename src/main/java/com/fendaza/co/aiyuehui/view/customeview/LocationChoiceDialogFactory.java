/*
 * Shows a two-list province and city picker, and keeps the last choice for the next opening. open
 * reads the table once, finds the indexes of the remembered province and city, builds two
 * adapters, and shows the fragment with both click listeners. The listeners are inner classes that
 * share this object's state: mCurrentProvince, the adapters and the parsed names. A province click
 * refills the right list; a city click, or a no-limit row, goes through choose, which stores and
 * reports the pick and then dismisses the dialog. Call setValue before open for a location to be
 * preselected.
 */
package com.fendaza.co.aiyuehui.view.customeview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.callback.UserInfoChangeCallback;
import com.fendaza.co.aiyuehui.controller.fragment.TwoListViewDialogFragment;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.view.adapter.ListDialogAdapter;

import java.io.Serializable;

/**
 * 省份/城市选择对话框：左边是省份，右边是所选省份的城市。
 * The dialog is a TwoListViewDialogFragment kept in dialogFragment while it is shown (null
 * otherwise). The province/city table is the string array view_location_table, one
 * "省份|城市,城市,..." item per province. When a city is picked the choice is remembered, handed
 * to the ReturnProvinceAndCity listener and reported to the UserInfoChangeCallback as change 4.
 */
public class LocationChoiceDialogFactory implements Serializable {

    private static final long serialVersionUID = -6297403915874512307L;

    private static final String DIALOG_TAG = "locationChoiceDialog";

    /** 用户信息变更回调里“所在地”的编号 */
    private static final int CHANGE_LOCATION = 4;

    public transient DialogFragment dialogFragment;

    /**
     * These are transient, so after deserialization mActivity is null and open returns without
     * showing anything.
     */
    private transient FragmentActivity mActivity;
    private transient UserInfoChangeCallback mCallback;
    private transient ReturnProvinceAndCity mListener;

    /**
     * The last choice, which open uses for preselection; the no-limit choice stores empty strings
     * here.
     */
    private String mProvinceAddress;
    private String mCityAddress;

    /** 省份 */
    private String[] mProvinces;
    /** 各省份的城市 */
    private String[][] mCities;

    /** 列表第一项是否为“不限” */
    private boolean mHasNoLimit;
    private String mNoLimitText;
    /** 左边选中的省份（在 mProvinces 中的位置），-1 表示没有 */
    private int mCurrentProvince = -1;

    /**
     * The click listeners update these adapters to change the highlight and the city rows.
     */
    private ListDialogAdapter mLeftAdapter;
    private ListDialogAdapter mRightAdapter;

    /**
     * 选中省份和城市后的回调
     */
    public interface ReturnProvinceAndCity {
        void returnProviceAndCity(String province, String city);
    }

    public LocationChoiceDialogFactory(FragmentActivity activity, UserInfoChangeCallback callback,
                                       ReturnProvinceAndCity listener) {
        mActivity = activity;
        mCallback = callback;
        mListener = listener;
    }

    /**
     * 设置当前显示的省份和城市，打开对话框时选中它们。
     */
    public void setValue(String province, String city) {
        mProvinceAddress = province;
        mCityAddress = city;
    }

    public String getProvinceAddress() {
        return mProvinceAddress;
    }

    public String getCityAddress() {
        return mCityAddress;
    }

    /**
     * 打开选择对话框
     *
     * @param hasNoLimit true 时省份和城市列表的第一项为“不限”（筛选用）：
     *                   不限省份返回两个空字符串，不限城市返回省份和空字符串
     */
    public void open(boolean hasNoLimit) {
        // Nothing is shown once the activity is finishing or missing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The table must be loaded before indexOf and getCityItems can read mProvinces and
        // mCities.
        loadData();
        // These two must be set before withNoLimit, getCityItems and toListPosition run, because
        // all three read them.
        mHasNoLimit = hasNoLimit;
        mNoLimitText = mActivity.getString(R.string.no_limit);

        // An unknown or empty province gives -1: the city list is then null (shown empty) and
        // neither list has a selected row.
        mCurrentProvince = indexOf(mProvinces, mProvinceAddress);
        String[] provinceItems = mHasNoLimit ? withNoLimit(mProvinces) : mProvinces;
        mLeftAdapter = new ListDialogAdapter(mActivity, provinceItems);
        mRightAdapter = new ListDialogAdapter(mActivity, getCityItems(mCurrentProvince));
        final int leftPosition = toListPosition(mCurrentProvince);
        // The city is looked up only among the current province's cities. With no-limit on,
        // province index 2 and city index 0 become list rows 3 and 1.
        final int rightPosition = (mCurrentProvince < 0) ? -1
                : toListPosition(indexOf(mCities[mCurrentProvince], mCityAddress));
        mLeftAdapter.setSelectedPosition(leftPosition);
        mRightAdapter.setSelectedPosition(rightPosition);

        final TwoListViewDialogFragment fragment = new TwoListViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(TwoListViewDialogFragment.TITLE, mActivity.getString(R.string.view_location_choice_title));
        args.putSerializable(TwoListViewDialogFragment.LIST_ADAPTER_FOR_LEFTLIST, mLeftAdapter);
        args.putSerializable(TwoListViewDialogFragment.LIST_ADAPTER_FOR_RIGHTLIST, mRightAdapter);
        args.putSerializable(TwoListViewDialogFragment.ON_ITEM_CLICK_LISTENER_FOR_LEFTLIST, new ProvinceClickListener());
        args.putSerializable(TwoListViewDialogFragment.ON_ITEM_CLICK_LISTENER_FOR_RIGHTLIST, new CityClickListener());
        fragment.setArguments(args);
        // The positions are handed to the fragment's callback because the list views exist only
        // once the dialog has been created.
        fragment.setMyOnCreateDialog(new OnDialogStart(fragment, leftPosition, rightPosition));

        // The field is set before show so that any dismiss path comparing against dialogFragment
        // sees this fragment.
        dialogFragment = fragment;
        try {
            // show throws IllegalStateException when it is called after the activity has saved its
            // state.
            fragment.show(mActivity.getSupportFragmentManager(), DIALOG_TAG);
        } catch (IllegalStateException e) {
            // The activity has already saved its state; no dialog is shown.
            dialogFragment = null;
        }
    }

    /**
     * 读取省份/城市表（只读一次）
     */
    private void loadData() {
        if (mProvinces != null) {
            return;
        }
        // Each item must contain '|' ahead of a comma-separated city list; names and cities are
        // trimmed of surrounding spaces.
        String[] table = mActivity.getResources().getStringArray(R.array.view_location_table);
        mProvinces = new String[table.length];
        mCities = new String[table.length][];
        for (int i = 0; i < table.length; i++) {
            int separator = table[i].indexOf('|');
            mProvinces[i] = table[i].substring(0, separator).trim();
            String[] cities = table[i].substring(separator + 1).split(",");
            for (int j = 0; j < cities.length; j++) {
                cities[j] = cities[j].trim();
            }
            mCities[i] = cities;
        }
    }

    /**
     * 在 names 中找 value；名称带不带“省”“市”等后缀都能找到。找不到返回 -1。
     */
    private static int indexOf(String[] names, String value) {
        // Empty values never match, so the empty strings stored by a no-limit choice select
        // nothing on the next open.
        if (names == null || value == null || value.length() == 0) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            // Exact matches are tried first, so an exact name wins over an earlier name that only
            // shares a prefix.
            if (names[i].equals(value)) {
                return i;
            }
        }
        for (int i = 0; i < names.length; i++) {
            // Prefixes are tested in both directions, so name "X" matches value "X省", and name
            // "X市" matches value "X". The first such name in table order wins.
            if (value.startsWith(names[i]) || names[i].startsWith(value)) {
                return i;
            }
        }
        return -1;
    }

    private String[] withNoLimit(String[] items) {
        // For example, three items become four, and item i moves to row i + 1, which matches
        // toListPosition.
        String[] result = new String[items.length + 1];
        result[0] = mNoLimitText;
        System.arraycopy(items, 0, result, 1, items.length);
        return result;
    }

    private String[] getCityItems(int province) {
        if (province < 0) {
            // No province yields null, which the adapter shows as an empty list.
            return null;
        }
        return mHasNoLimit ? withNoLimit(mCities[province]) : mCities[province];
    }

    /**
     * 数据位置转为列表位置（有“不限”时后移一行）；-1 保持 -1。
     */
    private int toListPosition(int index) {
        if (index < 0) {
            return -1;
        }
        return mHasNoLimit ? index + 1 : index;
    }

    /**
     * 选定后回调并关闭对话框
     */
    private void choose(DialogFragment dialog, String province, String city) {
        // The pick is stored before the callbacks run, so getProvinceAddress and getCityAddress
        // already return it inside them.
        mProvinceAddress = province;
        mCityAddress = city;
        if (mListener != null) {
            mListener.returnProviceAndCity(province, city);
        }
        if (mCallback != null) {
            mCallback.onItemChange(CHANGE_LOCATION);
        }
        // The field is cleared only when it still refers to this dialog, so dismissing an older
        // fragment cannot clear a newer one.
        if (dialogFragment == dialog) {
            dialogFragment = null;
        }
        dialog.dismiss();
    }

    /**
     * 点击省份：显示该省份的城市
     */
    private class ProvinceClickListener extends DialogItemClickListener {
        private static final long serialVersionUID = 2148120834447003171L;

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            // position counts list rows, so with no-limit on, row 0 is the no-limit entry and not
            // a province.
            if (mHasNoLimit && position == 0) {
                // 不限省份
                choose(dialog, "", "");
                return;
            }
            // This reverses toListPosition, turning a list row into an index in mProvinces.
            mCurrentProvince = mHasNoLimit ? position - 1 : position;
            mLeftAdapter.setSelectedPosition(position);
            // setItems also clears the right list's selection, so no city is highlighted for the
            // new province.
            mRightAdapter.setItems(getCityItems(mCurrentProvince));
            ListView rightListView = ((TwoListViewDialogFragment) dialog).getRightListView();
            if (rightListView != null) {
                // The scroll goes back to the top, because the old offset belonged to the previous
                // province's list.
                rightListView.setSelection(0);
            }
        }
    }

    /**
     * 点击城市：选定省份和城市
     */
    private class CityClickListener extends DialogItemClickListener {
        private static final long serialVersionUID = -4904813052542458806L;

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            // With no province chosen there is no city list to pick from, so the click is ignored.
            if (mCurrentProvince < 0) {
                return;
            }
            String city;
            if (mHasNoLimit) {
                // 不限城市
                city = (position == 0) ? "" : mCities[mCurrentProvince][position - 1];
            } else {
                // Without no-limit, the list rows and the city indexes are the same.
                city = mCities[mCurrentProvince][position];
            }
            choose(dialog, mProvinces[mCurrentProvince], city);
        }
    }

    /**
     * 对话框显示时：滚到已选的省份和城市，并在对话框关闭时清空 dialogFragment，
     * so that the callers' dismiss in onPause is never made on a fragment already removed.
     */
    private class OnDialogStart implements TwoListViewDialogFragment.MyOnCreateDialog {
        private static final long serialVersionUID = 5172296851409360415L;

        /**
         * This field is transient: after deserialization it is null, and onCreateDialog then does
         * nothing.
         */
        private final transient TwoListViewDialogFragment mFragment;
        private final int mLeftPosition;
        private final int mRightPosition;

        OnDialogStart(TwoListViewDialogFragment fragment, int leftPosition, int rightPosition) {
            mFragment = fragment;
            mLeftPosition = leftPosition;
            mRightPosition = rightPosition;
        }

        @Override
        public void onCreateDialog() {
            if (mFragment == null) {
                return;
            }
            ListView leftListView = mFragment.getLeftListView();
            if (leftListView != null && mLeftPosition >= 0) {
                // A position of -1 means nothing was preselected, so the list keeps its default
                // scroll.
                leftListView.setSelection(mLeftPosition);
            }
            ListView rightListView = mFragment.getRightListView();
            if (rightListView != null && mRightPosition >= 0) {
                rightListView.setSelection(mRightPosition);
            }
            Dialog dialog = mFragment.getDialog();
            if (dialog != null) {
                // This listener clears dialogFragment on every kind of dismissal, including back
                // and touches outside the dialog, not only through choose.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // The fragment still removes itself as it would without this listener.
                        mFragment.onDismiss(d);
                        if (dialogFragment == mFragment) {
                            dialogFragment = null;
                        }
                    }
                });
            }
        }
    }
}
