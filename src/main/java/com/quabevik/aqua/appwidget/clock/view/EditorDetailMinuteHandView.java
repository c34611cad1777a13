/*
 * Shows a grid of minute-hand choices and applies the tapped one to the focused analog clock.
 * MinuteHandAdapter renders each entry of MINUTE_HAND_ITEM.LIST as a thumbnail with its name and
 * tags the cell with its item. The click listener passes that tag to updateMinuteHand. Built-in
 * hands are applied at once from their drawable, while the add cell opens an album picker and
 * applies the cropped bitmap in its callback. init(WidgetData, PreviewWidgetView) must be called
 * first, since nothing is applied while widgetData is null.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.AnalogClockData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailMinuteHandView extends GridView implements EditorSubView {
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	
	/**
	 * Each constant pairs a drawable with a name string; the drawable is both the cell thumbnail
	 * and, for built-in hands, the bitmap set on the clock. Numbering is offset by one: HAND0 uses
	 * minute_hand1, and HAND30 uses minute_hand31.
	 */
	public enum MINUTE_HAND_ITEM {
		HAND_ADD(R.drawable.add, R.string.importing_image),
		HAND_REMOVE(R.drawable.transparent_bg, R.string.set_transparent),
		HAND_REMOVE_REAL(R.drawable.empty, R.string.set_transparent),
		HAND0(R.drawable.minute_hand1, R.string.minutehand1),
		HAND1(R.drawable.minute_hand2, R.string.minutehand2),
		HAND2(R.drawable.minute_hand3, R.string.minutehand3),
		HAND3(R.drawable.minute_hand4, R.string.minutehand4),
		HAND4(R.drawable.minute_hand5, R.string.minutehand5),
		HAND5(R.drawable.minute_hand6, R.string.minutehand6),
		HAND6(R.drawable.minute_hand7, R.string.minutehand7),
		HAND7(R.drawable.minute_hand8, R.string.minutehand8),
		HAND8(R.drawable.minute_hand9, R.string.minutehand9),
		HAND9(R.drawable.minute_hand10, R.string.minutehand10),
		HAND10(R.drawable.minute_hand11, R.string.minutehand11),
		HAND11(R.drawable.minute_hand12, R.string.minutehand12),
		HAND12(R.drawable.minute_hand13, R.string.minutehand13),
		HAND13(R.drawable.minute_hand14, R.string.minutehand14),
		HAND14(R.drawable.minute_hand15, R.string.minutehand15),
		HAND15(R.drawable.minute_hand16, R.string.minutehand16),
		HAND16(R.drawable.minute_hand17, R.string.minutehand17),
		HAND17(R.drawable.minute_hand18, R.string.minutehand18),
		HAND18(R.drawable.minute_hand19, R.string.minutehand19),
		HAND19(R.drawable.minute_hand20, R.string.minutehand20),
		HAND20(R.drawable.minute_hand21, R.string.minutehand21),
		HAND21(R.drawable.minute_hand22, R.string.minutehand22),
		HAND22(R.drawable.minute_hand23, R.string.minutehand23),
		HAND23(R.drawable.minute_hand24, R.string.minutehand24),
		HAND24(R.drawable.minute_hand25, R.string.minutehand25),
		HAND25(R.drawable.minute_hand26, R.string.minutehand26),
		HAND26(R.drawable.minute_hand27, R.string.minutehand27),
		HAND27(R.drawable.minute_hand28, R.string.minutehand28),
		HAND28(R.drawable.minute_hand29, R.string.minutehand29),
		HAND29(R.drawable.minute_hand30, R.string.minutehand30),
		HAND30(R.drawable.minute_hand31, R.string.minutehand31),
		;

		public final int imageResId;
		public final int nameResId;

		MINUTE_HAND_ITEM(int imageResId, int nameResId) {
			this.imageResId = imageResId;
			this.nameResId = nameResId;
		}

        /**
         * Grid order, 33 cells: position 0 is HAND_ADD, 1 is HAND_REMOVE, and each position p from
         * 2 to 32 is HAND(p-2). Tapping position 5, for example, selects HAND3 and its
         * minute_hand4 drawable. HAND_REMOVE_REAL is omitted and is reached only through the click
         * listener.
         */
        public final static MINUTE_HAND_ITEM[] LIST = {
        	MINUTE_HAND_ITEM.HAND_ADD,
        	MINUTE_HAND_ITEM.HAND_REMOVE,
        	MINUTE_HAND_ITEM.HAND0,
        	MINUTE_HAND_ITEM.HAND1,
        	MINUTE_HAND_ITEM.HAND2,
        	MINUTE_HAND_ITEM.HAND3,
        	MINUTE_HAND_ITEM.HAND4,
        	MINUTE_HAND_ITEM.HAND5,
        	MINUTE_HAND_ITEM.HAND6,
        	MINUTE_HAND_ITEM.HAND7,
        	MINUTE_HAND_ITEM.HAND8,
        	MINUTE_HAND_ITEM.HAND9,
        	MINUTE_HAND_ITEM.HAND10,
        	MINUTE_HAND_ITEM.HAND11,
        	MINUTE_HAND_ITEM.HAND12,
        	MINUTE_HAND_ITEM.HAND13,
        	MINUTE_HAND_ITEM.HAND14,
        	MINUTE_HAND_ITEM.HAND15,
        	MINUTE_HAND_ITEM.HAND16,
        	MINUTE_HAND_ITEM.HAND17,
        	MINUTE_HAND_ITEM.HAND18,
        	MINUTE_HAND_ITEM.HAND19,
        	MINUTE_HAND_ITEM.HAND20,
        	MINUTE_HAND_ITEM.HAND21,
        	MINUTE_HAND_ITEM.HAND22,
        	MINUTE_HAND_ITEM.HAND23,
        	MINUTE_HAND_ITEM.HAND24,
        	MINUTE_HAND_ITEM.HAND25,
        	MINUTE_HAND_ITEM.HAND26,
        	MINUTE_HAND_ITEM.HAND27,
        	MINUTE_HAND_ITEM.HAND28,
        	MINUTE_HAND_ITEM.HAND29,
        	MINUTE_HAND_ITEM.HAND30
        };
	}
	
	private class MinuteHandAdapter extends ArrayAdapter<MINUTE_HAND_ITEM> {
		public MinuteHandAdapter(Context context) {
			// Resource id 0 is passed because getView inflates style_grid_item itself instead of
			// using ArrayAdapter's default view.
			super(context, 0, MINUTE_HAND_ITEM.LIST);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.style_grid_item, parent, false);
			
			MINUTE_HAND_ITEM item = getItem(position);
			// Storing the item as the tag lets the click listener read it straight from the view,
			// whichever position a recycled view now shows.
			convertView.setTag(item);

			ImageView preview = (ImageView) convertView.findViewById(R.id.preview);
			// The thumbnail is decoded from the resource each time a cell is bound, recycled cells
			// included.
			preview.setImageBitmap(ResourceUtil.decodeSampledBitmapFromResource(preview, item.imageResId, 2));

			TextView name = (TextView) convertView.findViewById(R.id.textName);
			name.setText(item.nameResId);

			return convertView;
		}
	}

	public EditorDetailMinuteHandView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditorDetailMinuteHandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailMinuteHandView(Context context) {
		super(context);
		init();
	}
	
	protected void onFinishInflate() {
		// The adapter and the click listener are attached here, once the view has been inflated
		// from XML.
		setAdapter(new MinuteHandAdapter(getContext()));
		
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Object tag = view.getTag();
				if (tag != null && tag instanceof MINUTE_HAND_ITEM) {
					MINUTE_HAND_ITEM item = (MINUTE_HAND_ITEM) tag;
					// The grid shows a transparency pattern, but the empty image is what gets applied
					if (item == MINUTE_HAND_ITEM.HAND_REMOVE)
						item = MINUTE_HAND_ITEM.HAND_REMOVE_REAL;
					
					updateMinuteHand(item);
				}
			}
		});
	}
	
	/**
	 * Ignored unless the focused object is an AnalogClockData. Being public, it applies whatever
	 * item it gets, so passing HAND_REMOVE directly sets the transparency-pattern drawable instead
	 * of the empty one.
	 */
	public void updateMinuteHand(final MINUTE_HAND_ITEM item) {
		if (widgetData == null) 
			return;
		
		AbsObjectData data = widgetData.getFocusData();
		if (data instanceof AnalogClockData) {
			
			// HAND_ADD's drawable is never applied; the hand changes only if the picker returns a
			// bitmap, and stays as it was on cancel.
			if (MINUTE_HAND_ITEM.HAND_ADD.equals(item)) {
				ResourceUtil.ChoicePhotoListener listener = new ResourceUtil.ChoicePhotoListener() {
					@Override
					public void onChoicePhoto(Bitmap bitmap) {
						( (AnalogClockData) data).setMinuteHand(bitmap);
						
						preview.invalidate();
					}
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public int getMaxWidth() {
						// Crop limits for an imported minute hand: 800 by 800, the same as for
						// dial indices.
						return 800;
					}
					
					@Override
					public int getMaxHeight() {
						return 800;
					}
				};
				
				ResourceUtil.requestChoicePhotoFromAlbumAndCrop(listener);
			} else {
				// Any other item, HAND_REMOVE_REAL included, applies its drawable synchronously.
				Bitmap bitmap = ResourceUtil.getNoScaledBitmap(item.imageResId);
				( (AnalogClockData) data).setMinuteHand(bitmap);
				preview.invalidate();
			}
		} 
	}
	
	@Override
	public void updateFocusData() {
		
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView previewView) {
		// Stores the shared widget model and preview; the same PreviewWidgetView is invalidated
		// after every change.
		this.widgetData = widgetData;
		this.preview = previewView;
	}

	private void init() {
		
	}
}
