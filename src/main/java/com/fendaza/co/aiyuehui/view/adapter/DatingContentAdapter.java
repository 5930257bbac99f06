/*
 * Binds a list of DatingContentModel entries to module_dating_content_item rows and draws each row
 * as selected or unselected. getView inflates a new row when no recycled view is passed, and
 * otherwise rebinds the recycled one. Both paths end in initView, which uses the model's isSelect
 * flag to pick the background colour, image and text style. When the list is null or empty, the
 * shared placeholder mView is returned instead of a real row. updateAdapter swaps in a new list
 * and asks the attached view to redraw.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.pojo.DatingContentModel;

import java.io.Serializable;
import java.util.List;

/**
 * 约会内容适配器
 */
public class DatingContentAdapter extends BaseAdapter implements Serializable {

    protected LayoutInflater mInflater = null;

    /** 数据集合 */
    protected List<DatingContentModel> mDatingContentList = null;

    protected Context mContext = null;
    /**
     * Blank view created once in the constructor and returned whenever a row cannot be built, so
     * every such position gets this same instance.
     */
    protected View mView = null;

    /**
     * 构造方法
     * @param context		上下文
     */
    public DatingContentAdapter(Context context, List<DatingContentModel> datingContentList){
        this.mContext = context;
        this.mDatingContentList = datingContentList;
        this.mInflater = LayoutInflater.from(this.mContext);
        mView = new View(context);
    }

    @Override
    public int getCount() {
        return mDatingContentList.size();
    }

    @Override
    public DatingContentModel getItem(int position) {
        return mDatingContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when updateAdapter
        // supplies a reordered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the list has nothing to recycle, so a new row is inflated;
        // otherwise the existing row is filled with this position's data.
        return convertView == null ?
                initItemView(position) : updateItemView(convertView, position);
    }

    /**
     * 初始化item
     * @param position		位置
     * @return				返回创建后的view
     */
    private View initItemView(int position){
        View tempView = null;
        if(mInflater == null || mContext == null || mDatingContentList == null || mDatingContentList.size() <= 0 ){
            tempView = mView;
        } else {
            // Inflated without a parent, so the parent does not apply the layout_ attributes on
            // the item layout's root.
            tempView = mInflater.inflate(R.layout.module_dating_content_item, null);
            if(tempView == null){
                tempView = mView;
            } else {
                initView(tempView, mDatingContentList.get(position));
            }
        }
        return tempView;
    }

    /**
     * 更新item
     * @param convertView		convertView
     * @param position			位置
     * @return					返回更新后的view
     */
    private View updateItemView(View convertView, int position){
        View tempView = null;
        if(convertView != null && mDatingContentList != null && mDatingContentList.size() > 0 ){
            // Rebinding overwrites everything initView sets, so a recycled row shows nothing left
            // over from the position it held before.
            initView(convertView, mDatingContentList.get(position));
            tempView = convertView;
        } else {
            tempView = mView;
        }
        return tempView;
    }

    /**
     * 初始化view
     * @param convertView   convertView
     * @param model         model
     */
    protected void initView(View convertView, DatingContentModel model){
        if(convertView != null && model != null){
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.dating_content_item_layout);
            // resText is a string resource id, resolved through the context before it is shown.
            String txtRes = mContext.getString(model.resText);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.dating_content_item_img);
            if(imageView != null){
                TextView txtMenuView = (TextView) convertView.findViewById(R.id.dating_content_item_text);

                // 是否选中
                if(model.isSelect){
                    // Both branches set the background, the image and the text appearance, so a
                    // recycled row never keeps the other state's look.
                    layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_button));
                    imageView.setImageResource(model.resSelectImg);
                    txtMenuView.setTextAppearance(mContext, R.style.TextAppear_Theme_txtDatingAble);
                } else {
                    layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_disable));
                    imageView.setImageResource(model.resImg);
                    txtMenuView.setTextAppearance(mContext, R.style.TextAppear_Theme_txtDatingDisable);
                }

                txtMenuView.setText(txtRes);
            }

        }
    }

	/**
	 * 刷新数据
	 * @param datingContentList     datingContentList
	 */
	public void updateAdapter(List<DatingContentModel> datingContentList){
		// The caller's list is kept by reference, and notifyDataSetChanged makes the attached view
		// call getCount and getView again.
		this.mDatingContentList = datingContentList;
		this.notifyDataSetChanged();
	}

}
