/*
 * Edits the hour arc of the focused CircularArcClockData: its color, opacity, inner diameter and
 * outer diameter. onFinishInflate wires a color selector and three seek bars to private update
 * methods, and init must supply the WidgetData and preview before any edit takes effect. Each
 * update method caches the last value it applied, ignores repeats, writes the new value to the
 * focused object, syncs its selector and invalidates the preview. updateFocusData reloads all four
 * values from the object whenever the focus moves to a different one, and the two diameter updates
 * clamp each other so the inner never exceeds the outer.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.ResourceUtil.ColorPickerListener;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.CircularArcClockData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.ColorSelectorView.OnColorSelectListener;
import com.quabevik.aqua.appwidget.clock.view.SeekBarSelectorView.OnSeekBarSelectListener;

public class EditorDetailArcHourView extends ScrollView implements EditorSubView {

	private ColorSelectorView colorSelectorView;
	private SeekBarSelectorView opacitySelector;
	private SeekBarSelectorView radiusSelector;
	private SeekBarSelectorView borderSelector;

	/**
	 * Last values applied; each update compares against these, so a repeated or echoed value does
	 * nothing.
	 */
	private int color;
	private int opacity;
	private int radius;
	private int border;

	private WidgetData widgetData;
	/**
	 * The object last loaded by updateFocusData, compared by identity so a reload only happens on
	 * a real focus change.
	 */
	private AbsObjectData focusData;

	private PreviewWidgetView preview;

	public EditorDetailArcHourView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public EditorDetailArcHourView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public EditorDetailArcHourView(Context context){
		super(context);
	}

	@Override
	protected void onFinishInflate(){

		colorSelectorView = (ColorSelectorView) findViewById(R.id.colorSelector);
		colorSelectorView.setListener(new OnColorSelectListener() {
			@Override
			public void onColorSelect(ColorSelectorView view, int color) {
				updateColor(color);
			}
			
			@Override
			public void requestColorPicker(int colorIndex) {
				// The picker starts from the cached color and opacity; its result applies color
				// before opacity.
				ResourceUtil.requestColorPicker(color, opacity, colorIndex, new ColorPickerListener() {
					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onUpdate(int color, int opacity) {
						updateColor(color);
						updateOpacity(opacity);
					}
				});
			}
		});

		// One listener serves all three seek bars and picks the update by which view fired.
		OnSeekBarSelectListener selecListener = new OnSeekBarSelectListener(){
			@Override
			public void onSeekBarSelect(SeekBarSelectorView view, int value,int min, int max) {
				if( view.equals(opacitySelector) ){
					updateOpacity(value);

				}else if( view.equals(radiusSelector) ){
					updateRadius(value);

				}else if( view.equals(borderSelector) ){
					updateBorder(value);

				}
			}
		};

		opacitySelector = (SeekBarSelectorView)findViewById(R.id.opacitySelector);
		// Opacity is a percentage (0 to 100), turned into an alpha value only when stored in the
		// data.
		opacitySelector.setMinMaxVaule(0, 100);
		opacitySelector.setValuePostFix("%");
		opacitySelector.setListener(selecListener);
		opacitySelector.setTitle( ResourceUtil.getString(R.string.opacity) );

		radiusSelector = (SeekBarSelectorView)findViewById(R.id.radiusSelector);
		// Both diameters share the 0 to 200 range, so clamping one to the other always stays
		// inside the other's range.
		radiusSelector.setMinMaxVaule(0, 200);
		radiusSelector.setListener(selecListener);
		radiusSelector.setTitle( ResourceUtil.getString(R.string.inside_diameter) );

		borderSelector = (SeekBarSelectorView)findViewById(R.id.borderSelector);
		borderSelector.setMinMaxVaule(0, 200);
		borderSelector.setListener(selecListener);
		borderSelector.setTitle( ResourceUtil.getString(R.string.external_diameter) );
	}

	@Override
	public void init( WidgetData _data, PreviewWidgetView _preview ){
		widgetData = _data;
		preview = _preview;
	}

	private void updateColor( int _color ){
		// Before init nothing is cached or written, so early events are lost rather than deferred.
		if( widgetData == null ) return;

		if( color==_color ) return;

		color = _color;

		AbsObjectData data = widgetData.getFocusData();
		if( data instanceof CircularArcClockData ){
			// Selectors are set here so values coming from the picker or a focus switch show up in
			// the controls.
			colorSelectorView.setColor(_color);
			((CircularArcClockData)data).setHourColor(_color);

			preview.invalidate();
		}
	}

	private void updateOpacity( int _opacity ){
		if( widgetData == null ) return;

		if( opacity==_opacity ) return;

		opacity = _opacity;

		AbsObjectData data = widgetData.getFocusData();
		if( data instanceof CircularArcClockData ){
			opacitySelector.setValue(_opacity);
			colorSelectorView.setOpacity(_opacity);
			((CircularArcClockData)data).setHourAlpha( Util.opacityToAlpha(_opacity) );

			preview.invalidate();
		}
	}

	private void updateRadius( int _radius ){
		if( widgetData == null ) return;

		if( radius==_radius ) return;

		// The cache is set before the clamp so the nested updateBorder sees the new radius and
		// does not call back: with border 80, a radius of 120 calls updateBorder(120), where
		// 120>120 is false.
		radius = _radius;
		// the outer diameter never stays below the inner one
		if( radius>border ) updateBorder(_radius);

		AbsObjectData data = widgetData.getFocusData();
		if( data instanceof CircularArcClockData ){
			radiusSelector.setValue(_radius);
			((CircularArcClockData)data).setHourRadius(_radius);

			preview.invalidate();
		}
	}

	private void updateBorder( int _border ){
		if( widgetData == null ) return;

		if( border==_border ) return;

		// Example: with radius 120, a border of 50 calls updateRadius(50), which finds 50>50 false
		// and stops there.
		border = _border;
		// the inner diameter never exceeds the outer one
		if( radius>border ) updateRadius(_border);

		AbsObjectData data = widgetData.getFocusData();
		if( data instanceof CircularArcClockData ){
			borderSelector.setValue(_border);
			((CircularArcClockData)data).setHourBorder(_border);

			preview.invalidate();
		}
	}


	@Override
	public void updateFocusData(){
		if( widgetData == null ) return;

		AbsObjectData data = widgetData.getFocusData();

		if( focusData == data ) return;
		focusData = data;

		if( data instanceof CircularArcClockData ){
			CircularArcClockData d = (CircularArcClockData)data;

			updateColor(d.getHourColor());
			// Border is loaded before radius; a clamp in between may write an interim diameter to
			// the data, but the final call leaves both at the stored pair whenever the stored
			// radius does not exceed the stored border.
			updateOpacity(Util.alphaToOpacity(d.getHourAlpha()));
			updateBorder( d.getHourBorder() );
			updateRadius( d.getHourRadius() );
		}
	}
}
