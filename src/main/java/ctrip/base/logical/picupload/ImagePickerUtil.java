/*
 * Produces downsized JPEG copies of an image file in two forms: a small thumbnail and a copy
 * scaled to the screen and held under a byte limit. Both read the bounds first, pick an integer
 * inSampleSize, decode, rotate to the EXIF orientation, write to the target path (creating its
 * folder) and recycle the bitmap. They return the target path, or null when decoding or writing
 * fails; createScaleImage also returns null when the size limit cannot be met.
 */
package ctrip.base.logical.picupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import ctrip.base.logical.component.CtripBaseApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePickerUtil {

	/**
	 * @param imagePath   图片文件完整路径
	 * @param thumbnailPath 缩略图保存路径
	 * @param expectedSize 图片宽/高期望值，单位为像素
	 * @return 成功为缩略图路径，失败则为null
	 */
	public static String createThumbnail(String imagePath, String thumbnailPath, int expectedSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// For a 4000 by 3000 image with an expected size of 100, the scale is 40; the decoder may
		// round it to a power of two.
		int scale = (int) ((float) Math.max(options.outWidth, options.outHeight) / expectedSize);
		// A smaller image, or failed bounds where outWidth is -1, gives a scale of 0 or less,
		// which becomes 1.
		scale = scale <= 0 ? 1 : scale;
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;

		Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

		if (bmp == null) {
			return null;
		}

		int orientation = getOrientationInDegree(imagePath);
		if (orientation != 0) {
			Matrix matrix = new Matrix();
			matrix.preRotate(orientation);
			Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			// createBitmap can return the same bitmap, which must not be recycled here because it
			// is still in use.
			if (bmp != newBmp) {
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
				bmp = newBmp;
			}
		}

		File thumbnailFile = new File(thumbnailPath);
		new File(thumbnailFile.getParent()).mkdirs();
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(thumbnailFile));
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// The finally block still closes the stream and recycles the bitmap on this path.
			thumbnailPath = null;
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
			}

			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
		}

		return thumbnailPath;
	}

	/***
	 * @param imagePath   图片文件完整路径
	 * @param thumbnailPath 缩略图保存路径
	 * @param maxSize  最大存储大小，单位字节
	 * @return 成功为缩小图路径，失败则为null
	 */
	public static String createScaleImage(String imagePath, String thumbnailPath, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		DisplayMetrics dm = CtripBaseApplication.getInstance().getResources().getDisplayMetrics();
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		// On a 1080 by 1920 screen, 4000 by 3000 gives max(3.70, 1.56), which truncates to 3.
		int scale = (int) Math.max(((float) options.outWidth) / ((float) width), ((float) options.outHeight) / ((float) height));

		scale = scale <= 0 ? 1 : scale;
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;

		Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

		if (bmp == null) {
			return null;
		}
		int orientation = getOrientationInDegree(imagePath);
		if (orientation != 0) {
			Matrix matrix = new Matrix();
			matrix.preRotate(orientation);
			Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			if (bmp != newBmp) {
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
				bmp = newBmp;
			}
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Quality goes 80, 60, 40, 20, 0; for example, with maxSize 200000, a 350 KB result at 80
		// and 180 KB at 60 is written at quality 60.
		int quality = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		// Each pass lowers the quality by 20 and recompresses the same bitmap until the bytes fit
		// maxSize; if they still do not fit at quality 0, null is returned.
		while (bos.size() > maxSize) {
			if (quality <= 0) {
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
				return null;
			}
			quality -= 20;
			bos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}

		File thumbnailFile = new File(thumbnailPath);
		new File(thumbnailFile.getParent()).mkdirs();
		BufferedOutputStream fos = null;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(thumbnailFile));
			// Only bytes already within maxSize reach the file.
			fos.write(bos.toByteArray());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			thumbnailPath = null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}

			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
		}

		return thumbnailPath;
	}


	/**
	 * Maps the EXIF rotate values to 90, 180 or 270; undefined, normal, flipped or unreadable
	 * orientations give 0.
	 */
	public static int getOrientationInDegree(String imagePath) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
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
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}


}
