package com.quabevik.aqua.appwidget.clock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.quabevik.aqua.appwidget.clock.colorpicker.ColorPickerActivity;
import com.quabevik.aqua.appwidget.clock.hotspotpicker.HotspotPickerActivity;
import com.quabevik.aqua.appwidget.clock.imagecropper.ImageCropperActivity;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicMetaData;
import com.quabevik.aqua.appwidget.clock.music.EditSelectActivity;
import com.quabevik.aqua.appwidget.clock.view.ColorSelectorView;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * Static access to the application's resources, plus the screens that return a value to an
 * editor view: color picker, photo choice and crop, hotspot picker. Those screens are started from
 * ClockConfigureActivity (or EditSelectActivity) with its request codes, and the result goes to
 * the listener that asked.
 * <p>
 * The context is the application, set by ClockApplication.onCreate before anything else runs;
 * the activities register themselves as they start.
 */
public class ResourceUtil {
	private static final String TAG = "ResourceUtil";
	private static final boolean DEBUG = false;

	/**
	 * Size of the app icons handed to hotspots, as HotspotPickerActivity returns them.
	 */
	private static final int APP_ICON_SIZE = 100;

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	private static Context context;
	private static Activity currentActivity;
	private static ClockConfigureActivity clockConfigureActivity;
	private static EditSelectActivity editSelectActivity;

	public interface ColorPickerListener {
		/**
		 * @param color the picked color
		 * @param opacity the picked opacity, 0 to 100
		 */
		void onUpdate(int color, int opacity);
		void onCancel();
	}

	public interface ChoicePhotoListener {
		/**
		 * The crop is at most getMaxWidth() x getMaxHeight().
		 */
		void onChoicePhoto(Bitmap bitmap);
		int getMaxWidth();
		int getMaxHeight();
		void onCancel();
	}

	public interface HotspotPickerListener {
		void onUpdate(int type, Intent intent, String label, Bitmap icon);
		void onCancel();
	}

	//////////////////////////// context and activities

