/*
 * Grid picker for the play-state image of a focused MusicPlayPauseData, built the same way as the
 * pause picker but writing the play index and play bitmap. A tap on a cell reads its PLAY_ITEM tag
 * and passes through updateIcon. If an imported photo is current, it first shows a confirmation
 * dialog, then reaches requestIcon for bundled drawables or requestPhoto for an album import. Both
 * update the data, redraw the preview and move the checkmark held in selectedIndex.
 * updateFocusData reloads selectedIndex whenever another object gains focus, and the adapter is
 * created only after inflation, so the view needs to come from a layout.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.content.DialogInterface;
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
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;

public class EditorDetailMusicPlayView extends GridView implements EditorSubView {

	private WidgetData widgetData;
	private PreviewWidgetView preview;
	private ItemAdapter adapter;
	/**
	 * Last focused object seen, used to skip redundant reloads in updateFocusData.
	 */
	private AbsObjectData focusData;
	/**
	 * Holds the position across the asynchronous photo request.
	 */
	private int prevSelectedIndex = -1;
	/**
	 * Checked grid position, -1 when none; 0 corresponds to ITEM_ADD, meaning a custom photo is
	 * set.
	 */
	private int selectedIndex = -1;

	public EditorDetailMusicPlayView(Context context) {
		super(context);
		init();
	}

	public EditorDetailMusicPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditorDetailMusicPlayView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onFinishInflate() {
		// Built after inflation, not in the constructors, so a view created only in code has no
		// adapter or click handling.
		adapter = new ItemAdapter(getContext());
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Object obj = view.getTag();
				
				// Only cells carrying a PLAY_ITEM tag, which getView assigns, trigger a pick.
				if (obj instanceof PLAY_ITEM) {
					PLAY_ITEM item = (PLAY_ITEM) obj;
					updateIcon(item, position);
				}
			}
		});
	}
	
	private Boolean isSelectedPosition(int position) {
		if (selectedIndex == position) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Drops the click unless a MusicPlayPauseData is focused; the confirmed and direct paths
	 * dispatch identically, ITEM_ADD to a photo import and any other item to a bundled icon.
	 */
	public void updateIcon(final PLAY_ITEM curItem, final int position){
	    if (widgetData == null) 
	        return;
	    
	    final AbsObjectData data = widgetData.getFocusData();
		if (!(data instanceof MusicPlayPauseData))
			return;
		
		// a custom image is currently set: confirm before replacing it
		if(selectedIndex == 0 ){
			BuzzAlertDialog alertDialog = new BuzzAlertDialog(getContext());
			alertDialog.setTitle(ResourceUtil.getString(R.string.replace_image_title));
			if(PLAY_ITEM.ITEM_ADD.equals(curItem))
				alertDialog.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_image));
			else
				alertDialog.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_icon));

			// curItem, data and position are captured final at click time, so confirming later
			// applies to the object that was focused when the dialog was built.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(PLAY_ITEM.ITEM_ADD.equals(curItem))
						requestPhoto(data, position);
					else{
						requestIcon(curItem, data, position);	
					}			
				}
			} );
			
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
			// Cancel has a null listener, so dismissing leaves the data and checkmark untouched.
			alertDialog.show();
			
		}else{
			if(PLAY_ITEM.ITEM_ADD.equals(curItem))
				requestPhoto(data, position);
			else{
				requestIcon(curItem, data, position);	
			}	
		}
	}
	
	/**
	 * Example: tapping ITEM0 stores play index 1 and the unscaled music_play_01 bitmap, then
	 * refreshes the preview and grid.
	 */
	private void requestIcon(final PLAY_ITEM curItem, final AbsObjectData data, final int position){
		final Bitmap bitmap = ResourceUtil.getNoScaledBitmap(curItem.imageResId);
		MusicPlayPauseData musicPlayPauseData = (MusicPlayPauseData)data;
		// The play editor sets play status false; the pause editor sets it true.
		musicPlayPauseData.setPlayStatus(false);
		musicPlayPauseData.setPlayIconIndex(position);
		musicPlayPauseData.setPlay(bitmap);
		ResourceUtil.changeAndresizeImageData(bitmap, musicPlayPauseData);
		preview.invalidate();
		selectedIndex = position;
		adapter.notifyDataSetChanged();
	}
	
	private void requestPhoto(final AbsObjectData data, final int position) {
		// Stored in a field because the callback fires later and reads prevSelectedIndex, which is
		// always 0 here since only ITEM_ADD reaches this method.
		prevSelectedIndex = position;
		// The cropped photo is capped at 800 by 800 pixels; on success it becomes the play image
		// under index 0, and cancelling changes nothing.
		ResourceUtil.requestChoicePhotoFromAlbumAndCrop(new ResourceUtil.ChoicePhotoListener() {
			@Override
			public void onChoicePhoto(Bitmap bitmap) {
				MusicPlayPauseData musicPlayPauseData = (MusicPlayPauseData)data;
				musicPlayPauseData.setPlayStatus(false);
				musicPlayPauseData.setPlayIconIndex(prevSelectedIndex);
				musicPlayPauseData.setPlay(bitmap);
				ResourceUtil.changeAndresizeImageData(bitmap, musicPlayPauseData);
				
				selectedIndex = prevSelectedIndex;
				preview.invalidate();
				adapter.notifyDataSetChanged();
			}

			@Override
			public int getMaxWidth() {
				return 800;
			}

			@Override
			public int getMaxHeight() {
				return 800;
			}

			@Override
			public void onCancel() {
			}
		});
	}
	
	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
	    // Returns early until init has supplied the widget data.
	    if (widgetData == null) 
	        return;
	    
		AbsObjectData focusData = widgetData.getFocusData();
		// An unchanged non-null focus is skipped; a null focus resets the cache and touches
		// nothing else.
		if (focusData != null && this.focusData == focusData)
			return;
		
		this.focusData = focusData;
		if (focusData instanceof MusicPlayPauseData) {
			MusicPlayPauseData musicPlayPauseData = (MusicPlayPauseData) focusData;
			musicPlayPauseData.setPlayStatus(false);
			// Play index doubles as grid position, so the checkmark follows whatever was stored
			// earlier.
			selectedIndex = musicPlayPauseData.getPlayIconIndex();
			adapter.notifyDataSetChanged();
			preview.invalidate();
		}
	}

	/**
	 * Display order of the grid; a value's index in LIST is the play index written into the data.
	 */
	public static enum PLAY_ITEM {
		ITEM_ADD(R.drawable.add, R.string.importing_image),
		ITEM0(R.drawable.music_play_01, R.string.minutehand1),
		ITEM1(R.drawable.music_play_02, R.string.minutehand2),
		ITEM2(R.drawable.music_play_03, R.string.minutehand3),
		ITEM3(R.drawable.music_play_04, R.string.minutehand4),
		ITEM4(R.drawable.music_play_05, R.string.minutehand5),
		ITEM5(R.drawable.music_play_06, R.string.minutehand6),
		ITEM6(R.drawable.music_play_07, R.string.minutehand7),
		ITEM7(R.drawable.music_play_08, R.string.minutehand8),
		ITEM8(R.drawable.music_play_09, R.string.minutehand9),
		;
		public final int imageResId;
		public final int nameResId;

		private PLAY_ITEM(int imageResId, int nameResId) {
			this.imageResId = imageResId;
			this.nameResId = nameResId;
		}

		/**
		 * Adapter backing array; reordering it changes the meaning of indices already stored in
		 * data.
		 */
		public static final PLAY_ITEM[] LIST = {
			ITEM_ADD, 
			ITEM0, ITEM1, ITEM2, ITEM3, ITEM4, ITEM5, ITEM6, ITEM7, ITEM8};
	}

	private class ItemAdapter extends ArrayAdapter<PLAY_ITEM> {

		public ItemAdapter(Context context) {
			super(context, 0, PLAY_ITEM.LIST);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells get every field rebound, including the tag that the click listener
			// reads.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.style_grid_item_check, parent, false);
			}

			PLAY_ITEM item = getItem(position);
			convertView.setTag(item);

			ImageView preview = (ImageView) convertView.findViewById(R.id.preview);
			// Thumbnails use the sampling decoder on each bind; the applied image uses the
			// unscaled loader.
			preview.setImageBitmap(ResourceUtil.decodeSampledBitmapFromResource(preview, item.imageResId, 2));

			View itemChecked = convertView.findViewById(R.id.itemChecked);
			if(isSelectedPosition(position)==true){
				itemChecked.setVisibility(View.VISIBLE);
			}
			else{
				// INVISIBLE keeps the checkmark's space so all cells stay the same size.
				itemChecked.setVisibility(View.INVISIBLE);
			}
			
			TextView name = (TextView) convertView.findViewById(R.id.textName);
			name.setText(item.nameResId);

			return convertView;
		}
	}

	private void init() {
	}
}
