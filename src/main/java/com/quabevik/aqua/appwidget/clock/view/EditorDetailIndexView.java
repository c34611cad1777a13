/*
 * Shows a grid of dial-index choices and applies the tapped one to the focused analog clock.
 * IndexAdapter renders each entry of INDEX_ITEM.LIST as a thumbnail and a name, and tags the cell
 * with its item. The click listener reads that tag and passes it to updateIndex. Built-in choices
 * are applied at once from their drawable, while the add cell opens an album picker and applies
 * the cropped bitmap in its callback. init(WidgetData, PreviewWidgetView) must run first, since
 * updateIndex returns early while widgetData is null.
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

public class EditorDetailIndexView extends GridView implements EditorSubView {
	private WidgetData widgetData;
	private PreviewWidgetView preview;
	
	public enum INDEX_ITEM {
		INDEX_ADD(R.drawable.add, R.string.importing_image),
		INDEX_REMOVE(R.drawable.transparent_bg, R.string.set_transparent),
		INDEX_REMOVE_REAL(R.drawable.empty, R.string.set_transparent),
		INDEX0(R.drawable.index1, R.string.index1),
		INDEX1(R.drawable.index2, R.string.index2),
		INDEX2(R.drawable.index3, R.string.index3),
		INDEX3(R.drawable.index4, R.string.index4),
		INDEX4(R.drawable.index5, R.string.index5),
		;

		public final int imageResId;
		public final int nameResId;

		INDEX_ITEM(int imageResId, int nameResId) {
			this.imageResId = imageResId;
			this.nameResId = nameResId;
		}

        /**
         * Grid order, seven cells: position 0 is INDEX_ADD, 1 is INDEX_REMOVE, and 2 to 6 are
         * INDEX0 to INDEX4. INDEX_REMOVE_REAL is left out and is only reached through the click
         * listener's substitution.
         */
        public final static INDEX_ITEM[] LIST = {
            INDEX_ADD,
            INDEX_REMOVE,
            INDEX0,
            INDEX1,
            INDEX2,
            INDEX3,
            INDEX4
        };
	}
	
	private class IndexAdapter extends ArrayAdapter<INDEX_ITEM> {
		public IndexAdapter(Context context) {
			// Resource id 0 works here because getView inflates its own layout.
			super(context, 0, INDEX_ITEM.LIST);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.style_grid_item, parent, false);
			
			INDEX_ITEM item = getItem(position);
			// The tag lets the click listener recover the item from the clicked view.
			convertView.setTag(item);

			ImageView preview = (ImageView) convertView.findViewById(R.id.preview);
			preview.setImageBitmap(ResourceUtil.decodeSampledBitmapFromResource(preview, item.imageResId, 2));

			TextView name = (TextView) convertView.findViewById(R.id.textName);
			name.setText(item.nameResId);

			return convertView;
		}
	}

	public EditorDetailIndexView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditorDetailIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailIndexView(Context context) {
		super(context);
		init();
	}
	
	protected void onFinishInflate() {
		setAdapter(new IndexAdapter(getContext()));
		
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Object tag = view.getTag();
				if (tag != null && tag instanceof INDEX_ITEM) {
					INDEX_ITEM item = (INDEX_ITEM) tag;
					// The grid shows a transparency pattern, but the empty image is what gets applied
					if (item == INDEX_ITEM.INDEX_REMOVE)
						item = INDEX_ITEM.INDEX_REMOVE_REAL;
					
					updateIndex(item);
				}
			}
		});
	}
	
	/**
	 * Ignored when the focused object is not an AnalogClockData. Because this method is public, a
	 * caller that passes INDEX_REMOVE directly gets the transparency-pattern drawable applied, not
	 * the empty one.
	 */
	public void updateIndex(final INDEX_ITEM item) {
		if (widgetData == null) 
			return;
		
		AbsObjectData data = widgetData.getFocusData();
		if (data instanceof AnalogClockData) {
			
			// INDEX_ADD's own drawable is only a grid thumbnail; the clock's index changes later,
			// in onChoicePhoto, and not at all on cancel.
			if (INDEX_ITEM.INDEX_ADD.equals(item)) {
				ResourceUtil.ChoicePhotoListener listener = new ResourceUtil.ChoicePhotoListener() {
					@Override
					public void onChoicePhoto(Bitmap bitmap) {
						( (AnalogClockData) data).setIndex(bitmap);
						
						preview.invalidate();
					}
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public int getMaxWidth() {
						// Crop limits for an imported index image: 800 by 800.
						return 800;
					}
					
					@Override
					public int getMaxHeight() {
						return 800;
					}
				};
				
				ResourceUtil.requestChoicePhotoFromAlbumAndCrop(listener);
			} else {
				// Every other item, including INDEX_REMOVE_REAL, applies its own drawable right
				// away.
				Bitmap bitmap = ResourceUtil.getNoScaledBitmap(item.imageResId);
				( (AnalogClockData) data).setIndex(bitmap);
				preview.invalidate();
			}
		} 
	}
	
	@Override
	public void updateFocusData() {
		
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView previewView) {
		this.widgetData = widgetData;
		this.preview = previewView;
	}

	private void init() {
		
	}
}
