/*
 * Loads an image file into a Bitmap whose pixel count stays within a fixed budget.
 * getImageSampleSize reads only the header to pick a power-of-two decode subsample, and the file
 * is then decoded with it. createScaledOrRotatedBitmap then shrinks anything still over
 * MAX_ICON_AREA and applies the requested rotation. Each failure is logged and yields null instead
 * of throwing.
 */
package com.quabevik.aqua.imagecrop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapResizingUtils {
	public static final boolean DEBUG = true;
	public static final String TAG = "BitmapResizingUtils";
	
	private static final int MAX_ICON_WIDTH = 1080;
	private static final int MAX_ICON_HEIGHT = 1920;
	/**
	 * Pixel budget of 1080 × 1920 = 2,073,600 that decoded bitmaps are scaled down to fit.
	 */
	private static final int MAX_ICON_AREA = MAX_ICON_WIDTH * MAX_ICON_HEIGHT;

	public static Bitmap getBitmapFromExternalFile(File file, int rotateAngle) {
		FileInputStream inputStreamForSize = null;
		try {
			inputStreamForSize = new FileInputStream(file);
			int sampleSize = getImageSampleSize(inputStreamForSize);
			inputStreamForSize.close();
			// The bounds-only decode has consumed the first stream, so the file is opened again
			// for the real decode.
			inputStreamForSize = new FileInputStream(file);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inSampleSize = sampleSize;

			Bitmap bitmap = BitmapFactory.decodeStream(inputStreamForSize, null, options);
			try {
				inputStreamForSize.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}

			if (bitmap == null) {
				return null;
			}
			int bitmapArea = bitmap.getWidth() * bitmap.getHeight();

			if (DEBUG) Log.d(TAG, "decoded bitmap : " + bitmap.getWidth() + "," + bitmap.getHeight() + "(" + bitmapArea + ")");
			// A rotation alone also goes through the scaler, which then uses a factor of 1; an
			// unrotated image within budget is returned as decoded.
			if (bitmapArea > MAX_ICON_AREA || rotateAngle != 0) {
				Bitmap scaledBitmap = createScaledOrRotatedBitmap(bitmap, rotateAngle, MAX_ICON_AREA);
				// If the scaler fails it returns null and the decoded bitmap is kept; the identity
				// check keeps a bitmap that createBitmap handed back as-is from being recycled.
				if (scaledBitmap != null && scaledBitmap != bitmap) {
					bitmap.recycle();
					bitmap = scaledBitmap;
					if (DEBUG) Log.d(TAG, "scaled bitmap : " + bitmap.getWidth() + "," + bitmap.getHeight() + "(" + (bitmap.getWidth() * bitmap.getHeight()) + ")");
				}
			}

			return bitmap;
		} catch (FileNotFoundException e) {
			Log.w(TAG, e);
		} catch (IOException e) {
			Log.w(TAG, e);
		} finally {
			if (inputStreamForSize != null) {
				try {
					inputStreamForSize.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}

		return null;
	}

	public static Bitmap createScaledOrRotatedBitmap(Bitmap bitmap, int rotateAngle, int maxPixelSize) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();

		// The square root is used because the factor applies to both sides: a 2160×3840 source is
		// four times the budget, sqrt(1/4) = 0.5, giving 1080×1920. The cap at 1 keeps small
		// images from being enlarged.
		float maxAreaRate = (float)Math.sqrt((double)maxPixelSize / (srcWidth * srcHeight));
		if (maxAreaRate > 1) {
			maxAreaRate = 1;
		}

		int outWidth = (int)(srcWidth * maxAreaRate);
		int outHeight = (int)(srcHeight * maxAreaRate);

		// A 90 or 270 degree turn swaps the output orientation, so 1080×1920 becomes 1920×1080.
		if (rotateAngle % 180 != 0) {
			int temp = outWidth;
			outWidth = outHeight;
			outHeight = temp;
		}

		if (DEBUG) Log.d(TAG, "createScaledBitmap out size : " + outWidth + "," + outHeight + ", orientation : " + rotateAngle);
		try {
			Matrix matrix = new Matrix();
			matrix.postScale(maxAreaRate, maxAreaRate);
			if (rotateAngle != 0) {
				matrix.postRotate(rotateAngle);
			}
			return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, e);
		} catch (OutOfMemoryError e) {
			Log.w(TAG, e);
		}
		return null;
	}

	public static int getImageSampleSize(InputStream inputStream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		// An unreadable header leaves the bounds at -1, and a sample size of 1 decodes at full
		// size.
		if (options.outWidth == -1 || options.outHeight == -1) {
			return 1;
		}

		// Integer ratio per axis; the smaller one wins so subsampling never takes either side
		// under its limit: 5000×6000 gives min(4, 3) = 3.
		int sampleSize = Math.min(
				options.outWidth / MAX_ICON_WIDTH, 
				options.outHeight / MAX_ICON_HEIGHT);

		// A ratio of 0 (the image is smaller than the limits) or 1 is returned as is.
		if (sampleSize <= 1) {
			return sampleSize;
		}

		// Round down to a power of two below the ratio
		int powerOfTwo = 1;
		// Finds the first power of two not below the ratio and then halves it: 3 stops at 4 and
		// returns 2, 4 also stops at 4 and returns 2, and 8 returns 4.
		while (sampleSize > powerOfTwo) {
			powerOfTwo <<= 1;
		}

		return powerOfTwo >> 1;
	}
}
