/*
 * Lets the user replace the picture of the focused image object in the widget editor by choosing a
 * photo from the album or the camera, then cropping it. Clicks do nothing until init(WidgetData,
 * PreviewWidgetView) has stored the widget data and preview. A click records its button in
 * selectedBtn, may ask for confirmation through a dialog, and then calls requestPhoto.
 * requestPhoto reads selectedBtn to pick the source, writes the returned bitmap into the focused
 * ImageData and redraws the preview.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.ImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;

public class EditorDetailImageSubView extends RelativeLayout implements EditorSubView {
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	private View btnGallery;
	private View btnTakePhoto;
	/**
	 * Last clicked source button; it is set before any dialog opens and read by requestPhoto,
	 * which may run only after the dialog's OK.
	 */
	private View selectedBtn;

	public EditorDetailImageSubView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditorDetailImageSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditorDetailImageSubView(Context context) {
		super(context);
		init(context);
	}
	
	protected void onFinishInflate() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (widgetData == null)
					return;
				
				AbsObjectData data = widgetData.getFocusData();
				if (data == null)
					return;

				// Stays false unless the focused object's class is exactly ImageData, so any other
				// focused object also gets the confirmation dialog.
				Boolean isDefaultImage = false;
				if (data.getClass().equals(ImageData.class)) {
					isDefaultImage = ((ImageData) data).isUseDefaultImage;
				}
				
				if (v == btnGallery || v == btnTakePhoto) {
					selectedBtn = v;
					// Ask before replacing an image the user already picked
					if (!isDefaultImage) {
						BuzzAlertDialog dig = new BuzzAlertDialog(getContext());
						dig.setTitle(ResourceUtil.getString(R.string.replace_image_title));
						dig.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_image));
						dig.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestPhoto();
							}
						});
						// Cancel only closes the dialog; no photo request is made.
						dig.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
						dig.show();
					} else {
						requestPhoto();
					}
				}
			}
		};

		btnGallery = this.findViewById(R.id.btnSelectImage);
		btnGallery.setOnClickListener(listener);
		
		btnTakePhoto = this.findViewById(R.id.btnTakePhoto);
		btnTakePhoto.setOnClickListener(listener);
		// Hidden right after being wired, so only the gallery button is shown; its click listener
		// stays attached.
		btnTakePhoto.setVisibility(View.GONE);
	}

	/**
	 * The focused object is read again when the bitmap arrives, so the picture goes to whatever
	 * has focus at that moment, and only if it is an ImageData.
	 */
	private void requestPhoto() {
		ResourceUtil.ChoicePhotoListener listener = new ResourceUtil.ChoicePhotoListener() {
			@Override
			public void onChoicePhoto(Bitmap bitmap) {
				AbsObjectData data = widgetData.getFocusData();
				if (data.getClass().equals(ImageData.class)) {
					ImageData imageData = (ImageData) data;
					imageData.isUseDefaultImage = false;
					imageData.setBitmap(bitmap);
					
					ResourceUtil.changeAndresizeImageData(bitmap, imageData);
					
					preview.invalidate();
				}
			}
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public int getMaxWidth() {
				// Size limits handed to the pick-and-crop request: 720 wide, 640 high.
				return 720;
			}
			
			@Override
			public int getMaxHeight() {
				return 640;
			}
		};

		// Any other value, including a null selectedBtn, takes the camera path.
		if (selectedBtn == btnGallery) {
			ResourceUtil.requestChoicePhotoFromAlbumAndCrop(listener);
		} else {
			ResourceUtil.requestTakePhotoFromCameraAndCrop(listener);
		}
	}
	
	@Override
	public void updateFocusData() {
		if (widgetData == null) 
			return;
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView previewView) {
		this.widgetData = widgetData;
		this.preview = previewView;
	}


	private void init(Context context) {
		
	}

}
