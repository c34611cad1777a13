/*
 * Renders a widget's object layers onto a canvas and answers geometry questions about them. Each
 * draw reloads stored weather values into weather objects when the widget is a weather widget,
 * refreshes music data, paints every object, then overlays the focused object's frame and anchor.
 * getItemRects turns the background and the play/pause, next and previous objects into screen
 * rectangles tagged with a type code, and findHitObjectData maps a point to an object. All content
 * comes from the WidgetData passed in; the drawable itself keeps only an alpha value and a debug
 * frame counter.
 */
package com.quabevik.aqua.appwidget.clock.Drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.appwidget.clock.SerializedForecastWeatherDataModel;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.BackgroundData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicNextData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPlayPauseData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicPrevData;
import com.quabevik.aqua.appwidget.clock.model.object.MusicRemoteViewData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherHumidityData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherLocationData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherTemperatureData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindSpeedData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;

public class WidgetDrawable extends Drawable{
	private static final boolean DEBUG = false;
	
	/**
	 * Source of every object drawn, measured and hit-tested; draw, getItemRects and
	 * findHitObjectData dereference it without a null check.
	 */
	private WidgetData widgetData;
	/**
	 * Frame counter for the debug overlay, advanced only by drawCount, which draw calls only when
	 * DEBUG is true.
	 */
	private int drawCount = 0;
	/**
	 * Passed to PreferenceHelper.getInstance when weather values are loaded.
	 */
	private Context context;
	/**
	 * Last value given to setAlpha; it is read only by getOpacity.
	 */
	private int alpha = 255;
	
	public WidgetDrawable(WidgetData widgetData) {
		this.widgetData = widgetData;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Weather values are reloaded on every draw, so a stored update shows at the next redraw
		// without any other call.
		if(widgetData.isWeatherWidget())
			setDataAndUpdateWeatherWidget();
		widgetData.updateMusicWidgetData();
		for (AbsObjectData data : widgetData.data(AbsObjectData.class)) {
			data.draw(canvas);
		}
		// Drawn after the loop so the focus frame and anchor sit above every object, including
		// those painted after the focused one.
		AbsObjectData focusData = widgetData.getFocusData();
		if (focusData != null) {
			focusData.drawFocus(canvas);
			focusData.drawAnchor(canvas);
		}
		
		if (DEBUG) 
			drawCount(canvas);
	}
	
	/**
	 * Returns false rather than failing when no widget data is held.
	 */
	public Boolean isMusicWidgetDrawable(){
		if(widgetData != null)
			return widgetData.isMusicWidget();
		return false;
	}
	
	public MusicRemoteViewData[] getItemRects(){
		// One slot per data object; objects that are neither the background nor a music button
		// still get an entry holding an empty rectangle.
		MusicRemoteViewData[] itemDataArray  = new MusicRemoteViewData[widgetData.getDataCount()];
		int i = 0;
		for(AbsObjectData data : widgetData.data(AbsObjectData.class)){
			Matrix matrix = data.getMatrix();
			PointF anchorOffset = data.getAnchorOffset();

			float values[] = new float[9];
			matrix.getValues(values);

			Rect rt = new Rect(0,0,0,0);
			boolean isBackground = data instanceof BackgroundData;
			if(isBackground || data instanceof MusicPlayPauseData || 
					data instanceof MusicNextData || data instanceof MusicPrevData) {
				Rect bRect = data.getBounds();
				// The background rectangle starts at the object's left and top position and takes
				// its size from its bounds.
				if(isBackground){
					rt.left = (int)data.getLeft();
					rt.right = rt.left+bRect.width();
					rt.top = (int)data.getTop();
					rt.bottom = rt.top+bRect.height();
				}else{
					// Buttons shift by the bounds' offset from the anchor: with getLeft 100,
					// bounds.left 10 and anchor x 20, left becomes 90 and right is 90 plus the
					// bounds width; top and bottom are found the same way.
					rt.left = (int)(data.getLeft()+(bRect.left-anchorOffset.x));
					rt.right = rt.left+bRect.width();
					rt.top = (int)(data.getTop()+(bRect.top-anchorOffset.y));
					rt.bottom = rt.top+bRect.height();
				}
			}
			itemDataArray[i] = new MusicRemoteViewData();
			itemDataArray[i].setRect(rt);
			// 1: play/pause, 2: next, 3: previous, 4: background
			if(data instanceof MusicPlayPauseData) {
				itemDataArray[i].setType(1);
			}else if(data instanceof MusicNextData) {
				itemDataArray[i].setType(2);
			}else if(data instanceof MusicPrevData) {
				itemDataArray[i].setType(3);
			}else {
				// Objects of any other kind get no setType call.
				if(isBackground) {
					itemDataArray[i].setType(4);
				}
			}
			i++;
		}
		return itemDataArray;
	}
	
