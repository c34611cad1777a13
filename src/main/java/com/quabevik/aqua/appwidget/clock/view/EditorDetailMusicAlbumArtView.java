/*
 * Lets the user pick the background image of the focused MusicAlbumArtData from a grid whose first
 * cell imports a photo and whose other cells are built-in drawables. A click goes through
 * updateAlbumArt, which asks for confirmation first when the current choice is an imported photo
 * (grid position 0). It then either starts the album pick-and-crop flow via requestPhoto or
 * applies a drawable via requestIcon. Both paths store the grid position as the data's icon
 * background index and the bitmap as its icon background, recycle a replaced imported photo,
 * redraw the preview and move the grid checkmark. The editor must call init before clicks or focus
 * updates, and updateFocusData re-reads the stored index when the focused object changes.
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
import com.quabevik.aqua.appwidget.clock.model.object.MusicAlbumArtData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;

public class EditorDetailMusicAlbumArtView extends GridView implements EditorSubView {
	
    private WidgetData widgetData;
    private PreviewWidgetView preview;
    private ItemAdapter adapter;
    private AbsObjectData focusData;
    /**
     * Grid position of a photo import in progress, kept so the asynchronous photo callback can
     * store it; set only in requestPhoto.
     */
    private int prevSelectedIndex = -1;
    /**
     * Grid position shown with a checkmark, and also the test for whether an imported photo is in
     * use (value 0); -1 means nothing is selected yet.
     */
    private int selectedIndex = -1;

    public EditorDetailMusicAlbumArtView(Context context) {
        super(context);
        init();
    }

    public EditorDetailMusicAlbumArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorDetailMusicAlbumArtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate() {
        // The adapter is created here rather than in the constructors, so every
        // notifyDataSetChanged call assumes inflation has finished.
        adapter = new ItemAdapter(getContext());
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long row) {
                // getView tags each cell with its enum constant, so the tag identifies the clicked
                // item and pos is its index in ALBUM_ART_ITEM.LIST.
                Object obj = view.getTag();
                if(obj instanceof ALBUM_ART_ITEM) {
                	ALBUM_ART_ITEM item = (ALBUM_ART_ITEM)obj;
                	updateAlbumArt(item, pos);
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
    
    private void updateAlbumArt(final ALBUM_ART_ITEM curItem, final int curPos){
    	if (widgetData == null)
    		return;

		// Nothing changes unless the focused object is MusicAlbumArtData, though the grid is still
		// refreshed at the end.
		final AbsObjectData data = widgetData.getFocusData();
		if(data instanceof MusicAlbumArtData){
			if(selectedIndex == 0){	//이전에 이미지 첨부 했었으면.
				BuzzAlertDialog dialog = new BuzzAlertDialog(getContext());
				dialog.setTitle(ResourceUtil.getString(R.string.replace_image_title));
				
				if(ALBUM_ART_ITEM.ITEM_ADD.equals(curItem)){
					dialog.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_image));
				}else{
					dialog.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_icon));
				}
				// Only the positive button continues; cancel leaves the existing image and index
				// untouched.
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {            
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(ALBUM_ART_ITEM.ITEM_ADD.equals(curItem)){
							requestPhoto(data, curPos);
						}else{
							requestIcon(curItem, data, curPos);
						}
					}
				});
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener)null);        
				dialog.show();
			} else { //이전에 이미지를 첨부 한적이 없으면.
				if(ALBUM_ART_ITEM.ITEM_ADD.equals(curItem)){
					requestPhoto(data, curPos);
				}else{
					requestIcon(curItem, data, curPos);
				}
			}
		}
    	// Refreshes right away; the photo path refreshes again from its callback once a picture
    	// arrives.
    	adapter.notifyDataSetChanged();
    }
    
    private void requestIcon(ALBUM_ART_ITEM curItem, AbsObjectData data, int selectedPos){
		// Example: clicking ITEM2 at position 3 loads music_albumart_03 unscaled, stores index 3
		// with that bitmap, and moves the checkmark to cell 3.
		Bitmap bm = ResourceUtil.getNoScaledBitmap(curItem.imageResId);
		MusicAlbumArtData obj = (MusicAlbumArtData)data;
		ResourceUtil.changeAndresizeImageData(bm,obj);
		
		// Must run before setIconBgIndex, because it reads the stored index to decide whether the
		// old bitmap was an imported photo; after the update it would test the new position
		// instead.
		prevIconBgRecycle(obj);
		obj.setIconBgIndex(selectedPos);
		obj.setIconBg(bm);
        preview.invalidate();
        this.selectedIndex = selectedPos;
        adapter.notifyDataSetChanged();
    }
    private void requestPhoto(final AbsObjectData data, final int selectedPos){
    	// Stashed in a field because the listener fires later, after the user has picked and
    	// cropped a photo.
    	prevSelectedIndex = selectedPos;
    	ResourceUtil.requestChoicePhotoFromAlbumAndCrop(new ResourceUtil.ChoicePhotoListener(){
			@Override
			public void onChoicePhoto(Bitmap bitmap) {
				MusicAlbumArtData obj = (MusicAlbumArtData)data;
				Bitmap bm = bitmap;
				// A result wider than 400 pixels is replaced by a 400x400 copy and the original is
				// recycled; an 800x800 crop becomes 400x400, while a 300-pixel-wide one passes
				// through unchanged.
				if (bm != null && bm.getWidth() > 400) {
					bm = Bitmap.createScaledBitmap(bm, 400, 400, true);//RATIO 1 : 1
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmap = bm;
				}
				// Recycles the earlier imported photo, if index 0 was stored, before the new
				// bitmap replaces it.
				prevIconBgRecycle(obj);
				obj.setIconBgIndex(prevSelectedIndex);
				obj.setIconBg(bitmap);
				ResourceUtil.changeAndresizeImageData(bitmap,obj);
				selectedIndex = prevSelectedIndex;
                preview.invalidate();
                adapter.notifyDataSetChanged();
			}

			@Override
			public int getMaxHeight() {
				// These 800-pixel bounds are what the listener reports to ResourceUtil as the
				// maximum size of the chosen photo.
				return 800;
			}

			@Override
			public int getMaxWidth() {
				return 800;
			}

			// Cancelling the picker leaves the data, index and checkmark as they were.
			@Override
			public void onCancel() {
			}
    	}, true);
    }
    private void prevIconBgRecycle(MusicAlbumArtData obj) {
        // Only position 0 marks the bitmap as coming from the photo picker; bitmaps of built-in
        // icons are left alone.
        if (obj.getIconBgIndex() == 0) {
            Bitmap bm = obj.getIconBg();
            if (bm != null)
                bm.recycle();
        }
    }
    
    /**
     * Grid entries in display order; ITEM_ADD has to stay first because index 0 is what the code
     * treats as an imported photo.
     */
    public enum ALBUM_ART_ITEM {
        ITEM_ADD(R.drawable.add, R.string.importing_image), 
        ITEM0(R.drawable.music_albumart_01, R.string.minutehand1),
        ITEM1(R.drawable.music_albumart_02, R.string.minutehand2),
        ITEM2(R.drawable.music_albumart_03, R.string.minutehand3),
        ITEM3(R.drawable.music_albumart_04, R.string.minutehand4),
        ITEM4(R.drawable.music_albumart_05, R.string.minutehand5),
        ITEM5(R.drawable.music_albumart_06, R.string.minutehand6),
        ITEM6(R.drawable.music_albumart_07, R.string.minutehand7);

        ALBUM_ART_ITEM(int imageId, int name) {
            this.imageResId = imageId;
            this.nameResId = name;
        }

        public final int imageResId;
        public final int nameResId;

        /**
         * Backs the adapter, so an entry's index here is the position stored as the icon
         * background index.
         */
        public static final ALBUM_ART_ITEM LIST[] = {
        	ITEM_ADD, ITEM0, ITEM1, ITEM2, ITEM3, ITEM4, ITEM5, ITEM6
        };
    }
    // [END CLASS] ITEM
    private class ItemAdapter extends ArrayAdapter<ALBUM_ART_ITEM> {
        public ItemAdapter(Context context) {
            super(context, 0, ALBUM_ART_ITEM.LIST);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is offered and inflates a new one only otherwise.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.style_grid_item_check, parent, false);

            ALBUM_ART_ITEM item = getItem(position);
            convertView.setTag(item);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.preview);
            imageView.setImageBitmap(ResourceUtil.decodeSampledBitmapFromResource(imageView, item.imageResId, 2));

            View itemChecked = convertView.findViewById(R.id.itemChecked);
            // Both branches are needed because a reused cell may still show the checkmark from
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
        // Reads the widgetData set by init, so init must run first; re-focusing the same non-null
        // object returns early and keeps the current checkmark.
        AbsObjectData obj = widgetData.getFocusData();
        if(obj != null && this.focusData == obj)
            return;

        this.focusData = obj;

        // Restores the checkmark from the stored index; for example, an object saved with index 4
        // checks the ITEM3 cell.
        if (obj instanceof MusicAlbumArtData) {
		   this.selectedIndex = ((MusicAlbumArtData)obj).getIconBgIndex();
		   adapter.notifyDataSetChanged();
		}
    }
}
