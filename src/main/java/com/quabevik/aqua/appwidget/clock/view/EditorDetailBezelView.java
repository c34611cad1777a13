/*
 * Presents a grid of bezel images and applies the chosen one to the focused analog clock. The
 * adapter draws each BEZEL_ITEM from the LIST order and tags each cell with its item. The click
 * handler reads that tag and passes the item to updateBezel, which either starts an album
 * pick-and-crop or loads the item's drawable directly. In both cases updateBezel stores the bitmap
 * on the AnalogClockData and invalidates the preview. init(WidgetData, PreviewWidgetView) must
 * supply the data and preview before clicks have any effect.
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

public class EditorDetailBezelView extends GridView implements EditorSubView {

    private PreviewWidgetView preview;
    private WidgetData widgetData;

    /**
     * Each constant pairs a drawable, used both as the grid thumbnail and as the applied bezel,
     * with a label string.
     */
    public enum BEZEL_ITEM {
        BEZEL_ADD(R.drawable.add, R.string.importing_image),
        /**
         * Shown in the grid with a transparency-pattern image; the click handler swaps it for
         * BEZEL_REMOVE_REAL, so this image itself is never applied.
         */
        BEZEL_REMOVE(R.drawable.transparent_bg, R.string.set_transparent),
        BEZEL_REMOVE_REAL(R.drawable.empty, R.string.set_transparent), // only update with transparent image.
        BEZEL0(R.drawable.bezel1, R.string.bezel1),
        BEZEL1(R.drawable.bezel2, R.string.bezel2),
        BEZEL2(R.drawable.bezel3, R.string.bezel3),
        BEZEL3(R.drawable.bezel4, R.string.bezel4),
        BEZEL4(R.drawable.bezel5, R.string.bezel5),
        BEZEL5(R.drawable.bezel6, R.string.bezel6),
        BEZEL6(R.drawable.bezel7, R.string.bezel7),
        BEZEL7(R.drawable.bezel8, R.string.bezel8),
        BEZEL8(R.drawable.bezel9, R.string.bezel9);
        
        public final int imageResId;
        public final int nameResId;
        
        /**
         * Grid order of 11 entries, leaving out BEZEL_REMOVE_REAL so only its display counterpart
         * appears.
         */
        public static final BEZEL_ITEM[] LIST = {
            BEZEL_ADD, BEZEL_REMOVE, BEZEL0, BEZEL1, BEZEL2, BEZEL3, BEZEL4, BEZEL5, BEZEL6, BEZEL7, BEZEL8
        };
        
        private BEZEL_ITEM(int imageResId, int nameResId) {
            this.imageResId = imageResId;
            this.nameResId = nameResId;
        }
        
    }
    
    public EditorDetailBezelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditorDetailBezelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorDetailBezelView(Context context) {
        super(context);
        init();
    }
    
    @Override
    protected void onFinishInflate() {
        setAdapter(new BezelAdapter(this.getContext()));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the tag set in getView rather than from the position.
                Object tag = view.getTag();
                if (tag instanceof BEZEL_ITEM) {
                    BEZEL_ITEM item = (BEZEL_ITEM) tag;
                    if (item == BEZEL_ITEM.BEZEL_REMOVE)
                        item = BEZEL_ITEM.BEZEL_REMOVE_REAL;
                    updateBezel(item);
                }
            }
        });
    }

    /**
     * Does nothing unless init has supplied widget data and the focused object is an
     * AnalogClockData.
     */
    public void updateBezel(BEZEL_ITEM item) {
        if (widgetData == null) return;
        AbsObjectData data = widgetData.getFocusData();
        if (data instanceof AnalogClockData) {
            if (BEZEL_ITEM.BEZEL_ADD.equals(item)) {
                // The import is asynchronous: the callback sets the bitmap on the object that was
                // focused when the request was made, even if the focus has moved since, and
                // cancelling keeps the current bezel.
                ResourceUtil.requestChoicePhotoFromAlbumAndCrop(new ResourceUtil.ChoicePhotoListener() {
                    @Override
                    public void onChoicePhoto(Bitmap bitmap) {
                        ((AnalogClockData) data).setBezel(bitmap);
                        preview.invalidate();
                    }
                    
                    @Override
                    public void onCancel() { }
                    @Override
                    public int getMaxWidth() { return 800; }
                    @Override
                    public int getMaxHeight() { return 800; }
                });
            } else {
                // Every other item loads its drawable unscaled; for BEZEL_REMOVE_REAL this applies
                // the empty drawable.
                Bitmap bitmap = ResourceUtil.getNoScaledBitmap(item.imageResId);
                ((AnalogClockData) data).setBezel(bitmap);
                preview.invalidate();
            }
        }
    }
    
    @Override
    public void init(WidgetData widgetData, PreviewWidgetView preview) {
        this.widgetData = widgetData;
        this.preview = preview;
    }

    /**
     * Nothing to sync, since the grid keeps no per-object selection state.
     */
    @Override
    public void updateFocusData() {
    }
    
    private class BezelAdapter extends ArrayAdapter<BEZEL_ITEM> {

        public BezelAdapter(Context context) {
            super(context, 0, BEZEL_ITEM.LIST);
        }

        public View getView(int position, View view, ViewGroup parent) {
            // Inflates only when no recycled view is supplied; a recycled cell gets its tag, image
            // and text overwritten on each call.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.style_grid_item, parent, false);
            }

            BEZEL_ITEM item = getItem(position);
            view.setTag(item);
            ImageView preview = (ImageView) view.findViewById(R.id.preview);
            preview.setImageBitmap(
                    ResourceUtil.decodeSampledBitmapFromResource(preview, item.imageResId, 2));
            TextView text = (TextView) view.findViewById(R.id.textName);
            text.setText(item.nameResId);
            return view;
        }
    }

    private void init() {
    }
}
