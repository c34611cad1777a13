/*
 * Lets the user choose a crop rectangle on an image given as the intent's data URI, and returns
 * the cropped result as a file URI. onCreate reads the uniform flag and wires the buttons and crop
 * view. prepareCrop then reads the output bounds and starts a background task. That task resolves
 * the URI through MediaStore, or through EXIF for a plain path, copies remote or provider-only
 * content to a temporary file, and decodes a downsampled, size-capped, rotated bitmap. The result
 * is shown in the crop view; OK scales the chosen region to the output bounds, writes it to the
 * external cache and finishes the activity.
 */
package com.quabevik.aqua.appwidget.clock.imagecropper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.view.FastBitmapDrawable;
import com.quabevik.aqua.imagecrop.CropView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class ImageCropperActivity extends Activity {
    private static final String TAG = ImageCropperActivity.class.getSimpleName();

    private static final boolean DEBUG = false;
    
    /**
     * Intent int extras bounding the cropped output size; prepareCrop reads them, falling back to
     * 720x640, and cropBitmap scales down to fit them.
     */
    public static final String OUTPUT_MAX_WIDTH = "output_max_width";
    public static final String OUTPUT_MAX_HEIGHT = "output_max_height";
    public static final int DEFAULT_OUTPUT_MAX_WIDTH = 720;
    public static final int DEFAULT_OUTPUT_MAX_HEIGHT = 640;
    /**
     * Boolean extra read in onCreate; when set it turns on uniform resizing in the crop view and
     * makes the first crop rectangle square.
     */
    public static final String EXTRA_UNIFORM = "uniform";
    public static final String EXTRA_SQURE = "squre";



    private View btnLeft;
    private View btnOk;
    private CropView cropView;

    /**
     * Stays null until LoadImageFromMediaStore.onPostExecute assigns it; cropBitmap reads it as
     * the source for the crop.
     */
    private Bitmap targetBitmap;
    private int croppedMaxWidth = 0;
    private int croppedMaxHeight = 0;

    /**
     * Filled only from the MediaStore MIME column; when it stays empty, cropBitmap writes JPEG,
     * because only a value containing "png" selects PNG.
     */
    private String mimeType = "";

    /**
     * Decode limits: the width and height pick the power-of-two sample size, and the area caps the
     * pixel count after decoding.
     */
    private static final int MAX_ICON_AREA = 1024 * 1024;
    private static final int MAX_ICON_WIDTH = 1024;
    private static final int MAX_ICON_HEIGHT = 1024;

    private boolean isUinform = false;

    /**
     * Set on the background thread when a web download fails, then read in onStop so the error
     * toast shows once, after which the flag is reset.
     */
    private boolean isLoadImageFail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_image_cropper);

        // The extras must be read before setupViews, because setupCropView passes isUinform to
        // enableUniformResizing.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            isUinform = bundle.getBoolean(ImageCropperActivity.EXTRA_UNIFORM,false);
        }
        setupViews();

        // Runs after setupViews, because the task's onPostExecute draws into cropView.
        prepareCrop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isLoadImageFail) {
            Util.toastMessage(ResourceUtil.getString(R.string.error_cannot_load_image));
            isLoadImageFail = false;
        }
    }

    private void setupViews() {
        btnLeft = findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The rectangle's values are used directly as pixel coordinates within
                // targetBitmap when cropBitmap cuts the region.
                Rect cropRect = cropView.getCropRect();
                cropBitmap(cropRect);
            }
        });
        setupCropView((ViewGroup)findViewById(R.id.container));
    }

    private void setupCropView(ViewGroup viewGroup) {
        cropView = (CropView)findViewById(R.id.crop_view);
        cropView.enableUniformResizing(isUinform);

        Resources r = getResources();
        cropView = (CropView)findViewById(R.id.crop_view);
        cropView.setHorizontalGripDrawable(r.getDrawable(R.drawable.ic_resizing_rect_grip),
                r.getDrawable(R.drawable.ic_resizing_rect_grip_pressed));
        cropView.setVerticalGripDrawable(r.getDrawable(R.drawable.ic_resizing_rect_grip),
                r.getDrawable(R.drawable.ic_resizing_rect_grip_pressed));
        cropView.setResizingRectDrawable(r.getDrawable(R.drawable.resizing_rect_line),
                r.getDrawable(R.drawable.resizing_rect_line_pressed));
    }

    private void cropBitmap(Rect cropRect) {
        Matrix matrix = new Matrix();
        // Only scales down, keeping the aspect ratio. For example, a 1000x500 crop with 720x640
        // bounds gives min(0.72, 1.28) = 0.72, so the output is 720x360; a crop inside the bounds
        // stays at its own size.
        if (cropRect.width() > croppedMaxWidth || cropRect.height() > croppedMaxHeight) {
            float scale = Math.min(
                    (float)croppedMaxWidth / (float)cropRect.width(),
                    (float)croppedMaxHeight / (float)cropRect.height());
            matrix.setScale(scale, scale);
        }
        try {
            // On any exception the stack trace is printed and setResult is never called. finish
            // still runs, so the caller gets the default RESULT_CANCELED with no data.
            Bitmap cropped =
                    Bitmap.createBitmap(targetBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), matrix, true);
            // A random UUID name with no extension inside the app's external cache directory, so
            // each crop writes a new file.
            File croppedFile = new File(getExternalCacheDir(), UUID.randomUUID().toString());
            FileOutputStream fos = new FileOutputStream(croppedFile);
            try {
                // Quality 100; the PNG format ignores the quality value.
                cropped.compress(mimeType.contains("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            Intent resultIntent = new Intent();
            resultIntent.setData(Uri.fromFile(croppedFile));
            setResult(Activity.RESULT_OK, resultIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void prepareCrop() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri targetImage = intent.getData();
        if (targetImage == null) {
            finish();
            return;
        }
        // Both bounds are stored in fields for cropBitmap. The load task is then started, and if
        // the intent or its data is missing the activity finishes with no result.
        croppedMaxWidth = intent.getIntExtra(OUTPUT_MAX_WIDTH, DEFAULT_OUTPUT_MAX_WIDTH);
        croppedMaxHeight = intent.getIntExtra(OUTPUT_MAX_HEIGHT, DEFAULT_OUTPUT_MAX_HEIGHT);
        new LoadImageFromMediaStore().execute(targetImage);
    }

    /**
     * Read and decode an image file
     *
     * @param file the file to be extracted
     * @param orientation the orientation of the file
     * @return {@link Bitmap} object if succeeded, or otherwise null 
     */
    private Bitmap getBitmapFromExternalFile(File file, int orientation) {
        InputStream is = null;
        int sampleSize = 1;
        // The file is opened twice because the bounds-only decode in getImageSampleSize consumes
        // the first stream, so a fresh stream is needed for the real decode.
        try {
            is = new FileInputStream(file);
            sampleSize = getImageSampleSize(is);
            is.close();
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.w(TAG, e);
            return null;
        } catch (IOException e) {
            Log.w(TAG, e);
            return null;
        }
        // build options
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        // The sample size comes from getImageSampleSize. When it is 0 or 1 the image decodes at
        // full size.
        options.inSampleSize = sampleSize;
        try {
            bmp = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }

        if (null == bmp)
            return null;

        // run below regardless of sampleSize
        if (bmp.getWidth() * bmp.getHeight() > MAX_ICON_AREA || orientation != 0) {
            Bitmap bmpScaled = createScaledOrRotatedBitmap(bmp, orientation, MAX_ICON_AREA);
            // The old bitmap is recycled only when a different bitmap came back; on failure (null)
            // the unscaled, unrotated bitmap is returned.
            if (null != bmpScaled && bmpScaled != bmp) {
                bmp.recycle();
                bmp = bmpScaled;
            }
        }
        return bmp;
    }

    private static Bitmap createScaledOrRotatedBitmap(Bitmap bmp, int orientation, int maxArea) {
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // The scale is sqrt(maxArea / area), capped at 1 so small images are only rotated. For
        // 3000x2000, sqrt(1048576 / 6000000) ≈ 0.418, giving about 1254x836 ≈ 1,048,000 pixels.
        double ratio = (double)maxArea / (bmpWidth * bmpHeight);
        float scale = (float)Math.sqrt(ratio);
        if (scale > 1)
            scale = 1;
        try {
            Matrix mat = new Matrix();
            // Scale then rotate, both post-applied, so the rotation acts on the already scaled
            // image; createBitmap fits the rotated result into a new bitmap.
            mat.postScale(scale, scale);
            if (orientation != 0)
                mat.postRotate(orientation);
            return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, mat, true);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e);
            return null;
        } catch (OutOfMemoryError e) {
            Log.w(TAG, e);
            return null;
        }
    }

    private static int getImageSampleSize(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        int sampleSize = 1;
        // An outWidth or outHeight of -1 means the bounds could not be read, and the sample size
        // stays 1.
        if (options.outWidth != -1 && options.outHeight != -1) {
            // Takes the smaller per-axis ratio, then steps a power of two up until it reaches or
            // passes that ratio and halves it. Traces: 2 gives 1, 3 gives 2, 4 gives 2, 5 gives 4.
            // A ratio of 0, from a side under 1024 px, is returned as 0.
            sampleSize = Math.min(options.outWidth / MAX_ICON_WIDTH, options.outHeight / MAX_ICON_HEIGHT);
            if (sampleSize > 1) {
                int powerOfTwoSampleSize = 1;
                while (sampleSize > powerOfTwoSampleSize)
                    powerOfTwoSampleSize <<= 1;
                sampleSize = powerOfTwoSampleSize >> 1;
            }
        }
        return sampleSize;
    }

    /**
     * Streams the whole URL response into the file in 1 KB chunks. The output is closed before the
     * input, and I/O errors go to the caller.
     */
    private void downloadWebFile(URL url, File downloadedFile) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = url.openConnection().getInputStream();
            fos = new FileOutputStream(downloadedFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Same copy loop as downloadWebFile, but the bytes come from the content resolver, for URIs
     * that have no file path.
     */
    private void downloadPicasaFile(Uri source, File downloadedFile) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = ImageCropperActivity.this.getContentResolver().openInputStream(source);
            fos = new FileOutputStream(downloadedFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    class LoadImageFromMediaStore extends AsyncTask<Uri, Void, Bitmap> {

        private ProgressDialog progressDialog; 

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            // Only the first URI is used.
            Uri targetImageUri = uris[0];
            String imagePath = null;
            int imageOrientation = 0;
            String[] projections = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.MIME_TYPE};
            // The projection holds the file path, the orientation in degrees and the MIME type. If
            // the cursor has no rows, imagePath stays null and the provider-copy branch below
            // runs.
            Cursor targetCursor = getContentResolver().query(targetImageUri, projections, null, null, null);
            if (targetCursor != null) {
                if (targetCursor.moveToNext()) {
                    imagePath = targetCursor.getString(0);
                    imageOrientation = targetCursor.getInt(1);
                    mimeType = targetCursor.isNull(2) ? "" : targetCursor.getString(2);
                }
                targetCursor.close();
            } else {
                // With no cursor, the URI path is treated as a filesystem path. Only the three
                // EXIF rotation values map to degrees; any other value, or a read error, leaves
                // orientation at 0.
                imagePath = targetImageUri.getPath();
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(imagePath);
                    int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        imageOrientation = 90;
                    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        imageOrientation = 180;
                    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        imageOrientation = 270;
                    }
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
            // A path starting with "http" is downloaded to a fixed file and decoded, and the
            // finally block deletes that file after the decode has produced the return value. On
            // failure the flag is set and the activity is told to finish.
            if (null != imagePath && imagePath.startsWith("http")) {
                File downloadedFile = null;
                try {
                    URL url = new URL(imagePath);
                    downloadedFile = new File(Environment.getExternalStorageDirectory()+"/web_download_file");
                    downloadWebFile(url, downloadedFile);
                    return getBitmapFromExternalFile(downloadedFile, imageOrientation);
                } catch (Exception e) {
                    isLoadImageFail = true;
                    finish();
                } finally {
                    if (downloadedFile != null) {
                        downloadedFile.delete();
                    }
                }
            }
            // No path was found, so the content is copied through the content resolver into the
            // same fixed file and decoded. On failure a toast is shown and null is returned, which
            // finishes the activity.
            if (null == imagePath) {
                File downloadedFile = null;
                try {
                    downloadedFile = new File(Environment.getExternalStorageDirectory()+"/web_download_file");
                    downloadPicasaFile(targetImageUri, downloadedFile);
                    return getBitmapFromExternalFile(downloadedFile, imageOrientation);
                } catch (Exception e) {
                    Util.toastMessage(ResourceUtil.getString(R.string.error_cannot_load_image));
                    finish();
                    return null;
                } finally {
                    if (downloadedFile != null) {
                        downloadedFile.delete();
                    }
                }
            }
            
            // Plain local path: decoded in place, with no copy.
            return getBitmapFromExternalFile(new File(imagePath), imageOrientation);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // load.
            progressDialog = new ProgressDialog(ImageCropperActivity.this);
            progressDialog.setMessage(getString(R.string.loading_msg));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Stored even when null; a null result only finishes the activity, and cropBitmap is
            // never reached.
            targetBitmap = result;
            progressDialog.dismiss();

            if (targetBitmap == null) {
                finish();
            } else {
                cropView.setImage(new FastBitmapDrawable(targetBitmap));
                
                // 95% of the crop view's current size, clamped to at least 1 px so an unmeasured
                // view does not pass zero to validateDrawableBound.
                int width = Math.max((int) (cropView.getWidth() * 0.95), 1);
                int height = Math.max((int) (cropView.getHeight() * 0.95), 1);
                // Uniform mode starts with a square at the origin. The shorter side spans the full
                // image, and the longer side gets factor min/max; a 1200x800 image gives factors
                // 0.667 and 1, which are both 800 px.
                if (ImageCropperActivity.this.isUinform) {
                    float w = targetBitmap.getWidth();
                    float h = targetBitmap.getHeight();
                    float min = Math.min(w,h);
                    if (w > h)
                        cropView.setCropRectByFactor(0, 0, min / w, 1);
                    else
                        cropView.setCropRectByFactor(0, 0, 1, min / h);
                }
                cropView.validateDrawableBound(width, height);
            }
        }
    }
}
