/*
 * Fills a photo grid from a PhotoModel list. When the grid belongs to the current user (isMine), a
 * trailing add cell follows the photos. Each photo cell loads its image from the configured
 * prefix, the file name and the HS suffix. A click sends the listener a reordered copy of the
 * list. For the user's own photos, a cell also shows a review-status label and reports long
 * presses. The add cell sits at position photos.size(); it hides the photo and shows plusImg.
 * Cells keep an ItemClass holder in the view's tag, and updateList swaps the list and redraws.
 */
package com.fendaza.co.aiyuehui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotosGridAdapter extends BaseAdapter implements Serializable {
    List<PhotoModel> photos;
    Context context;
    ImageManager imageManager;
    /**
     * Holder for the cell being bound right now; it is replaced on every getView call.
     */
    ItemClass item;
    ConfigPreference config;
    /** 是否是我自己的 */
    boolean isMine;

    PhotoClickListener photoClickListener;

    public PhotosGridAdapter(Context context, List<PhotoModel> photos, boolean isMine, PhotoClickListener photoClickListener){
        this.context = context;
        this.photos = photos;
        this.imageManager = ImageManager.from(context);
        this.config = ConfigPreference.getInstance(context);
        this.isMine = isMine;
        this.photoClickListener = photoClickListener;
    }

    @Override
    public int getCount() {
        // For example, five photos give six cells for the owner, where the last is the add cell,
        // and five for others; a null list gives none.
        return photos != null ? isMine ? photos.size() + 1 : photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a PhotoModel; callers that need the data read
        // getPhotos.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses >= rather than > so the extra add position, equal to photos.size(), gets through.
        if(photos != null && photos.size() >= position){
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_photo_item, null);
                item = new ItemClass();
                item.photoImg = (ImageView)convertView.findViewById(R.id.grid_photo_item_photo_img);
                item.plusImg = (ImageView)convertView.findViewById(R.id.grid_photo_item_plus_img);
                item.photoLabelTv = (TextView)convertView.findViewById(R.id.grid_photo_label_tv);
                convertView.setTag(item);
            } else {
                item = (ItemClass)convertView.getTag();
            }
            if(photos.size() > position){
                // Visibility is reset because a recycled cell may have been the add cell, where
                // photoImg was invisible and plusImg was visible.
                item.photoImg.setVisibility(View.VISIBLE);
                item.plusImg.setVisibility(View.GONE);
                final PhotoModel photo = photos.get(position);
                if(photo != null && photo.fname != null && photo.fname.length() > 0){
                    ImageManager.from(context).displayImage(item.photoImg, config.getPhotoPrefix() + photo.fname + config.getPhotoSuffixHS(), -1);
                    item.photoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(photoClickListener != null){
                                // 重新刷新相册顺序，已点击的图片设置为第一张
                                ArrayList<PhotoModel> photosData = new ArrayList<>(photos);
                                // remove(int) removes by index, so the clicked photo moves to the
                                // front of a copy while the adapter's list is untouched. For
                                // example, [A,B,C] with C clicked at position 2 becomes [C,A,B].
                                photosData.remove(position);
                                photosData.add(0, photo);
                                photoClickListener.onPhotoClick(photosData);
                            }
                        }
                    });

                    // Review labels and long-press handling apply only to the user's own photos.
                    if(isMine){
                        if(photo.apply != null){
                            // apply decides the label: 0, 1 and 2 each set the label's visibility,
                            // background and text as marked below.
                            switch (photo.apply){
                                // 正在审核中
                                case 0:
                                    item.photoLabelTv.setVisibility(View.VISIBLE);
                                    item.photoLabelTv.setBackgroundResource(R.drawable.right_round_yellow);
                                    item.photoLabelTv.setText(R.string.applying);
                                    break;
                                // 审核通过
                                case 1:
                                    // Among approved photos, only stick equal to 1 shows the
                                    // surface_img label. The break inside the if skips the hiding
                                    // below, and a null or any other stick value hides the label.
                                    if(photo.stick != null && photo.stick == 1){
                                        item.photoLabelTv.setVisibility(View.VISIBLE);
                                        item.photoLabelTv.setBackgroundResource(R.drawable.right_round_purple);
                                        item.photoLabelTv.setText(R.string.surface_img);
                                        break;
                                    }
                                    item.photoLabelTv.setVisibility(View.GONE);
                                    item.photoLabelTv.setText(null);
                                    break;
                                // 审核失败
                                case 2:
                                    item.photoLabelTv.setVisibility(View.VISIBLE);
                                    item.photoLabelTv.setBackgroundResource(R.drawable.right_round_red);
                                    item.photoLabelTv.setText(R.string.not_passed);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            item.photoLabelTv.setVisibility(View.GONE);
                            item.photoLabelTv.setText(null);
                        }

                        item.photoImg.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Returning true marks the long press as handled; without a
                                // listener it returns false and the press is not consumed.
                                boolean result = false;
                                if(photoClickListener != null){
                                    photoClickListener.onPhotoLongClick(photo);
                                    result = true;
                                }
                                return result;
                            }
                        });
                    }
                } else {
                    // For a photo without a file name, the image and both listeners are cleared,
                    // so a recycled cell neither shows nor acts for the photo it held before.
                    item.photoImg.setImageDrawable(null);
                    item.photoImg.setOnClickListener(null);
                    item.photoImg.setOnLongClickListener(null);
                }
            } else if(photos.size() == position){
                item.photoLabelTv.setVisibility(View.GONE);
                item.photoImg.setVisibility(View.INVISIBLE);
                item.plusImg.setVisibility(View.VISIBLE);
                item.plusImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(photoClickListener != null){
                            photoClickListener.onPlusPhotoClick();
                        }
                    }
                });
            }
        }
        // A blank view is returned when the list is null or the position is out of range, so
        // getView never returns null.
        return convertView == null ? new View(context) : convertView;
    }

    /**
     * 更新数据
     * @param photos        photos
     */
    public void updateList(List<PhotoModel> photos){
        // The list is replaced by reference, and the grid is asked to rebuild its cells, count
        // included.
        this.photos = photos;
        this.notifyDataSetChanged();
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    class ItemClass{
        ImageView photoImg;
        ImageView plusImg;
        TextView photoLabelTv;
    }

    /**
     * Callbacks from the grid: a photo click with the reordered list, a click on the add cell, and
     * a long press on one of the user's own photos.
     */
    public interface PhotoClickListener {
        /**
         * 相册相册点击事件
         */
        public void onPhotoClick(ArrayList<PhotoModel> photos);

        /**
         * 添加相片点击事件
         */
        public void onPlusPhotoClick();

        /**
         * 长按相片事件
         */
        public void onPhotoLongClick(PhotoModel photoModel);
    }
}