	public static void setContext(ClockApplication application) {
		context = application;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static ClockConfigureActivity getClockConfigureActivity() {
		return clockConfigureActivity;
	}

	public static void setClockConfigureActivity(ClockConfigureActivity activity) {
		clockConfigureActivity = activity;
	}

	public static void setEditSelectActivity(EditSelectActivity activity) {
		editSelectActivity = activity;
	}

	//////////////////////////// resources

	public static String getString(int resId) {
		return context.getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return context.getResources().getStringArray(resId);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(int resId) {
		return context.getResources().getColor(resId);
	}

	public static float getDimension(int resId) {
		return context.getResources().getDimension(resId);
	}

	/**
	 * Decoded for the screen density, like an ImageView would show it.
	 */
	public static Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Decoded at the image's own pixel size, whatever folder and density it comes from.
	 */
	public static Bitmap getNoScaledBitmap(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	/**
	 * A thumbnail for the image view: the resource decoded with the given sample size, e.g. 2
	 * gives half the width and half the height.
	 */
	public static Bitmap decodeSampledBitmapFromResource(ImageView imageView, int resId, int sampleSize) {
		Resources res = imageView.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * The bitmap scaled to exactly width x height (its aspect is not kept) and rotated by rotate
	 * degrees. The bitmap itself is returned when there is nothing to do, otherwise a new one, and
	 * the source is left as it is.
	 */
	public static Bitmap createScaledOrRotatedBitmap(Bitmap bitmap, int rotate, int width, int height) {
		if (bitmap == null)
			return null;

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (rotate == 0 && bitmapWidth == width && bitmapHeight == height)
			return bitmap;

		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmapWidth, (float) height / bitmapHeight);
		if (rotate != 0)
			matrix.postRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
	}

	/**
	 * An app icon as a bitmap of the size the hotspot picker uses, or null for no drawable.
	 */
	public static Bitmap drawableToIcon(Drawable drawable) {
		if (drawable == null)
			return null;
		return Bitmap.createScaledBitmap(Util.getBitmapFromDrawable(drawable), APP_ICON_SIZE, APP_ICON_SIZE, true);
	}

	/**
	 * The cover of the playing song's album from the device's media store, looked up by album
	 * name and, when known, song title. Null when the song is not in the media store or has no
	 * cover, or the media store cannot be read.
	 */
	public static Bitmap getAlbumArt(MusicMetaData musicMetaData) {
		if (musicMetaData == null || TextUtils.isEmpty(musicMetaData.getAlbum()))
			return null;

		String selection = MediaStore.Audio.Media.ALBUM + "=?";
		String[] selectionArgs = new String[] { musicMetaData.getAlbum() };
		if (!TextUtils.isEmpty(musicMetaData.getTrack())) {
			selection += " AND " + MediaStore.Audio.Media.TITLE + "=?";
			selectionArgs = new String[] { musicMetaData.getAlbum(), musicMetaData.getTrack() };
		}

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		InputStream is = null;
		try {
			cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.ALBUM_ID }, selection, selectionArgs, null);
			if (cursor == null || !cursor.moveToFirst())
				return null;
			long albumId = cursor.getLong(0);

			is = resolver.openInputStream(ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
			if (is == null)
				return null;
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			// No cover file, or no permission to read the media store.
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Hands the bitmap to the image object and resizes the object to the bitmap's size, scaled
	 * down to fit the object's getMaxWidth() x getMaxHeight() with the aspect kept. Objects that
	 * keep their picture elsewhere (their setBitmap does nothing) are only resized.
	 */
	public static void changeAndresizeImageData(Bitmap bitmap, ImageData imageData) {
		if (bitmap == null || imageData == null)
			return;

		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		float scale = Math.min(1f, Math.min(imageData.getMaxWidth() / width, imageData.getMaxHeight() / height));

		imageData.setBitmap(bitmap);
		imageData.setWidth(width * scale);
		imageData.setHeight(height * scale);
	}

	//////////////////////////// locale and places

	public static Locale getCurrentLocale() {
		return context.getResources().getConfiguration().locale;
	}

	public static boolean isLanguageKorea() {
		return Locale.KOREAN.getLanguage().equals(getCurrentLocale().getLanguage());
	}

	public static boolean isInstalledPackage(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Translates a place name between the Korean and the English city list (R.array.cities_array
	 * and R.array.cities_en_array, same order). A name found in either list comes back in English
	 * when toEnglish is true, in Korean otherwise; any other name comes back unchanged.
	 */
	public static String locationDataMappingInKoreanEnglish(String location, boolean toEnglish) {
		if (location == null)
			return null;

		String[] korean = getStringArray(R.array.cities_array);
		String[] english = getStringArray(R.array.cities_en_array);
		int count = Math.min(korean.length, english.length);
		for (int i = 0; i < count; i++) {
			if (location.equals(korean[i]) || location.equalsIgnoreCase(english[i])) {
				return toEnglish ? english[i] : korean[i];
			}
		}
		return location;
	}

	/**
	 * Maps a region name of the Korean weather service's newer answers (full administrative
	 * names, e.g. a metropolitan city with its suffix) to the city name of R.array.cities_array
	 * that it starts with, the longest such city when several do. A name that is already a city of
	 * the list, or that starts with none, comes back unchanged.
	 */
	public static String locationDataMappingV2toV1(String location) {
		if (location == null)
			return null;

		String result = location;
		int matched = 0;
		for (String city : getStringArray(R.array.cities_array)) {
			if (city.equals(location))
				return location;
			if (city.length() > matched && location.startsWith(city)) {
				result = city;
				matched = city.length();
			}
		}
		return result;
	}

	//////////////////////////// pickers

	/**
	 * Opens the color picker on the given color and opacity (0 to 100); mode
	 * ColorSelectorView.MODE_INPUT_TEXT opens it on the color code field.
	 */
	public static void requestColorPicker(int color, int opacity, int mode, final ColorPickerListener listener) {
		ClockConfigureActivity activity = clockConfigureActivity;
		if (activity == null) {
			listener.onCancel();
			return;
		}

		Intent intent = new Intent(activity, ColorPickerActivity.class);
		intent.putExtra(ColorPickerActivity.EXTRA_COLOR, color);
		intent.putExtra(ColorPickerActivity.EXTRA_ALPHA, Util.opacityToAlpha(opacity));
		intent.putExtra(ColorPickerActivity.EXTRA_INPUT_TEXT, mode == ColorSelectorView.MODE_INPUT_TEXT);
		intent.putExtra(ColorPickerActivity.EXTRA_BLACK_BG, activity.isBlackBg());

		final int initColor = color;
		final int initAlpha = Util.opacityToAlpha(opacity);
		boolean started = startForResult(activity, intent, ClockConfigureActivity.REQUEST_COLOR_PICKER, new ClockConfigureActivity.ActivityResultCallback() {
			@Override
			public void onResultOK(Intent data) {
				if (data == null) {
					listener.onCancel();
					return;
				}
				int color = data.getIntExtra(ColorPickerActivity.EXTRA_COLOR, initColor);
				int alpha = data.getIntExtra(ColorPickerActivity.EXTRA_ALPHA, initAlpha);
				listener.onUpdate(color, Util.alphaToOpacity(alpha));
			}

			@Override
			public void onResultCancelled() {
				listener.onCancel();
			}
		});
		if (!started)
			listener.onCancel();
	}

	public static void requestChoicePhotoFromAlbumAndCrop(ChoicePhotoListener listener) {
		requestChoicePhotoFromAlbumAndCrop(listener, false);
	}

	/**
	 * Lets the user pick a picture from the gallery, then crop it.
	 *
	 * @param uniform true to crop a square
	 */
	public static void requestChoicePhotoFromAlbumAndCrop(final ChoicePhotoListener listener, final boolean uniform) {
		final ClockConfigureActivity activity = clockConfigureActivity;
		if (activity == null) {
			listener.onCancel();
			return;
		}

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		boolean started = startForResult(activity, intent, ClockConfigureActivity.REQUEST_CHOOS_PHOTO_FROM_ALBUM, new ClockConfigureActivity.ActivityResultCallback() {
			@Override
			public void onResultOK(Intent data) {
				Uri uri = data != null ? data.getData() : null;
				if (uri == null) {
					listener.onCancel();
					return;
				}
				requestCrop(activity, uri, uniform, listener, null);
			}

			@Override
			public void onResultCancelled() {
				listener.onCancel();
			}
		});
		if (!started)
			listener.onCancel();
	}

	/**
	 * Lets the user take a photo with the camera app, then crop it. The photo goes to a new media
	 * store entry, which is deleted once the crop is done or abandoned.
	 */
	public static void requestTakePhotoFromCameraAndCrop(final ChoicePhotoListener listener) {
		final ClockConfigureActivity activity = clockConfigureActivity;
		if (activity == null) {
			listener.onCancel();
			return;
		}

		final Uri photoUri;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			Log.w(TAG, "no media store entry for the photo", e);
			listener.onCancel();
			return;
		}
		if (photoUri == null) {
			listener.onCancel();
			return;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		boolean started = startForResult(activity, intent, ClockConfigureActivity.REQUEST_TAKE_PHOTO_FROM_CAMERA, new ClockConfigureActivity.ActivityResultCallback() {
			@Override
			public void onResultOK(Intent data) {
				requestCrop(activity, photoUri, false, listener, photoUri);
			}

			@Override
			public void onResultCancelled() {
				deleteMediaEntry(photoUri);
				listener.onCancel();
			}
		});
		if (!started) {
			deleteMediaEntry(photoUri);
			listener.onCancel();
		}
	}

	/**
	 * Opens the cropper on the picture; the crop, at most the listener's maximum size, is decoded
	 * from the cropper's file, which is then deleted.
	 *
	 * @param tempEntry media store entry to delete when the crop is over, or null
	 */
	private static void requestCrop(ClockConfigureActivity activity, Uri uri, boolean uniform, final ChoicePhotoListener listener, final Uri tempEntry) {
		Intent intent = new Intent(activity, ImageCropperActivity.class);
		intent.setData(uri);
		intent.putExtra(ImageCropperActivity.EXTRA_UNIFORM, uniform);
		intent.putExtra(ImageCropperActivity.EXTRA_SQURE, uniform);
		intent.putExtra(ImageCropperActivity.OUTPUT_MAX_WIDTH, listener.getMaxWidth());
		intent.putExtra(ImageCropperActivity.OUTPUT_MAX_HEIGHT, listener.getMaxHeight());
		boolean started = startForResult(activity, intent, ClockConfigureActivity.REQUEST_CROP_PHOTO, new ClockConfigureActivity.ActivityResultCallback() {
			@Override
			public void onResultOK(Intent data) {
				deleteMediaEntry(tempEntry);
				Uri cropped = data != null ? data.getData() : null;
				Bitmap bitmap = null;
				if (cropped != null && cropped.getPath() != null) {
					File file = new File(cropped.getPath());
					bitmap = BitmapFactory.decodeFile(file.getPath());
					file.delete();
				}
				if (bitmap != null)
					listener.onChoicePhoto(bitmap);
				else
					listener.onCancel();
			}

			@Override
			public void onResultCancelled() {
				deleteMediaEntry(tempEntry);
				listener.onCancel();
			}
		});
		if (!started) {
			deleteMediaEntry(tempEntry);
			listener.onCancel();
		}
	}

	/**
	 * Opens the hotspot picker from the editor.
	 *
	 * @param type HotspotPickerActivity.APP_PICKER_TYPE, SHORTCUT_PICKER_TYPE or
	 *            BUZZ_CUSTOM_WIDGET_PICKER_TYPE
	 */
	public static void requestHotspotPicker(int type, final HotspotPickerListener listener) {
		ClockConfigureActivity activity = clockConfigureActivity;
		if (activity == null) {
			listener.onCancel();
			return;
		}

		Intent intent = createHotspotPickerIntent(activity, type);
		final int requestType = type;
		boolean started = startForResult(activity, intent, ClockConfigureActivity.REQUEST_HOTSPOT_PICKER, new ClockConfigureActivity.ActivityResultCallback() {
			@Override
			public void onResultOK(Intent data) {
				deliverHotspot(data, requestType, listener);
			}

			@Override
			public void onResultCancelled() {
				listener.onCancel();
			}
		});
		if (!started)
			listener.onCancel();
	}

	/**
	 * Opens the hotspot picker from the widget's edit-select popup.
	 */
	public static void requestHotspotPickerFromEditSelect(int type, final HotspotPickerListener listener) {
		EditSelectActivity activity = editSelectActivity;
		if (activity == null) {
			listener.onCancel();
			return;
		}

		Intent intent = createHotspotPickerIntent(activity, type);
		final int requestType = type;
		try {
			activity.startActivityForResultTemplate(intent, ClockConfigureActivity.REQUEST_HOTSPOT_PICKER, new EditSelectActivity.ActivityResultCallback() {
				@Override
				public void onResultOK(Intent data) {
					deliverHotspot(data, requestType, listener);
				}

				@Override
				public void onResultCancelled() {
					listener.onCancel();
				}
			});
		} catch (ActivityNotFoundException e) {
			Util.toastMessage(getString(R.string.activity_not_found));
			listener.onCancel();
		}
	}

	private static Intent createHotspotPickerIntent(Context packageContext, int type) {
		Intent intent = new Intent(packageContext, HotspotPickerActivity.class);
		intent.putExtra(HotspotPickerActivity.EXTRA_TYPE, type);
		return intent;
	}

	private static void deliverHotspot(Intent data, int requestType, HotspotPickerListener listener) {
		if (data == null) {
			listener.onCancel();
			return;
		}
		int type = data.getIntExtra(HotspotPickerActivity.EXTRA_TYPE, requestType);
		Intent intent = (Intent) data.getParcelableExtra(HotspotPickerActivity.EXTRA_INTENT);
		String label = data.getStringExtra(HotspotPickerActivity.EXTRA_LABEL);
		Bitmap icon = (Bitmap) data.getParcelableExtra(HotspotPickerActivity.EXTRA_ICON);
		listener.onUpdate(type, intent, label, icon);
	}

	/**
	 * Starts the screen through the configure activity's result routing. When nothing can handle
	 * the intent the user is told, and the caller must cancel its listener itself.
	 *
	 * @return whether the screen was started
	 */
	private static boolean startForResult(ClockConfigureActivity activity, Intent intent, int requestCode,
			ClockConfigureActivity.ActivityResultCallback callback) {
		try {
			activity.startActivityForResultTemplate(intent, requestCode, callback);
			return true;
		} catch (ActivityNotFoundException e) {
			Util.toastMessage(getString(R.string.activity_not_found));
			return false;
		}
	}

	private static void deleteMediaEntry(Uri uri) {
		if (uri == null)
			return;
		try {
			context.getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			Log.w(TAG, "media store entry not deleted: " + uri, e);
		}
	}
}
