/*
 * Shows a grid of eight fill styles, each a thumbnail and a label, and applies the tapped style's
 * bitmap to the widget object that currently has focus. The adapter tags every cell with its enum
 * item, and the item click listener reads that tag back to find the chosen style. Taps do nothing
 * until init(WidgetData, PreviewWidgetView) has supplied the model and preview.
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
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFillStyle;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailStyleView extends GridView implements EditorSubView {
	
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	
	/**
	 * Rows come from SHAPE_STYLE_ITEM.LIST, so grid positions follow that array's order; the
	 * layout id 0 goes unused because getView inflates style_grid_item itself.
	 */
	private class StyleAdapter extends ArrayAdapter<SHAPE_STYLE_ITEM> {
		
		public StyleAdapter(Context context) {
			super(context, 0, SHAPE_STYLE_ITEM.LIST);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as given, so every field below is set again on each call,
			// not only when a cell is inflated.
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.style_grid_item, parent, false);
			
			final SHAPE_STYLE_ITEM item = getItem(position);
			// The click listener set in onFinishInflate reads this tag to learn which style a
			// tapped cell shows.
			convertView.setTag(item);
			
			ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.preview);
			thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Thumbnails go through the sampled decoder, while updateShapStyle loads the drawable
			// with ResourceUtil.getBitmap instead.
			thumbnailView.setImageBitmap(ResourceUtil.decodeSampledBitmapFromResource(thumbnailView, item.imageResId, 2));
			
			TextView textView = (TextView) convertView.findViewById(R.id.textName);
			textView.setText(item.nameResId);
			
			return convertView;
		}
	}
	
	/**
	 * Each style pairs a drawable, used both as the grid thumbnail and as the fill bitmap, with a
	 * string resource for its label.
	 */
	public enum SHAPE_STYLE_ITEM {
		STYLE0(R.drawable.style0, R.string.style_item_0),
		STYLE1(R.drawable.style1, R.string.style_item_1),
		STYLE2(R.drawable.style2, R.string.style_item_2),
		STYLE3(R.drawable.style3, R.string.style_item_3),
		STYLE4(R.drawable.style4, R.string.style_item_4),
		STYLE5(R.drawable.style5, R.string.style_item_5),
		STYLE6(R.drawable.style6, R.string.style_item_6),
		STYLE7(R.drawable.style7, R.string.style_item_7),
		;
		
		/**
		 * The constants appear here in declaration order, and a new style shows in the grid only
		 * once it is added to this array.
		 */
		public static final SHAPE_STYLE_ITEM[] LIST = new SHAPE_STYLE_ITEM[] {
			STYLE0,
			STYLE1,
			STYLE2,
			STYLE3,
			STYLE4,
			STYLE5,
			STYLE6,
			STYLE7,
			};
		
		public final int imageResId;
		public final int nameResId;
		
		SHAPE_STYLE_ITEM(int imageResId, int nameResId) {
			this.imageResId = imageResId;
			this.nameResId = nameResId;
		}
	}	
	
	
	public EditorDetailStyleView(Context context) {
		super(context);
		init();
	}

	public EditorDetailStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailStyleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onFinishInflate() {

		// Adapter and listener are attached once the children from the layout file have been
		// inflated.
		setAdapter(new StyleAdapter(getContext()));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Object objItem = view.getTag();
				
				if (objItem instanceof SHAPE_STYLE_ITEM) {
					SHAPE_STYLE_ITEM item = (SHAPE_STYLE_ITEM)objItem;
					updateShapStyle(item);
				}
			}
		});
	}
	
	/**
	 * If there is no model yet, or the focused object does not support a fill style, the tap is
	 * ignored and nothing redraws.
	 */
	public void updateShapStyle(final SHAPE_STYLE_ITEM item) {
		if (widgetData == null)
			return;
		
		final AbsObjectData focusData = widgetData.getFocusData();
		
		if (focusData instanceof EditableFillStyle) {
       		final Bitmap bitmap = ResourceUtil.getBitmap(item.imageResId);
       		
       		((EditableFillStyle)focusData).setBitmap(bitmap);
       		
       		// The preview comes from init along with widgetData, and invalidating it redraws the
       		// widget with the new bitmap.
       		preview.invalidate();
		}
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}
	
	private void init() {
		
	}
	
	@Override
	public void updateFocusData() {

	}

	
}
