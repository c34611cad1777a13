/*
 * Lets the user pick the icon of the focused MusicNextData from a grid whose first cell imports a
 * photo and whose other cells are built-in drawables. A click goes through updateIcon, which asks
 * for confirmation when the current choice is an imported photo (grid position 0). It then applies
 * either a drawable via requestIcon or a picked and cropped photo via requestPhoto. Both paths
 * store the grid position as the data's icon index and the bitmap as its icon, redraw the preview
 * and move the grid checkmark. init must be called before clicks or focus updates take effect, and
 * updateFocusData re-reads the stored index when the focused object changes.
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
import com.quabevik.aqua.appwidget.clock.model.object.MusicNextData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;

public class EditorDetailMusicNextView extends GridView implements EditorSubView {
	
    private WidgetData widgetData;
    private PreviewWidgetView preview;
    private ItemAdapter adapter;
    private AbsObjectData focusData;
    /**
     * Holds the clicked position while the photo picker runs, for use in its callback.
     */
    private int prevSelectedIndex = -1;
    /**
     * Checked grid position; 0 means an imported photo is in use and -1 that nothing is selected.
     */
    private int selectedIndex = -1;

    public EditorDetailMusicNextView(Context context) {
        super(context);
        init();
    }

    public EditorDetailMusicNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorDetailMusicNextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate() {
        adapter = new ItemAdapter(getContext());
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long row) {
                // Each cell carries its PREV_ITEM as its tag (set in getView), and pos is its
                // index in PREV_ITEM.LIST.
                Object obj = view.getTag();
                if(obj instanceof PREV_ITEM) {
                	PREV_ITEM item = (PREV_ITEM)obj;
                	updateIcon(item, pos);
                }
            }
        });
    }

    private Boolean isSelectedPosition(int pos){
    	if(selectedIndex == pos){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * Public, so it can be called directly as well as from the grid click; it returns without
     * effect before init or when the focused object isn't MusicNextData.
     */
    public void updateIcon(final PREV_ITEM curItem, final int curPos){
    	if (widgetData == null)
    		return;

		final AbsObjectData data = widgetData.getFocusData();
		if(data instanceof MusicNextData){
			if(selectedIndex == 0){	//이전에 이미지 첨부 했었으면.
				// Replacing an imported photo goes through this dialog; only OK proceeds, while
				// cancel keeps the photo and index.
				BuzzAlertDialog dialog = new BuzzAlertDialog(getContext());
				dialog.setTitle(ResourceUtil.getString(R.string.replace_image_title));
				
				if(PREV_ITEM.ITEM_ADD.equals(curItem)){
					dialog.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_image));
				}else{
					dialog.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_icon));
				}
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {            
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(PREV_ITEM.ITEM_ADD.equals(curItem)){
							requestPhoto(data, curPos);
						}else{
							requestIcon(curItem, data, curPos);
						}
					}
				});
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener)null);        
				dialog.show();
			} else { //이전에 이미지를 첨부 한적이 없으면.
				if(PREV_ITEM.ITEM_ADD.equals(curItem)){
					requestPhoto(data, curPos);
				}else{
					requestIcon(curItem, data, curPos);
				}
			}
		}
    }
    
    private void requestIcon(PREV_ITEM curItem, AbsObjectData data, int selectedPos){
		// Example: ITEM4 at position 5 loads music_next_05 unscaled and stores index 5 with that
		// bitmap, moving the checkmark to cell 5.
		Bitmap bm = ResourceUtil.getNoScaledBitmap(curItem.imageResId);
		MusicNextData obj = (MusicNextData)data;
		obj.setIconIndex(selectedPos);
		obj.setIcon(bm);
		ResourceUtil.changeAndresizeImageData(bm,obj);
		preview.invalidate();
		this.selectedIndex = selectedPos;
		adapter.notifyDataSetChanged();
    }
    private void requestPhoto(final AbsObjectData data, final int selectedPos){
    	// Kept in a field because the picked photo arrives asynchronously.
    	prevSelectedIndex = selectedPos;
    	ResourceUtil.requestChoicePhotoFromAlbumAndCrop(new ResourceUtil.ChoicePhotoListener(){
			@Override
			public void onChoicePhoto(Bitmap bitmap) {
				// The picked bitmap is stored exactly as delivered by ResourceUtil, with no
				// further scaling here.
				MusicNextData obj = (MusicNextData)data;
				obj.setIconIndex(prevSelectedIndex);
				obj.setIcon(bitmap);
				ResourceUtil.changeAndresizeImageData(bitmap,obj);
				// The checkmark moves only once a photo actually arrives; on this path updateIcon
				// itself does not refresh the grid.
				selectedIndex = prevSelectedIndex;
				preview.invalidate();
				adapter.notifyDataSetChanged();
			}

			@Override
			public int getMaxHeight() {
				// The listener reports 800 pixels to ResourceUtil as the maximum height and width.
				return 800;
			}

			@Override
			public int getMaxWidth() {
				return 800;
			}

			// Cancelling leaves the icon, index and checkmark unchanged.
			@Override
			public void onCancel() {
			}
    	});
    }

    /**
     * Grid entries in display order; ITEM_ADD stays first because position 0 is treated as an
     * imported photo.
     */
    public enum PREV_ITEM {
        ITEM_ADD(R.drawable.add, R.string.importing_image), 
        ITEM0(R.drawable.music_next_01, R.string.minutehand1),
        ITEM1(R.drawable.music_next_02, R.string.minutehand2),
        ITEM2(R.drawable.music_next_03, R.string.minutehand3),
        ITEM3(R.drawable.music_next_04, R.string.minutehand4),
        ITEM4(R.drawable.music_next_05, R.string.minutehand5),
        ITEM5(R.drawable.music_next_06, R.string.minutehand6),
        ITEM6(R.drawable.music_next_07, R.string.minutehand7),
        ITEM7(R.drawable.music_next_08, R.string.minutehand8),
        ITEM8(R.drawable.music_next_09, R.string.minutehand9);

        PREV_ITEM(int imageId, int name) {
            this.imageResId = imageId;
            this.nameResId = name;
        }

        public final int imageResId;
        public final int nameResId;

        /**
         * Backs the adapter, so an index here is the value stored as the icon index; ten entries
         * cover positions 0 to 9.
         */
        public static final PREV_ITEM LIST[] = {
        	ITEM_ADD, ITEM0, ITEM1, ITEM2, ITEM3, ITEM4, ITEM5, ITEM6, ITEM7, ITEM8
        };
    }
    // [END CLASS] ITEM
    private class ItemAdapter extends ArrayAdapter<PREV_ITEM> {
        public ItemAdapter(Context context) {
            super(context, 0, PREV_ITEM.LIST);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is offered and inflates a new one only otherwise.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.style_grid_item_check, parent, false);

            PREV_ITEM item = getItem(position);
            convertView.setTag(item);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.preview);
            imageView.setImageBitmap(ResourceUtil.decodeSampledBitmapFromResource(imageView, item.imageResId, 2));

            View itemChecked = convertView.findViewById(R.id.itemChecked);
            // GONE has to be set explicitly, since a reused cell may carry the checkmark of
            // another position.
            if(isSelectedPosition(position)){
            	itemChecked.setVisibility(View.VISIBLE);
            } else {
            	itemChecked.setVisibility(View.GONE);
            }
            
            TextView tvName = (TextView) convertView.findViewById(R.id.textName);
            tvName.setText(item.nameResId);
            
            return convertView;            
        }
    }
	
    private void init() {
    }

    @Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
        this.preview = preview;
    }

    @Override
    public void updateFocusData() {
        // Reads the widgetData from init, so init must come first; the same non-null focused
        // object returns early and keeps the checkmark.
        AbsObjectData obj = widgetData.getFocusData();
        if(obj != null && this.focusData == obj)
            return;

        this.focusData = obj;

		// Restores the checkmark from the saved index; for example, 9 checks the ITEM8 cell.
		if (obj instanceof MusicNextData) {
			this.selectedIndex = ((MusicNextData)obj).getIconIndex();
			adapter.notifyDataSetChanged();
		}
    }
}
