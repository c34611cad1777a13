/*
 * Shows a grid of bundled preview images plus an import entry, and applies the tapped one to the
 * focused MusicPrevData object. onFinishInflate attaches ItemAdapter and a click listener. The
 * listener reads the PREV_ITEM from the tapped cell's tag and passes it, with its grid position,
 * to updateIcon. Taps only take effect after init has supplied the widget data and the preview,
 * which is redrawn after each change. The selected position is shared by the click path,
 * updateFocusData and the adapter, which draws a check mark on that one cell; the import entry
 * branches into photo picking, and replacing an imported image asks for confirmation first.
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
import com.quabevik.aqua.appwidget.clock.model.object.MusicPrevData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;

public class EditorDetailMusicPrevView extends GridView implements EditorSubView {
    /**
     * Grid entries, each pairing a drawable shown as the cell image with a string resource shown
     * as its label. ITEM_ADD is not applied as a bundled image; choosing it starts photo import
     * instead.
     */
    public static enum PREV_ITEM {
        ITEM_ADD(R.drawable.add, R.string.importing_image),
        ITEM0(R.drawable.music_prev_01, R.string.minutehand1),
        ITEM1(R.drawable.music_prev_02, R.string.minutehand2),
        ITEM2(R.drawable.music_prev_03, R.string.minutehand3),
        ITEM3(R.drawable.music_prev_04, R.string.minutehand4),
        ITEM4(R.drawable.music_prev_05, R.string.minutehand5),
        ITEM5(R.drawable.music_prev_06, R.string.minutehand6),
        ITEM6(R.drawable.music_prev_07, R.string.minutehand7),
        ITEM7(R.drawable.music_prev_08, R.string.minutehand8),
        ITEM8(R.drawable.music_prev_09, R.string.minutehand9);

                /**
                 * Adapter order: a grid position is an index into this array, and that same index
                 * is what gets stored as the icon index on MusicPrevData. So position 0 means the
                 * imported photo and 1 to 9 the bundled images, and reordering the array would
                 * change what stored icon indices point to.
                 */
                public static final PREV_ITEM[] LIST = new PREV_ITEM[]{ITEM_ADD, ITEM0, ITEM1,
                                ITEM2, ITEM3, ITEM4, ITEM5, ITEM6, ITEM7, ITEM8};

                public final int imageResId;
                public final int nameResId;

                PREV_ITEM(int imageResId, int nameResId) {
                        this.imageResId = imageResId;
                        this.nameResId = nameResId;
                }
        }

        /**
         * Created in onFinishInflate; it reads selectedIndex through isSelectedPosition when
         * binding each cell.
         */
        private ItemAdapter adapter;
        
        private WidgetData widgetData;
        /**
         * Focused object last synced by updateFocusData, used only to skip repeat syncs.
         */
        private AbsObjectData focusData;
        private PreviewWidgetView preview;
        
        /**
         * Grid position of a pending photo import, kept in a field so the asynchronous picker
         * callback can apply it.
         */
        private int prevSelectedIndex = -1;
        /**
         * Position showing the check mark; -1 matches no position, so no cell is checked until
         * updateFocusData or a pick sets it.
         */
        private int selectedIndex = -1;

        public EditorDetailMusicPrevView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                init();
        }

        

        public EditorDetailMusicPrevView(Context context, AttributeSet attrs) {
                super(context, attrs);
                init();
        }



        public EditorDetailMusicPrevView(Context context) {
                super(context);
                init();
        }
        
        private void init() {
                
        }



        @Override
        protected void onFinishInflate() {
                // Adapter and listener are set up once inflation finishes, so the grid only
                // responds to taps from then on.
                adapter = new ItemAdapter(getContext());
                setAdapter(adapter);
                setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Cells carry their PREV_ITEM as the view tag (set in
                        // ItemAdapter.getView); the instanceof check also ignores a null tag.
                        Object tag = view.getTag();
                        if (tag instanceof PREV_ITEM) 
                        {
                            final PREV_ITEM curItem = (PREV_ITEM) tag;
                            updateIcon(curItem, position);
                        }
                    }
                });
        }
        
        /**
         * Compares against the current selectedIndex field, so the result changes as soon as a
         * pick or focus sync updates it.
         */
        private Boolean isSelectedPosition(int position) {
                if(selectedIndex == position)
                        return true;
                
                return false;
        }



        /**
         * The parameter selectedIndex is the tapped grid position and shadows the field;
         * this.selectedIndex is the position currently checked. Nothing happens before init or
         * when the focused object is not MusicPrevData.
         */
        public void updateIcon(final PREV_ITEM curItem, final int selectedIndex) {
                if(widgetData == null)
                        return;
                
                AbsObjectData data = widgetData.getFocusData();
                if(data instanceof MusicPrevData) {
                    // Index 0 is the imported image; replacing it needs confirmation
                    if(this.selectedIndex == 0) {
                        BuzzAlertDialog alertDialog = new BuzzAlertDialog(getContext());
                        alertDialog.setTitle(ResourceUtil.getString(R.string.replace_image_title));
                        if(PREV_ITEM.ITEM_ADD.equals(curItem)) 
                            alertDialog.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_image));
                        else
                            alertDialog.setMessage(ResourceUtil.getString(R.string.delete_current_image_and_replace_icon));
                        
                        // Confirming runs the same branch as the unconfirmed path below: ITEM_ADD
                        // opens photo import, and any other item applies its bundled drawable.
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(PREV_ITEM.ITEM_ADD.equals(curItem)) 
                                    requestPhoto(data, selectedIndex);
                                else
                                    requestIcon(curItem, data, selectedIndex);
                            }
                        });

                        // The negative button has no listener, so cancelling leaves the model and
                        // the selection untouched.
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener)null);
                 
                        alertDialog.show();
                    } else {
                        // Example: with position 3 checked, tapping position 5 (ITEM4) applies
                        // music_prev_05 straight away and moves the check mark to 5.
                        if(PREV_ITEM.ITEM_ADD.equals(curItem))
                            requestPhoto(data, selectedIndex);
                        else
                            requestIcon(curItem, data, selectedIndex);
                    }
                }
        }
        
        /**
         * Loads the drawable unscaled, records the grid position as the icon index and the bitmap
         * as the icon, then passes both to ResourceUtil.changeAndresizeImageData. selectedIndex is
         * set before notifyDataSetChanged so the rebind moves the check mark to the new cell.
         */
        private void requestIcon(PREV_ITEM item, AbsObjectData data, int index) {
                Bitmap bitmap = ResourceUtil.getNoScaledBitmap(item.imageResId);
                MusicPrevData prevData = (MusicPrevData)data;
                prevData.setIconIndex(index);
                prevData.setIcon(bitmap);
                ResourceUtil.changeAndresizeImageData(bitmap, prevData);
                preview.invalidate();
                selectedIndex = index;
                adapter.notifyDataSetChanged();
        }
        
        /**
         * The selection is not moved here; it only changes in onChoicePhoto, so a cancelled pick
         * (onCancel does nothing) keeps the old check mark and image.
         */
        private void requestPhoto(final AbsObjectData data, int selectedIndex) {
                prevSelectedIndex = selectedIndex;
                ResourceUtil.requestChoicePhotoFromAlbumAndCrop(new ResourceUtil.ChoicePhotoListener() {
                        @Override
                        public void onChoicePhoto(Bitmap bitmap) {
                                MusicPrevData prevData = (MusicPrevData)data;
                                // Reads the field rather than the method parameter, so the most
                                // recent requestPhoto call decides the stored index.
                                prevData.setIconIndex(prevSelectedIndex);
                                prevData.setIcon(bitmap);
                                ResourceUtil.changeAndresizeImageData(bitmap, prevData);
                                EditorDetailMusicPrevView.this.selectedIndex = prevSelectedIndex;
                                preview.invalidate();
                                adapter.notifyDataSetChanged();
                        }
                        @Override
                        public void onCancel() {
                        }
                        @Override
                        public int getMaxWidth() {
                                // Both bounds handed to ResourceUtil's picker are 800.
                                return 800;
                        }
                        @Override
                        public int getMaxHeight() {
                                return 800;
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
                // Returns early only when the same non-null object is still focused; a null focus
                // is recorded each time and leaves selectedIndex as it was.
                AbsObjectData focusData = widgetData.getFocusData();
                if (focusData != null && this.focusData == focusData)
                        return;

                this.focusData = focusData;
                
                // Only MusicPrevData carries an icon index; for other focused types the previous
                // check mark stays.
                if(focusData instanceof MusicPrevData) {
                        selectedIndex = ((MusicPrevData)focusData).getIconIndex();
                        adapter.notifyDataSetChanged();
                }
        }
        
        /**
         * Supplies one cell per PREV_ITEM.LIST entry. The layout resource given to ArrayAdapter is
         * 0 because getView inflates style_grid_item_check itself.
         */
        private class ItemAdapter extends ArrayAdapter<PREV_ITEM> {
                public ItemAdapter(Context context) {
                        super(context, 0, PREV_ITEM.LIST);
                }
                
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        // Recycled cells are reused as they are; every field below is rebound on
                        // each call, so a tag, image or check mark left from another position is
                        // overwritten.
                        if (convertView == null) {
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                convertView = inflater.inflate(R.layout.style_grid_item_check, parent, false);
                        }
                        
                        PREV_ITEM curItem = getItem(position);
                        
                        // The click listener in onFinishInflate depends on this tag to know which
                        // item was tapped.
                        convertView.setTag(curItem);
                        
                        ImageView image = (ImageView)convertView.findViewById(R.id.preview);
                        Bitmap bitmap = ResourceUtil.decodeSampledBitmapFromResource(image, curItem.imageResId, 2);
                        image.setImageBitmap(bitmap);
                        
                        View checkView = convertView.findViewById(R.id.itemChecked);
                        // INVISIBLE rather than GONE keeps the check mark's space, so cells keep
                        // the same layout whether or not they are selected.
                        if(isSelectedPosition(position)) 
                                checkView.setVisibility(VISIBLE);
                        else
                                checkView.setVisibility(INVISIBLE);
                        
                        TextView name = (TextView)convertView.findViewById(R.id.textName);
                        name.setText(curItem.nameResId);
                        
                        return convertView;
                }
        }
}
