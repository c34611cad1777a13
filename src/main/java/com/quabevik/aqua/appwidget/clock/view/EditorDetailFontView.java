/*
 * Edits the font, letter case, colour and opacity of the widget's focused object by wiring three
 * selector views to private update methods, each of which writes the model, redraws the preview
 * and echoes the value back to its selector. The view caches the focused object and the last
 * applied values, and updateFocusData must run whenever focus changes. Until it does, font, case
 * and colour updates are ignored, because they apply only while the cached object is still the
 * focused one. init must come first, or every update returns at the null widget data check.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.font.FontItem;
import com.quabevik.aqua.appwidget.clock.model.editable.EditableFont;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;

public class EditorDetailFontView extends ScrollView implements EditorSubView {

	private PreviewWidgetView preview;
	private WidgetData widgetData;

	private FontSelectorView fontSelector;

	private ColorSelectorView colorSelector;
	private SeekBarSelectorView opacitySelector;

	/**
	 * Last values applied; each update returns early when given the same value, so repeating a
	 * selection neither writes the model nor redraws.
	 */
	private int color;
	private int opacity;
	private FontItem font;
	private int caseType;
	
	public EditorDetailFontView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditorDetailFontView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditorDetailFontView(Context context) {
		super(context);
	}

	/**
	 * Object the cached values belong to, compared by identity with the widget's current focus.
	 */
	private AbsObjectData focusData;
	
	@Override
	protected void onFinishInflate() {

		fontSelector = (FontSelectorView) findViewById(R.id.fontSelector);
		fontSelector.setListener(new FontSelectorView.OnFontSelectListener() {
			public void onFontSelect(FontSelectorView view, FontItem item) {
				updateFont(item);
			}
			
			public void onChangeCaseType(FontSelectorView view, int type) {
				updateCaseType(type);
			}
		});
		
		colorSelector = (ColorSelectorView) findViewById(R.id.colorSelector);
		colorSelector.setListener(new ColorSelectorView.OnColorSelectListener() {

			@Override
			public void onColorSelect(ColorSelectorView view, int color) {
				updateColor(color);
			}

			@Override
			public void requestColorPicker(int color) {
				// The picker is given the cached colour and opacity plus the colour offered by the
				// selector; its result goes through updateColor and updateOpacity separately, each
				// with its own equality check.
				ResourceUtil.requestColorPicker(EditorDetailFontView.this.color, EditorDetailFontView.this.opacity, color, new ResourceUtil.ColorPickerListener() {

					@Override
					public void onUpdate(int color, int alpha) {
						updateColor(color);
						updateOpacity(alpha);
					}

					@Override
					public void onCancel() {
					}
				});	
			}
		});
		
		opacitySelector = (SeekBarSelectorView) findViewById(R.id.opacitySelector);
		opacitySelector.setListener(new SeekBarSelectorView.OnSeekBarSelectListener() {
			@Override
			public void onSeekBarSelect(SeekBarSelectorView view, int selected, int min, int max) {
				updateOpacity(selected);
			}
		});
		// Opacity is a percentage from 0 to 100, converted to and from the model's alpha through
		// Util.
		opacitySelector.setMinMaxVaule(0, 100);
		opacitySelector.setValuePostFix("%");
		opacitySelector.setTitle(ResourceUtil.getString(R.string.opacity));
	}
		

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}
	
	private void updateFont(FontItem font) {
		if (widgetData == null)
			return;
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (this.focusData != focusData)
			return;
		
		if (this.font == font)
			return;
		this.font = font;
		
		if (focusData instanceof EditableFont) {
			((EditableFont) focusData).setFont(font);
			preview.invalidate();
			
			fontSelector.setFontSpinner(font);
		}
	}
	
	private void updateCaseType(int type) {
		if (widgetData == null)
			return;
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (this.focusData != focusData)
			return;
		
		if (caseType == type)
			return;
		caseType = type;
		
		if (focusData instanceof EditableFont) {
			((EditableFont) focusData).setStringCaseType(type);
			preview.invalidate();
			
			fontSelector.setStringCaseType(type);
		}
	}
	
	private void updateColor(int color) {
		if (widgetData == null)
			return;
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (this.focusData != focusData)
			return;
		
		if (this.color == color)
			return;
		this.color = color;
		
		if (focusData instanceof EditableFont) {
			((EditableFont) focusData).setFontColor(color);
			preview.invalidate();
			
			colorSelector.setColor(color);
		}
	}
	
	private void updateOpacity(int opacity) {
		if (widgetData == null)
			return;
		
		// Unlike the other updates, this does not require the cached object to be the current
		// focus.
		if (this.opacity == opacity)
			return;
		this.opacity = opacity;
		
		AbsObjectData focusData = widgetData.getFocusData();		
		// True for any non-null focus, so with no focused object only the cached opacity changes;
		// the model and selectors are left alone.
		if (focusData instanceof AbsObjectData) {
			focusData.setAlpha(Util.opacityToAlpha(opacity));
			preview.invalidate();
			
			opacitySelector.setValue(opacity);
			colorSelector.setOpacity(opacity);
		}
	}

	@Override
	public void updateFocusData() {
		if (widgetData == null)
			return;
		
		AbsObjectData focusData = widgetData.getFocusData();
		if (this.focusData == focusData)
			return;
		// Set before the calls below, since font, case and colour updates return early unless this
		// field matches the current focus.
		this.focusData = focusData;
		
		// Only values that differ from the cache reach the selectors: if the new object's colour
		// equals the cached one, updateColor returns early and the colour selector keeps showing
		// that same value.
		if (focusData instanceof EditableFont) {
			EditableFont font = (EditableFont) focusData;
			updateFont(font.getFont());
			updateCaseType(font.getStringCaseType());
			updateColor(font.getFontColor());
		}
		
		if (focusData instanceof AbsObjectData)
			updateOpacity(Util.alphaToOpacity(((AbsObjectData) focusData).getAlpha()));
	}
}
