package com.fendaza.co.aiyuehui.common.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class GetPhotoUtil implements Serializable {

	/**
	 * Pixel size asked of the crop activity; the equal width and height match the 1:1 aspect ratio
	 * set in cropImageUri.
	 */
	public static final int PIC_WIDTH = 640;
	public static final int PIC_HEIGHT = 640;
	// 拍摄图片请求码
	public static final int REQUESTCODE_TAKE_PHOTO = 1;
	// 本地相册图片请求码
	public static final int REQUESTCODE_GET_PHOTO = 2;
	// 拍摄图片请求码(不裁剪)
	public static final int REQUESTCODE_TAKE_PHOTO_NO_CROP = 3;
	// 本地相册图片请求码(不裁剪)
	public static final int REQUESTCODE_GET_PHOTO_NO_CROP = 4;
	// 裁剪图片请求码
	public static final int REQUESTCODE_CROP_PHOTO = 100;

	// 图片保存的临时路径
	public static String mSaveImagePath = null;
	// 裁剪图片后保存在临时文件夹下的临时文件路径
	public static String cropTempOutImgUriStr = null;
	// 裁剪临时文件名称
	private static String cropOutImageName = "fendazaTempImage.jpg";
	// 压缩临时文件名称
	private static String compressOutImageName = "compressTempImage.jpg";

	/**
	 * 
	 * <p>
	 * Description: 获取图片对话框
	 * </p>
	 * 
	 * @param activity
	 * @param isNeedCrop
	 *            是否需要裁剪
	 * @param startFromFragment
	 * @return
	 */
	public static DialogFragment showGetPhotoDialog(
			final FragmentActivity activity, final boolean isNeedCrop,
			final Fragment startFromFragment) {
		DialogFragment dialog = null;
		// Returns null, and shows no dialog, when the activity is missing or already finishing.
		if (activity == null || activity.isFinishing()) {
			return dialog;
		}
		AlertDialogUtil.AlertDialogParams alertDialogParams = new AlertDialogUtil.AlertDialogParams();
		alertDialogParams.mTitleResId = R.string.choose_add_mode;
		// Item order matters: the listener maps index 0 to the gallery and index 1 to the camera.
		String[] items = { activity.getString(R.string.local_album),
				activity.getString(R.string.take_photo) };
		alertDialogParams.mItems = items;
		alertDialogParams.fragmentManager = activity
				.getSupportFragmentManager();
		alertDialogParams.fragmentTag = "getPhotoTypeDialog";

		// The request code carries the crop choice. With isNeedCrop, the gallery uses 2 and the
		// camera 1; without it, they use 4 and 3.
		alertDialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
			public void onDialogItemClickListener(DialogFragment dialog,
					int which, Integer dialogFlag, View view) {
				if (activity != null) {
					switch (which) {
					case 0:
						Intent galleryIntent = getGalleryIntent(activity);
						// When a fragment is given, it starts the activity itself, so that
						// fragment's onActivityResult receives the result; otherwise the activity
						// receives it.
						if (startFromFragment == null) {
							activity.startActivityForResult(galleryIntent,
									isNeedCrop ? REQUESTCODE_GET_PHOTO
											: REQUESTCODE_GET_PHOTO_NO_CROP);
						} else {
							startFromFragment.startActivityForResult(
									galleryIntent,
									isNeedCrop ? REQUESTCODE_GET_PHOTO
											: REQUESTCODE_GET_PHOTO_NO_CROP);
						}
						break;
					case 1:
						// Also clears and then sets mSaveImagePath, the file the camera writes to,
						// which the camera result methods read later.
						Intent cameraIntent = getCameraIntent(activity);
						// 无法创建拍照意图时不启动相机
						if (cameraIntent == null) {
							break;
						}
						if (startFromFragment == null) {
							if (activity != null) {
								activity.startActivityForResult(cameraIntent,
										isNeedCrop ? REQUESTCODE_TAKE_PHOTO
												: REQUESTCODE_TAKE_PHOTO_NO_CROP);
							}
						} else {
							if (startFromFragment != null) {
								startFromFragment
										.startActivityForResult(
												cameraIntent,
												isNeedCrop ? REQUESTCODE_TAKE_PHOTO
														: REQUESTCODE_TAKE_PHOTO_NO_CROP);
							}
						}
						break;
					default:
						break;
					}
					// Here dialog is the listener's parameter, the dialog whose item was tapped,
					// not the outer local. It is dismissed after any choice, including when no
					// camera intent could be built.
					dialog.dismiss();
				}
			}
		};
		// 显示单选对话框
		dialog = AlertDialogUtil.singleChoseAlert(activity, alertDialogParams,
				-1);
		return dialog;
	}

	/**
	 * 调用照相机，获取照片
	 * 
	 * @param context
	 * @return
	 */
	public static Intent getCameraIntent(Context context) {
		// Cleared first, so a failed attempt leaves null rather than the path of an earlier shot.
		mSaveImagePath = null;
		// 使用intent调用系统提供的相机
		Intent intent;
		try {
			// getExternalCacheDir returns null when external storage is unavailable. The resulting
			// NullPointerException lands in the catch, which shows the alert and returns null.
			mSaveImagePath = context.getExternalCacheDir().getPath() + "/";
			// e.g. a cache dir "/x/cache" becomes "/x/cache/" and then
			// "/x/cache/<time>_<random>.png".
			mSaveImagePath = genSavePath(mSaveImagePath);
			if (mSaveImagePath == null || mSaveImagePath.length() <= 0) {
				return null;
			}
			File file = new File(mSaveImagePath);
			Uri saveUri = Uri.fromFile(file);
			LogUtils.SystemOut(" mSaveImagePath = " + mSaveImagePath);
			LogUtils.SystemOut(" saveUri = " + saveUri);
			if (saveUri == null) {
				return null;
			}
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// a small bitmap in the result.
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定照片保存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
			return intent;
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialogUtil.showAlertDialog(context, R.string.tips,
					R.string.not_find_system_intent);
			return null;
		}

	}

	/**
	 * 去本机相册，获取照片
	 * 
	 * @param context
	 * @return
	 */
	private static Intent getGalleryIntent(Context context) {
		Intent intent;
		try {
			intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*"); // 设置文件类型
		} catch (Exception e) {
			intent = null;
			e.printStackTrace();
			AlertDialogUtil.showAlertDialog(context, R.string.tips,
					R.string.not_find_system_intent);
		}

		return intent;
	}

	/**
	 * 获取本地图片路径的方法
	 * 
	 * @param context
	 * @param originalUri
	 * @return
	 */
	public static String getImagePathFromGallery(Context context, Uri originalUri) {
		String img_path = null;
		Cursor cr = null;
		try {
			// Requests only the DATA column, the file path stored for the media row. Null is
			// returned when the cursor is null, lacks that column or has no rows. The finally
			// block closes the cursor on every path.
			String[] proj = { MediaStore.Images.Media.DATA };
			ContentResolver mContentResolver = context.getContentResolver();
			cr = mContentResolver.query(originalUri, proj, null, null, null);
			if (cr != null) {
				int column_index = cr
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index >= 0 && cr.moveToFirst()) {
					img_path = cr.getString(column_index);
				}
			}
		} finally {
			if (cr != null && !cr.isClosed()) {
				cr.close();
			}
		}
		return img_path;
	}

	/**
	 * 
	 * <p>
	 * Description: 拍照获取后裁剪
	 * </p>
	 * 
	 * @param activity
	 * @param startFromFragment
	 */
	public static void takePhotoResult(Activity activity,
			Fragment startFromFragment) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Reads the path stored by getCameraIntent and returns without cropping if no file exists
		// there.
		if (!FileUtil.isFileExist(mSaveImagePath)) {
			return;
		}
		// 需对图片进行处理，否则可能会发生oom的情况
		String tempFilePath = ImageTools.compressImage(activity,
				mSaveImagePath, compressOutImageName);
		LogUtils.SystemOut("tempFilePath = " + tempFilePath);
		// compressImage returns "" when the source cannot be decoded and null when writing fails.
		// The null test and the existence test stop the crop in either case.
		if (tempFilePath == null || !FileUtil.isFileExist(tempFilePath)) {
			return;
		}
		File saveFile = new File(tempFilePath);
		// The crop is fed the compressed copy, not the original shot.
		cropImageUri(activity, Uri.fromFile(saveFile), startFromFragment);
	}

	/**
	 * 拍照获取不裁剪
	 * 
	 * @param activity
	 * @return
	 */
	public static String takePhotoResultNoCrop(Activity activity) {
		String fileImgPath = null;
		if (activity == null || activity.isFinishing()) {
			return fileImgPath;
		}
		if (!FileUtil.isFileExist(mSaveImagePath)) {
			return fileImgPath;
		}
		// 需对图片进行处理，否则可能会发生oom的情况
		String tempFilePath = ImageTools.compressImage(activity,
				mSaveImagePath, compressOutImageName);
		LogUtils.SystemOut("tempFilePath = " + tempFilePath);
		if (tempFilePath == null || !FileUtil.isFileExist(tempFilePath)) {
			return fileImgPath;
		}
		fileImgPath = "file://" + tempFilePath;
		return fileImgPath;
	}

	/**
	 * 读取相册中的图片并进行裁剪
	 * 
	 * @param activity
	 * @param data
	 */
	public static void getPhotoResult(Activity activity, Intent data,
			Fragment startFromFragment) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (data == null) {
			return;
		}

		// The URI of the image picked in the gallery.
		Uri originalUri = data.getData();
		if (originalUri == null) {
			return;
		}
		// 获取原相册图片路径
		String img_path = getImagePathFromGallery(activity, originalUri);
		// Stops when the gallery row gives no path to an existing local file.
		if (!FileUtil.isFileExist(img_path)) {
			return;
		}

		// 需对图片进行处理，否则可能会发生oom的情况
		String tempFilePath = ImageTools.compressImage(activity, img_path,
				compressOutImageName);
		LogUtils.SystemOut("tempFilePath = " + tempFilePath);
		if (tempFilePath == null || !FileUtil.isFileExist(tempFilePath)) {
			return;
		}
		File saveFile = new File(tempFilePath);
		cropImageUri(activity, Uri.fromFile(saveFile), startFromFragment);
	}

	/**
	 * 读取相册中的图片(无裁剪压缩)
	 * 
	 * @param activity
	 * @param data
	 * @return
	 */
	public static String getPhotoResultNoCrop(Activity activity, Intent data) {
		String fileImgPath = null;
		if (activity == null || activity.isFinishing()) {
			return fileImgPath;
		}
		if (data == null) {
			return fileImgPath;
		}

		Uri originalUri = data.getData();
		if (originalUri == null) {
			return fileImgPath;
		}
		// 获取原相册图片路径
		String img_path = getImagePathFromGallery(activity, originalUri);
		LogUtils.SystemOut("img_path = " + img_path);
		// 需对图片进行处理，否则在不同手机中容易oom
		String tempFilePath = ImageTools.compressImage(activity, img_path,
				compressOutImageName);
		LogUtils.SystemOut("tempFilePath = " + tempFilePath);
		// Here the only gates on the source path are the result of compressImage and this
		// existence check.
		if (tempFilePath == null || !FileUtil.isFileExist(tempFilePath)) {
			return fileImgPath;
		}
		fileImgPath = "file://" + tempFilePath;

		return fileImgPath;
	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to 90, 180 or 270. Any other value, a missing tag (read as
		// NORMAL) or an IOException gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = null;
			exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 裁剪图片
	 * 
	 * @param activity
	 * @param uri
	 * @param startFromFragment
	 */
	private static void cropImageUri(Activity activity, Uri uri,
			Fragment startFromFragment) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Starts the crop by its action string; the extras that follow are read by whatever
		// activity handles that action.
		Intent intentCrop = new Intent("com.android.camera.action.CROP");
		intentCrop.setDataAndType(uri, "image/*");
		intentCrop.putExtra("crop", "true");
		// aspectX , aspectY :裁剪框的宽高的比例 ， outputX , outputY : 裁剪完成后的图片的宽和高
		intentCrop.putExtra("aspectX", 1); // 裁剪框的宽高比例
		intentCrop.putExtra("aspectY", 1); // 裁剪框的宽高比例
		intentCrop.putExtra("outputX", PIC_WIDTH); // 裁剪完成后的图片宽度
		intentCrop.putExtra("outputY", PIC_HEIGHT); // 裁剪完成后的图片高度
		// Lets the cropper scale the selected area to outputX by outputY.
		intentCrop.putExtra("scale", true);
		// Built once, on the first crop, and then reused, so every crop writes over the same fixed
		// file in the external cache. Being public, it also tells other code where the cropped
		// image is.
		if (cropTempOutImgUriStr == null) {
			cropTempOutImgUriStr = "file://"
					+ activity.getExternalCacheDir().getPath() + "/"
					+ cropOutImageName;
		}
		LogUtils.SystemOut("tempImgUriStr = " + cropTempOutImgUriStr);

		intentCrop.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.parse(cropTempOutImgUriStr));
		intentCrop.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		// return-data为true时，直接返回bitmap，可能会很占内存
		// return-data为false时，不会返回bitmap,但需指定一个MediaStore.EXTRA_OUTPUT保存图片uri
		intentCrop.putExtra("return-data", false);
		intentCrop.putExtra("noFaceDetection", true); // no face detection
		// As with the pickers, a given fragment receives the result for request code 100.
		if (startFromFragment == null) {
			activity.startActivityForResult(intentCrop, REQUESTCODE_CROP_PHOTO);
		} else {
			startFromFragment.startActivityForResult(intentCrop,
					REQUESTCODE_CROP_PHOTO);
		}

	}

	/**
	 * Description: 生成保存的文件物理路径
	 * 
	 * 本地图片格式为：png
	 * 
	 * @param path
	 * @return
	 */
	public static String genSavePath(String path) {

		// Builds path + current time + '_' + random number + ".png". e.g. "/c/" with time 1000 and
		// random 7 gives "/c/1000_7.png". The random part makes a clash less likely when two calls
		// get the same time.
		StringBuffer imagePath = new StringBuffer();

		imagePath.append(path);

		long curTime = SystemUtil.getCurTime();
		imagePath.append(curTime);
		imagePath.append('_');
		int randomNum = CommonUtil.getRandom();
		imagePath.append(randomNum);
		imagePath.append(".png");

		return imagePath.toString();
	}
}
