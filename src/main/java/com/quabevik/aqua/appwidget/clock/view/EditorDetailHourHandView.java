/*
 * Shows a grid of hour-hand styles and applies the tapped one to the focused analog clock of the
 * widget being edited. HourHandAdapter fills each cell from HOUR_HAND_ITEM.LIST and tags the cell
 * with its item. The click listener set in onFinishInflate reads that tag and passes it to
 * updateHourHand. updateHourHand either opens the album picker for the import entry or loads the
 * bundled drawable, then stores the bitmap with setHourHand and redraws the preview. Taps do
 * nothing until init has supplied the widget data.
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

public class EditorDetailHourHandView extends GridView implements EditorSubView {

    private WidgetData widgetData;
    private PreviewWidgetView preview;
    
    public EditorDetailHourHandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditorDetailHourHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorDetailHourHandView(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        
    }

    @Override
    protected void onFinishInflate() {
		// Adapter and listener are attached after inflation so the grid is ready to use as soon as
		// the layout is built.
		setAdapter(new HourHandAdapter(getContext()));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Object item = arg1.getTag();
				// The tag set in getView carries the item; a cell without an item tag is ignored.
				if (item instanceof HOUR_HAND_ITEM) {
					HOUR_HAND_ITEM hourHand = (HOUR_HAND_ITEM) item;
					// The grid shows HAND_REMOVE with its own preview image, but the hand that is
					// stored is HAND_REMOVE_REAL, whose drawable is what updateHourHand loads.
					if (hourHand == HOUR_HAND_ITEM.HAND_REMOVE) {
						hourHand = HOUR_HAND_ITEM.HAND_REMOVE_REAL;
					}
					updateHourHand(hourHand);
				}
			}
		});
	}

	private class HourHandAdapter extends ArrayAdapter<HOUR_HAND_ITEM> {

		public HourHandAdapter(Context context) {
			super(context, 0, HOUR_HAND_ITEM.LIST);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Recycled cells are reused, and the tag is reset on every call so a recycled cell
			// always reports the item at its current position.
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.style_grid_item, parent, false);
			}
			
			HOUR_HAND_ITEM hourHand = getItem(position);
			v.setTag(hourHand);
			
			ImageView imageView = (ImageView) v.findViewById(R.id.preview);
			imageView.setImageBitmap(ResourceUtil.decodeSampledBitmapFromResource(imageView, hourHand.imageResId, 2));
			
			TextView nameTextView = (TextView) v.findViewById(R.id.textName);
			nameTextView.setText(hourHand.nameResId);

			return v;
		}
	}
	
    public void updateHourHand(HOUR_HAND_ITEM imageCode) {
    	if (this.widgetData == null) {
            return;
        }
        
        AbsObjectData data = this.widgetData.getFocusData();
        // Only analog clock data has an hour hand; any other focused object is ignored.
        if (data instanceof AnalogClockData) {
            if (HOUR_HAND_ITEM.HAND_ADD.equals(imageCode)) {
                // The imported image is cropped to at most 800 by 800; cancelling leaves the
                // current hand unchanged.
                ResourceUtil.requestChoicePhotoFromAlbumAndCrop(new ResourceUtil.ChoicePhotoListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onChoicePhoto(Bitmap bitmap) {
                        ((AnalogClockData) data).setHourHand(bitmap);
                        // The preview must be invalidated after the bitmap changes, and preview is
                        // set only by init.
                        preview.invalidate();
                    }

                    @Override
                    public int getMaxWidth() {
                        return 800;
                    }

                    @Override
                    public int getMaxHeight() {
                        return 800;
                    }
                });
            } else {
                // Bundled hands are loaded without scaling, so the stored bitmap keeps the
                // drawable's own pixel size.
                Bitmap imageBitmap = ResourceUtil.getNoScaledBitmap(imageCode.imageResId);
                ((AnalogClockData) data).setHourHand(imageBitmap);
                preview.invalidate();
            }
        }
	}
	
	@Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
        this.preview = preview;
    }

    @Override
    public void updateFocusData() {
        
    }

	/**
	 * Each entry pairs the drawable used both for the grid preview and as the hand bitmap with the
	 * string shown under it.
	 */
	public enum HOUR_HAND_ITEM {
		HAND_ADD(R.drawable.add, R.string.importing_image),
		HAND_REMOVE(R.drawable.transparent_bg, R.string.set_transparent),
		HAND_REMOVE_REAL(R.drawable.empty, R.string.set_transparent),
		HAND0(R.drawable.hour_hand1, R.string.hourhand1),
		HAND1(R.drawable.hour_hand2, R.string.hourhand2),
		HAND2(R.drawable.hour_hand3, R.string.hourhand3),
		HAND3(R.drawable.hour_hand4, R.string.hourhand4),
		HAND4(R.drawable.hour_hand5, R.string.hourhand5),
		HAND5(R.drawable.hour_hand6, R.string.hourhand6),
		HAND6(R.drawable.hour_hand7, R.string.hourhand7),
		HAND7(R.drawable.hour_hand8, R.string.hourhand8),
		HAND8(R.drawable.hour_hand9, R.string.hourhand9),
		HAND9(R.drawable.hour_hand10, R.string.hourhand10),
		HAND10(R.drawable.hour_hand11, R.string.hourhand11),
		HAND11(R.drawable.hour_hand12, R.string.hourhand12),
		HAND12(R.drawable.hour_hand13, R.string.hourhand13),
		HAND13(R.drawable.hour_hand14, R.string.hourhand14),
		HAND14(R.drawable.hour_hand15, R.string.hourhand15),
		HAND15(R.drawable.hour_hand16, R.string.hourhand16),
		HAND16(R.drawable.hour_hand17, R.string.hourhand17),
		HAND17(R.drawable.hour_hand18, R.string.hourhand18),
		HAND18(R.drawable.hour_hand19, R.string.hourhand19),
		HAND19(R.drawable.hour_hand20, R.string.hourhand20),
		HAND20(R.drawable.hour_hand21, R.string.hourhand21),
		HAND21(R.drawable.hour_hand22, R.string.hourhand22),
		HAND22(R.drawable.hour_hand23, R.string.hourhand23),
		HAND23(R.drawable.hour_hand24, R.string.hourhand24),
		HAND24(R.drawable.hour_hand25, R.string.hourhand25),
		HAND25(R.drawable.hour_hand26, R.string.hourhand26),
		HAND26(R.drawable.hour_hand27, R.string.hourhand27),
		HAND27(R.drawable.hour_hand28, R.string.hourhand28),
		HAND28(R.drawable.hour_hand29, R.string.hourhand29),
		HAND29(R.drawable.hour_hand30, R.string.hourhand30);
		
        public final int imageResId;
        public final int nameResId;

        HOUR_HAND_ITEM(int imageResId, int message) {
            this.imageResId = imageResId;
            this.nameResId = message;
        }
        
		/**
		 * Grid order follows this array. It leaves out HAND_REMOVE_REAL, which is reached only by
		 * replacing HAND_REMOVE in the click listener.
		 */
		public static final HOUR_HAND_ITEM[] LIST = {
			HAND_ADD, HAND_REMOVE,
			HAND0, HAND1, HAND2, HAND3, HAND4, HAND5, HAND6,
			HAND7, HAND8, HAND9, HAND10, HAND11, HAND12,
			HAND13, HAND14, HAND15, HAND16, HAND17, HAND18,
			HAND19, HAND20, HAND21, HAND22, HAND23, HAND24,
			HAND25, HAND26, HAND27, HAND28, HAND29,
			};
	}
}
