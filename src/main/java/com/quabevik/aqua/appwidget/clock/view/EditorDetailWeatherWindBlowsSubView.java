/*
 * Lets the user choose which forecast day, from today to today plus five, the focused
 * WeatherWindBlowsData shows. init supplies the widget model and preview. A tap on the single
 * button opens a list popup, and the choice is written to the data, shown as the button label and
 * followed by a preview redraw. updateFocusData rewrites the label only when a different object
 * has gained focus.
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
import com.quabevik.aqua.appwidget.clock.model.object.WeatherWindBlowsData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.Arrays;

public class EditorDetailWeatherWindBlowsSubView extends RelativeLayout implements EditorSubView {
	private Context context;

	final String TODAY = ResourceUtil.getString(R.string.today);
	final String TODAYPLUSONE = ResourceUtil.getString(R.string.today_plus_1);
	final String TODAYPLUSTWO = ResourceUtil.getString(R.string.today_plus_2);
	final String TODAYPLUSTHREE = ResourceUtil.getString(R.string.today_plus_3);
	final String TODAYPLUSFOUR = ResourceUtil.getString(R.string.today_plus_4);
	final String TODAYPLUSFIVE = ResourceUtil.getString(R.string.today_plus_5);
	/**
	 * A position here equals the stored view point, so getViewpoint must return 0 to 5.
	 */
	final String[] itemTexts = { TODAY, TODAYPLUSONE, TODAYPLUSTWO, TODAYPLUSTHREE, TODAYPLUSFOUR, TODAYPLUSFIVE };

	private WidgetData widgetData;
	private AbsObjectData focusData;
	private PreviewWidgetView preview;

	private Button btnViewPoint;

	public EditorDetailWeatherWindBlowsSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditorDetailWeatherWindBlowsSubView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public EditorDetailWeatherWindBlowsSubView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	/**
	 * Opens a list popup over itemTexts with selectedIndex preselected; a titleResId of 0 leaves
	 * the title unset.
	 */
	private void showPopupDialog(String[] itemTexts, int titleResId, PopupListDialog.onPopupListItemClickListener listener, int selectedIndex) {
		PopupListDialog<String> dialog = new PopupListDialog<String>(context, Arrays.asList(itemTexts));
		if (titleResId != 0) {
			dialog.setTitle(titleResId);
		}
		dialog.setCurrentSelectedItemIndex(selectedIndex);
		dialog.setListener(listener);
		dialog.show();
	}

	@Override
	protected void onFinishInflate() {
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A no-op until init provides widget data.
				if (widgetData == null)
					return;

				AbsObjectData data = widgetData.getFocusData();

				if (data instanceof WeatherWindBlowsData) {
					// Declared final so the popup callback writes to the object that had focus
					// when the popup opened.
					final WeatherWindBlowsData windblowsData = (WeatherWindBlowsData) data;

					if (v.getId() == R.id.windblows_btnViewpoint) {
						showPopupDialog(itemTexts, R.string.select, new PopupListDialog.onPopupListItemClickListener() {
							
							@Override
							public void onItemSelect(int index) {
								// The data is written before the label and redraw, so the preview
								// reads the new view point.
								windblowsData.setViewPoint(index);
								btnViewPoint.setText(itemTexts[index]);
								preview.invalidate();
							}
						}, windblowsData.getViewpoint());
					}
				}
			}
		};

		btnViewPoint = (Button) findViewById(R.id.windblows_btnViewpoint);
		btnViewPoint.setOnClickListener(clickListener);
	}

	@Override
	public void init(WidgetData widgetData, PreviewWidgetView preview) {
		this.widgetData = widgetData;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
		if (this.widgetData == null)
			return;

		AbsObjectData data = widgetData.getFocusData();
		// Returns early while the same object still has focus, so the label is only rewritten when
		// focus changes. focusData is not updated when the focus is some other kind of object.
		if (this.focusData == data)
			return;

		if (data instanceof WeatherWindBlowsData) {
			this.focusData = data;

			WeatherWindBlowsData windblowsData = (WeatherWindBlowsData) data;
			btnViewPoint.setText(itemTexts[windblowsData.getViewpoint()]);
		}
	}
}
