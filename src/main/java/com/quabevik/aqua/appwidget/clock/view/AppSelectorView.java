/*
 * Shows a labelled spinner of the fonts held by the shared FontManager, each row drawn in its own
 * typeface with a sample string. Picking a row reads the FontItem from the row view's tag,
 * remembers its name and hands the item to the registered OnAppSelectListener. While attached to a
 * window the view listens to FontManager, rebuilds its adapter on each update and restores the
 * remembered name. onFinishInflate sets up the manager, spinner and font listener, so it has to
 * run before the view is attached. setFontSpinner selects a font from outside by instance or by
 * name.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.font.FontItem;
import com.quabevik.aqua.appwidget.clock.font.FontManager;

import java.util.List;

public class AppSelectorView extends LinearLayout {
    public interface OnAppSelectListener {
        void onAppSelect(AppSelectorView self, FontItem font);
    }

    /**
     * Reference to this view for use inside the anonymous listeners, passed as the self argument
     * of onAppSelect.
     */
    private AppSelectorView selfRef;

    private FontManager fontManager;
    private Spinner appSpinner;

    /**
     * Name of the last chosen font, so a choice can be matched by name rather than by instance
     * when the list is rebuilt; null until a font is set or picked.
     */
    private String fontName;

    private OnAppSelectListener listener;
    private FontManager.Listener fontListener;

    public AppSelectorView(Context context) {
        super(context);
        init();
    }

    public AppSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.selfRef = this;
    }

    protected void onFinishInflate() {
        ((TextView)findViewById(R.id.fontText)).setText(R.string.deco_font);

        this.fontManager = FontManager.getInstance(getContext());

        appSpinner = (Spinner) findViewById(R.id.fontSpinner);
        FontSpinnerAdapter fontSpinnerAdapter = new FontSpinnerAdapter(getContext());
        appSpinner.setAdapter(fontSpinnerAdapter);
        appSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Without a row view there is no tag to read the FontItem from, so the event is
                // dropped.
                if (view == null) return;

                // The choice is remembered only while a listener is set; with none, fontName keeps
                // its old value and onUpdate restores that one.
                if (AppSelectorView.this.listener != null) {
                    final FontItem item = (FontItem) view.getTag();
                    fontName = item.name;
                    AppSelectorView.this.listener.onAppSelect(selfRef, item);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Built here but registered only in onAttachedToWindow and removed in
        // onDetachedFromWindow.
        this.fontListener = new FontManager.Listener() {
            @Override
            public void onUpdate() {
                // When the font list changes, the adapter is rebuilt from the new list and the
                // previous choice is restored by name. If the name is missing or nothing was
                // chosen, the first entry is selected. It listens only while the view is attached.
                final List<FontItem> fonts = fontManager.getFontItemList();
                int selected = 0;
                if (fontName != null) {
                    // There is no break, so with duplicate names the last match wins.
                    for (FontItem item : fonts) {
                        if (item.name.equals(fontName)) {
                            selected = fonts.indexOf(item);
                        }
                    }
                }
                // A fresh adapter reads the current list from the manager, and setSelection
                // follows so the restored index applies to that new list.
                appSpinner.setAdapter(new FontSpinnerAdapter(getContext()));
                appSpinner.setSelection(selected);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.fontManager.addListener(fontListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.fontManager.removeListener(fontListener);
        super.onDetachedFromWindow();
    }

    /**
     * Adapter over the manager's font list; both the closed spinner and its dropdown show each
     * entry as its name, a dash and the sample string, in that font's typeface, e.g. a font named
     * Serif shows "Serif-" followed by the sample text.
     */
    private class FontSpinnerAdapter extends ArrayAdapter<FontItem> {
        private static final int ITEM_RESOURCE = R.layout.font_spinner_item;

        public FontSpinnerAdapter(Context context) {
            super(context, ITEM_RESOURCE, R.id.text, fontManager.getFontItemList());
        }

        private void setCurrentFontText(FontItem item, TextView textView) {
            final String fontText = item.name + "-" + ResourceUtil.getString(R.string.font_sample);
            textView.setText(fontText);
            textView.setTypeface(item.typeface);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class inflates font_spinner_item and fills R.id.text, which
            // setCurrentFontText then overwrites; the tag is what lets onItemSelected get the
            // FontItem back from the view.
            View view = super.getView(position, convertView, parent);
            final FontItem fontItem = getItem(position);
            view.setTag(fontItem);

            TextView textView = (TextView) view.findViewById(R.id.text);
            setCurrentFontText(fontItem, textView);

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only a missing row inflates
            // font_spinner_dropdownitem.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.font_spinner_dropdownitem, null, false);
            }
            final FontItem fontItem = getItem(position);
            TextView textView = (TextView) view.findViewById(R.id.spinner_dropdown_text);
            setCurrentFontText(fontItem, textView);
            return view;
        }
    }

    /**
     * Tries indexOf first, which uses equals, then a name match, then falls back to the first
     * entry; for example, an item not in the list but named like the third entry selects position
     * 2.
     */
    public void setFontSpinner(FontItem item) {
        fontName = item.name;
        List<FontItem> fonts = fontManager.getFontItemList();
        int position = fonts.indexOf(item);
        if(position < 0) {
            position = 0;
            // Not found as an instance, so fall back to matching by name
            if (fontName != null) {
                for (FontItem f : fonts) {
                    if (f.name.equals(fontName)) {
                        position = fonts.indexOf(f);
                    }
                }
            }
        }
        appSpinner.setSelection(position);
    }

    public void setListener(OnAppSelectListener listener) {
        this.listener = listener;
    }
}
