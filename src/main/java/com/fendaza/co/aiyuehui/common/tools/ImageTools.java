/*
 * Shrinks an image file into a JPEG in the external cache directory. compressImage decodes a
 * subsampled bitmap through getSmallBitmap and calculateInSampleSize, then rotates it by its EXIF
 * orientation. It then lowers the JPEG quality in steps of 10 until the in-memory encoding is at
 * most 922 KB, and writes the image at that quality to the named file. Each call with the same
 * name overwrites the same file.
 */
package com.fendaza.co.aiyuehui.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ImageTools implements Serializable {

	private static final int qualityHigh = 100; // 图片质量压缩(高)
	/**
	 * Targets for subsampling; decoding shrinks by a whole factor toward them, not to exactly 900.
	 */
	private static final int reqWidth = 900; // 图片尺寸压缩参照宽度
	private static final int reqHeight = 900; // 图片尺寸压缩参照高度
	/**
	 * Limit in KB of 1024 bytes. The loop compares whole KB, so up to 922*1024+1023 bytes still
	 * passes.
	 */
	private static final int maxSize = 922; // 图片压缩的最大Kb

	/**
	 * 压缩图片，并返回压缩后文件的路径
	 * 
	 * @param context
	 * @param filePath
	 *            图片绝对路径
	 * @param compressOutImageName
	 *            压缩后文件名称
	 * @return 压缩后文件的路径，图片无法读取时返回空字符串，压缩失败时返回null
	 */
	public static String compressImage(Context context, String filePath,
			String compressOutImageName) {
		String savePath = null;
		// Decoding failure (unreadable file or out of memory) returns "" rather than null.
		Bitmap bitmap = getSmallBitmap(filePath);
		if (bitmap == null) {
			return "";
		}
		// 读取图片的旋转角度度数
		int degree = readPicDegree(filePath);
		// The rotation is applied to the pixels because Bitmap.compress writes no EXIF
		// orientation, so the saved JPEG would otherwise lose it.
		if (degree != 0) { // 旋转图片
			bitmap = rotateBitmap(bitmap, degree);
		}
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = null;
		try {
			File tempFile = new File(context.getExternalCacheDir(),
					compressOutImageName);
			fos = new FileOutputStream(tempFile);
			baos = new ByteArrayOutputStream();
			// 先以最高质量压缩到baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, qualityHigh, baos);
			int quality = qualityHigh;
			LogUtils.SystemOut(" high baos.toByteArray().length = "
					+ baos.toByteArray().length);
			// baos only measures the size, and each pass encodes 10 quality points lower. e.g.
			// 1,200,000 bytes at quality 100 is 1171 KB > 922, so the image is re-encoded at 90,
			// and the loop stops once the result is 922 KB or less.
			while (baos.toByteArray().length / 1024 > maxSize) {
				// 循环判断如果压缩后图片是否大于maxSize,大于继续压缩
				quality = quality - 10;// 每次质量减少10
				// 重置baos即清空baos
				baos.reset();
				// 这里压缩quality，并把压缩后的数据存放到baos中
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			LogUtils.SystemOut(" over baos.toByteArray().length = "
					+ baos.toByteArray().length);
			// Encodes again at the chosen quality straight into the file, rather than writing
			// baos's bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			// Only reached on success; if any step throws, savePath stays null, which is the
			// failure result.
			savePath = tempFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return savePath;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bitmap
	 * @param degree
	 * @return
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// Returns the input unchanged when it is null or createBitmap throws. On success the
		// rotated copy is returned, and the original is not recycled here.
		Bitmap bm = bitmap;
		try {
			if (bitmap != null) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
			}
		} catch (Exception e) {
			return bm;

		}
		return bm;
	}

	/**
	 * 通过BitmapFactory采样率，计算不同屏幕下合适的缩略图
	 * 
	 * @param filePath
	 *            图片绝对路径
	 * @return
	 */
	private static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels; the second
		// pass decodes using the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		try {
			// Out of memory is caught, so this failure also yields null.
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			// 内存不足时返回null
		}
		return bitmap;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// e.g. for a 3000x4000 source, the height ratio is round(4000/900)=4 and the width ratio
		// is round(3000/900)=3. The smaller value, 3, is used, decoding to 1000x1333. Images
		// within 900 on both sides, and unreadable files with non-positive sizes, keep 1.
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to
			// the requested height and
			// width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	private static int readPicDegree(String path) {
		// Same mapping as readPictureDegree in GetPhotoUtil: only 90, 180 and 270 are returned,
		// and everything else, including read errors, gives 0.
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
}
