/*
 * Editor sub-panel for a WeatherConditionData object that lets the user pick which day, from today
 * up to five days ahead, the condition refers to. The stored view point is used as an index into
 * itemTexts to label the button. Tapping the button opens a PopupListDialog over the same six
 * labels, and a selection writes the chosen index back to the object and redraws the preview.
 * init(WidgetData, PreviewWidgetView) must be called before clicks or updateFocusData have any
 * effect.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherConditionData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;

public class EditorDetailWeatherConditionSubView extends RelativeLayout implements EditorSubView {
	private WidgetData widgetData;
	private AbsObjectData focusData;
	private PreviewWidgetView preview;
	private Button btnViewPoint;
	private Context context;

    /**
     * Labels are loaded from resources once per instance, when the fields are initialized.
     */
    final String TODAY = ResourceUtil.getString(R.string.today);
    final String TODAYPLUSONE= ResourceUtil.getString(R.string.today_plus_1);
    final String TODAYPLUSTWO= ResourceUtil.getString(R.string.today_plus_2);
    final String TODAYPLUSTHREE= ResourceUtil.getString(R.string.today_plus_3);
    final String TODAYPLUSFOUR= ResourceUtil.getString(R.string.today_plus_4);
    final String TODAYPLUSFIVE= ResourceUtil.getString(R.string.today_plus_5);
	/**
	 * The index equals the view point: 0 is today and 3 is three days ahead, so getViewPoint must
	 * stay within 0 to 5 or the lookups below throw ArrayIndexOutOfBoundsException.
	 */
	final String[] itemTexts = { TODAY, TODAYPLUSONE, TODAYPLUSTWO, TODAYPLUSTHREE, TODAYPLUSFOUR, TODAYPLUSFIVE };
	
	private void init(Context context){
		this.context = context;
	}
	
	/**
	 * A titleTextId of 0 leaves the dialog untitled; initSelected marks the entry to preselect.
	 */
	private void showPopupDialog(String[] titles, int titleTextId, PopupListDialog.onPopupListItemClickListener listener, int initSelected){
		PopupListDialog popupListDialog = new PopupListDialog(context, Arrays.asList(titles));
		if(titleTextId != 0)
			popupListDialog.setTitle(titleTextId);
		popupListDialog.setCurrentSelectedItemIndex(initSelected);
		popupListDialog.setListener(listener);
		popupListDialog.show();
	}
	

	@Override
	protected void onFinishInflate() {
		OnClickListener clickListener =new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(widgetData == null)  return;
				int id = v.getId();

				if(id==R.id.condition_btnViewpoint){
					// Focus is read at click time rather than from the cached field, and the final
					// local ties the dialog's result to the object that was focused when it
					// opened.
					AbsObjectData focusData = widgetData.getFocusData();
					if(focusData instanceof WeatherConditionData){
						final WeatherConditionData data = (WeatherConditionData)focusData;
						showPopupDialog(itemTexts, R.string.select, new PopupListDialog.onPopupListItemClickListener(){
							@Override
							public void onItemSelect(int position) {
								btnViewPoint.setText(itemTexts[position]);
								data.setViewPoint(position);
								preview.invalidate();
							}
						}, data.getViewPoint());

					}
		
				}
				
			}
		};
		
		this.btnViewPoint = (Button) findViewById(R.id.condition_btnViewpoint);
		btnViewPoint.setOnClickListener(clickListener);
		
	}

	public EditorDetailWeatherConditionSubView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditorDetailWeatherConditionSubView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditorDetailWeatherConditionSubView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
		if(widgetData == null)
			return;

		AbsObjectData data = widgetData.getFocusData();
		// Skips only when the same object is still focused; objects of other types leave the
		// button text and the cache unchanged.
		if(data != null && this.focusData == data) return;

		if(data instanceof WeatherConditionData) {
			this.focusData = data;
			WeatherConditionData weatherConditionData = (WeatherConditionData)data;
			this.btnViewPoint.setText(itemTexts[weatherConditionData.getViewPoint()]);
		}
	}

}
