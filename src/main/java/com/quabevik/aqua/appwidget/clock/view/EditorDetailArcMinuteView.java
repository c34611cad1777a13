/*
 * Edits the minute arc of the focused CircularArcClockData, in the same way the hour editor
 * handles the hour arc: color, opacity, inner diameter and outer diameter. After inflation the
 * color selector and three seek bars feed private update methods, which do nothing until init has
 * supplied the WidgetData and the preview. Each update keeps the last value in a field, drops
 * repeats, stores the change on the focused object, refreshes its control and invalidates the
 * preview. updateFocusData pulls all four minute settings into the controls when a different
 * object gains focus, and the two diameter setters keep the inner value at or below the outer one.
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

public class EditorDetailArcMinuteView extends ScrollView implements EditorSubView {

	private ColorSelectorView colorSelectorView;
	private SeekBarSelectorView opacitySelector;
	private SeekBarSelectorView radiusSelector;
	private SeekBarSelectorView borderSelector;

	/**
	 * Cached values, initially 0, checked by every update so an unchanged value neither rewrites
	 * the data nor redraws.
	 */
	private int color;
	private int opacity;
	private int radius;
	private int border;

	private WidgetData widgetData;
	/**
	 * Identity of the object shown; updateFocusData skips reloading when getFocusData returns the
	 * same instance.
	 */
	private AbsObjectData focusData;

	private PreviewWidgetView preview;

	public EditorDetailArcMinuteView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public EditorDetailArcMinuteView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public EditorDetailArcMinuteView(Context context){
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
				// Cached color and opacity seed the picker; on update, color is applied first,
				// then opacity.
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

		// A single listener for the three seek bars, dispatching on which selector reported the
		// value.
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
		// Shown as 0 to 100 percent; Util.opacityToAlpha converts it when written to the data.
		opacitySelector.setMinMaxVaule(0, 100);
		opacitySelector.setValuePostFix("%");
		opacitySelector.setListener(selecListener);
		opacitySelector.setTitle( ResourceUtil.getString(R.string.opacity) );

		radiusSelector = (SeekBarSelectorView)findViewById(R.id.radiusSelector);
		// Inner and outer diameter use the same 0 to 200 range, so copying one into the other
		// never falls out of range.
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
		// Without init the change is discarded entirely, and the cached fields stay as they were.
		if( widgetData == null ) return;

		if( color==_color ) return;

		color = _color;

		AbsObjectData data = widgetData.getFocusData();
		if( data instanceof CircularArcClockData ){
			// Updating the control here keeps it in step when the change came from the picker or
			// from updateFocusData.
			colorSelectorView.setColor(_color);
			((CircularArcClockData)data).setMinuteColor(_color);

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
			((CircularArcClockData)data).setMinuteAlpha( Util.opacityToAlpha(_opacity) );

			preview.invalidate();
		}
	}

	private void updateRadius( int _radius ){
		if( widgetData == null ) return;

		if( radius==_radius ) return;

		// Setting the field first lets the nested updateBorder see the new radius and skip calling
		// back: with border 60, a radius of 90 calls updateBorder(90), and 90>90 is false.
		radius = _radius;

		// the outer diameter never stays below the inner one
		if(radius>border) updateBorder(_radius);

		AbsObjectData data = widgetData.getFocusData();
		if( data instanceof CircularArcClockData ){
			radiusSelector.setValue(_radius);
			((CircularArcClockData)data).setMinuteRadius(_radius);

			preview.invalidate();
		}
	}

	private void updateBorder( int _border ){
		if( widgetData == null ) return;

		if( border==_border ) return;

		// Example: with radius 150, a border of 100 calls updateRadius(100), which stops because
		// 100>100 is false.
		border = _border;
		// the inner diameter never exceeds the outer one
		if( radius>border ) updateRadius(_border);

		AbsObjectData data = widgetData.getFocusData();
		if( data instanceof CircularArcClockData ){
			borderSelector.setValue(_border);
			((CircularArcClockData)data).setMinuteBorder(_border);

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

			updateColor(d.getMinuteColor());
	        // Border goes before radius; any interim clamp is overwritten by the later call,
	        // leaving the stored pair in place as long as the stored radius is at most the stored
	        // border.
	        updateOpacity(Util.alphaToOpacity(d.getMinuteAlpha()));
	        updateBorder( d.getMinuteBorder() );
	        updateRadius( d.getMinuteRadius() );
		}
	}
}