	/**
	 * Copies stored weather strings into each weather object. Each key is a field name plus the
	 * object's view point, and the matching field of a fresh SerializedForecastWeatherDataModel is
	 * passed as the default for that lookup.
	 */
	public void setDataAndUpdateWeatherWidget() {
		if(widgetData.isWeatherWidget()) {
			PreferenceHelper helper = PreferenceHelper.getInstance(context);
			// Nothing is updated when no helper is returned.
			if(helper != null) {
				SerializedForecastWeatherDataModel mModel = new SerializedForecastWeatherDataModel();
				for (AbsObjectData absObjectData : widgetData.data(AbsObjectData.class)) {
					if(absObjectData instanceof WeatherConditionData){
						WeatherConditionData convertedWCData = (WeatherConditionData) absObjectData;
						convertedWCData.setInfo(helper.getStringValue("weatherValue"+convertedWCData.getViewPoint(), mModel.weatherValue));
					}else if(absObjectData instanceof WeatherHumidityData){
						WeatherHumidityData convertedWHData = (WeatherHumidityData) absObjectData;
						convertedWHData.setInfo(helper.getStringValue("humidity"+convertedWHData.getViewPoint(), mModel.humidity));
					}else if(absObjectData instanceof WeatherIconImageData){
						WeatherIconImageData convertedWIData = (WeatherIconImageData) absObjectData;
						String weatherSymbol = null;
						weatherSymbol = helper.getStringValue("weatherSymbol"+convertedWIData.getViewPoint(), mModel.weatherSymbol);
						
						// At night, map symbols "1" and "2" to their night variants "13" and "14"
						if(Util.getDayOrNight() == 1){
							// Both zero-padded and plain forms match, so "02" and "2" both become
							// "14".
							if(weatherSymbol.equals("01") || weatherSymbol.equals("1")){
								weatherSymbol = "13";
							}else if(weatherSymbol.equals("02") || weatherSymbol.equals("2")){
								weatherSymbol = "14";
							}
						}
						convertedWIData.setWeatherSymbolText(weatherSymbol);
						// Re-applies the object's current icon set after its symbol text has
						// changed.
						convertedWIData.setIconSet(convertedWIData.getIconSet());
						
					}else if(absObjectData instanceof WeatherWindSpeedData){
						WeatherWindSpeedData convertedWWSData = (WeatherWindSpeedData) absObjectData;
						convertedWWSData.setInfo(helper.getStringValue("windSpeed"+convertedWWSData.getViewPoint(), mModel.windSpeed));
					}else if(absObjectData instanceof WeatherWindBlowsData){
						WeatherWindBlowsData convertedWWBData = (WeatherWindBlowsData) absObjectData;
						convertedWWBData.setInfo(helper.getStringValue("windDirection"+convertedWWBData.getViewpoint(), mModel.windDirection));
					}else if(absObjectData instanceof WeatherLocationData) {
						WeatherLocationData convertedWLData = (WeatherLocationData) absObjectData;
						// Location uses the fixed key "location1" and ignores the object's view
						// point.
						convertedWLData.setInfo(helper.getStringValue("location1", mModel.location));
					}else if(absObjectData instanceof WeatherTemperatureData) {
						WeatherTemperatureData convertedWTData = (WeatherTemperatureData) absObjectData;
						String tmp = helper.getStringValue("minTempInFahrenheit"+convertedWTData.getViewPoint(), mModel.minTempInFahrenheit);
						String min = helper.getStringValue("minTemperature"+convertedWTData.getViewPoint(), mModel.minTemperature);
						String tmax = helper.getStringValue("maxTempInFahrenheit"+convertedWTData.getViewPoint(), mModel.maxTempInFahrenheit);
						String max = helper.getStringValue("maxTemperature"+convertedWTData.getViewPoint(), mModel.maxTemperature);
						
						// Minimum and maximum are read the same way in both branches; only the
						// source of the current temperature differs.
						if(Util.isOverSeas()) {
							// Current temperature is taken from the forecast for the current time band
							String curTempInFahrenheit = "";
							String curTemperature = "";
							// Bands 0 to 3 select morning, day, evening or night values; any other
							// band leaves both current values as empty strings.
							switch (Util.getCurrentTimeBand()) {
							case 0:
								curTemperature = helper.getStringValue("mornTemperature"+convertedWTData.getViewPoint(), mModel.mornTemperature);
								curTempInFahrenheit = helper.getStringValue("mornTempInFahrenheit"+convertedWTData.getViewPoint(), mModel.mornTempInFahrenheit);
								break;
							case 1:
								curTemperature = helper.getStringValue("dayTemperature"+convertedWTData.getViewPoint(), mModel.dayTemperature);
								curTempInFahrenheit = helper.getStringValue("dayTempInFahrenheit"+convertedWTData.getViewPoint(), mModel.dayTempInFahrenheit);
								break;
							case 2:
								curTemperature = helper.getStringValue("eveTemperature"+convertedWTData.getViewPoint(), mModel.eveTemperature);
								curTempInFahrenheit = helper.getStringValue("eveTempInFahrenheit"+convertedWTData.getViewPoint(), mModel.eveTempInFahrenheit);
								break;
							case 3:
								curTemperature = helper.getStringValue("nightTemperature"+convertedWTData.getViewPoint(), mModel.nightTemperature);
								curTempInFahrenheit = helper.getStringValue("nightTempInFahrenheit"+convertedWTData.getViewPoint(), mModel.nightTempInFahrenheit);
								break;
							}
							convertedWTData.setTemp(tmp, min, tmax, max, curTempInFahrenheit, curTemperature);
						}else {
							// Otherwise the current temperature comes from its own stored keys.
							String curTempInFahrenheit = helper.getStringValue("curTempInFahrenheit"+convertedWTData.getViewPoint(), mModel.curTempInFahrenheit);
							String curTemperature = helper.getStringValue("curTemperature"+convertedWTData.getViewPoint(), mModel.curTemperature);
							convertedWTData.setTemp(tmp, min, tmax, max, curTempInFahrenheit, curTemperature);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws "No. n" at the widget centre: four black copies one pixel to each side of (1,1) and a
	 * white copy on top give outlined text. It replaces the canvas matrix with a plain
	 * translation.
	 */
	private void drawCount(Canvas canvas) {
		drawCount++;
		
		String str = "No. " + drawCount;
		Paint paint = new Paint();
		Matrix m = new Matrix();
		m.setTranslate(widgetData.getWidth()/2.0F, widgetData.getHeight()/2.0F);
		canvas.setMatrix(m);
		paint.setColor(Color.BLACK);
		canvas.drawText(str, 1, 0, paint);
		canvas.drawText(str, 1, 2, paint);
		canvas.drawText(str, 2, 1, paint);
		canvas.drawText(str, 0, 1, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(str, 1, 1, paint);
	}
	
	@Override
	public int getOpacity() {
		// An alpha of 255 or more is reported as opaque; any lower value as translucent.
		if (alpha >= 255)
			return PixelFormat.OPAQUE;
		else
			return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	
	/**
	 * Returns the object under a point in widget coordinates, or null when none is hit.
	 */
	public AbsObjectData findHitObjectData(int x, int y) {
		// Points on or beyond an edge are rejected: with a width of 200, x of 0 or 200 returns
		// null while 1 to 199 are tested.
		if (x <= 0 || x >= widgetData.getWidth() ||
				y <= 0 || y >= widgetData.getHeight())
			return null;
		
		// Topmost object first
		for (int i = widgetData.getDataCount() - 1; i >= 0; i--) {
			AbsObjectData data = widgetData.getDataAt(i);
			if (data.hitTest(x, y)) {
				return data;
			}
		}
		return null;
	}
	
	/**
	 * Forwards resource release to the widget data and does nothing when none is held.
	 */
	public void deleteResorce() {
		if (widgetData != null) {
			widgetData.deleteResorce();
		}
	}
}
