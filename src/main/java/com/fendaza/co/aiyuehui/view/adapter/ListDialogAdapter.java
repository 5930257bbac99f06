/*
 * Supplies the rows of a list dialog, one text per row, and highlights at most one selected row.
 * setItems and setSelectedPosition change the state that getView reads, then call
 * notifyDataSetChanged so the list redraws. getView creates the inflater lazily when it is null.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;

import java.io.Serializable;

/**
 * 列表对话框的适配器：每个选项一行文字。
 * It travels inside the dialog fragment's arguments (putSerializable), so the context and the
 * inflater are transient; after a restore the inflater is taken from the list view.
 */
public class ListDialogAdapter extends BaseAdapter implements Serializable {

    private static final long serialVersionUID = 3315072418392117541L;

    private transient Context mContext;
    private transient LayoutInflater mInflater;

    private String[] mItems;

    /** 被选中的行（-1 表示没有） */
    private int mSelectedPosition = -1;

    public ListDialogAdapter(Context context, String[] items) {
        mContext = context;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }
        mItems = items;
    }

    /**
     * 更换选项，例如省份改变后的城市列表。
     */
    public void setItems(String[] items) {
        mItems = items;
        mSelectedPosition = -1;
        // The selection is cleared because an old position would point at an unrelated row of the
        // new list, or past its end.
        notifyDataSetChanged();
    }

    /**
     * 标出当前选中的行，-1 表示不标出。
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null items count as an empty list, so a dialog can show an empty list before any items
        // are set.
        return (mItems == null) ? 0 : mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (mInflater == null) {
                // The inflater is null when the adapter was built with a null context or has just
                // been deserialized; the parent's context is used when mContext is also null.
                mInflater = LayoutInflater.from((mContext != null) ? mContext : parent.getContext());
            }
            convertView = mInflater.inflate(R.layout.view_list_dialog_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.view_list_dialog_item_text);
        textView.setText(mItems[position]);
        // Views are recycled, so an unselected row must be set transparent explicitly, or it could
        // keep the highlight of the row that used the view before.
        convertView.setBackgroundColor(position == mSelectedPosition
                ? parent.getResources().getColor(R.color.view_list_dialog_item_selected)
                : 0x00000000);
        return convertView;
    }
}
