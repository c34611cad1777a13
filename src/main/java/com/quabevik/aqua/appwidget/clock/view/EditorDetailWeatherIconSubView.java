/*
 * Editor panel for a weather icon element, with two buttons: one picks which forecast day the icon
 * shows, the other picks which icon set it draws from. init supplies the shared WidgetData and
 * preview, and onFinishInflate binds the buttons. updateFocusData refreshes the button labels and
 * the set thumbnail when the widget's focused element changes. Choices from the popups are written
 * straight into the focused WeatherIconImageData, and then the preview is invalidated. Icon set
 * positions form one index space shared by ICONSETARR, iconSetFlagShipImage and the list from
 * getIconSetItem, so all three must keep the same order.
 */
package com.quabevik.aqua.appwidget.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.object.AbsObjectData;
import com.quabevik.aqua.appwidget.clock.model.object.WeatherIconImageData;
import com.quabevik.aqua.appwidget.clock.model.object.WidgetData;
import com.quabevik.aqua.appwidget.clock.view.dialog.IconItemListDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.IconSetItem;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class EditorDetailWeatherIconSubView extends RelativeLayout implements EditorSubView{
	private WidgetData widgetData;
	/**
	 * Last element rendered by updateFocusData; it is compared by reference so the buttons refresh
	 * only when focus moves to another object.
	 */
	private AbsObjectData focusData;
	private PreviewWidgetView preview;
	/**
	 * Context kept for building the popup and icon dialogs.
	 */
	private Context context;
	
	public EditorDetailWeatherIconSubView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditorDetailWeatherIconSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditorDetailWeatherIconSubView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Only stores the Context; the widget data and preview arrive later through the interface
	 * init(WidgetData, PreviewWidgetView).
	 */
	private void init(Context context) {
		this.context = context;
	}

	/**
	 * Labels are resolved through ResourceUtil for each instance; field initializers run after
	 * super() returns and before init(context).
	 */
	final String ICONSETONE 			= ResourceUtil.getString(R.string.icon_set_1);
	final String ICONSETONELIGHT	= ResourceUtil.getString(R.string.icon_set_1_light);
	final String ICONSETTWO 			= ResourceUtil.getString(R.string.icon_set_2);
	final String ICONSETTWOLIGHT	= ResourceUtil.getString(R.string.icon_set_2_light);

	final String ICONSETTHREE      = ResourceUtil.getString(R.string.icon_set_3);
	final String ICONSETFOUR       = ResourceUtil.getString(R.string.icon_set_4);
	final String ICONSETFIVE       = ResourceUtil.getString(R.string.icon_set_5);
	/**
	 * Index i is icon set ID i, the same position as in iconSetFlagShipImage and in the entries
	 * built by getIconSetItem, seven in all.
	 */
	final String[] ICONSETARR 		= {ICONSETONE, ICONSETONELIGHT,ICONSETTWO, ICONSETTWOLIGHT,
															ICONSETTHREE, ICONSETFOUR, ICONSETFIVE};
	
	final String TODAY 				= ResourceUtil.getString(R.string.today);
	final String TODAYPLUSONE 			= ResourceUtil.getString(R.string.today_plus_1);
	final String TODAYPLUSTWO 			= ResourceUtil.getString(R.string.today_plus_2);
	final String TODAYPLUSTHREE		= ResourceUtil.getString(R.string.today_plus_3);
	final String TODAYPLUSFOUR 		= ResourceUtil.getString(R.string.today_plus_4);
	final String TODAYPLUSFIVE			= ResourceUtil.getString(R.string.today_plus_5);
	/**
	 * Position in this array is the viewpoint value stored on the data, so viewpoint 2 shows
	 * TODAYPLUSTWO.
	 */
	final String[] VIEWPOINTARR		= {TODAY, TODAYPLUSONE, TODAYPLUSTWO, TODAYPLUSTHREE, TODAYPLUSFOUR, TODAYPLUSFIVE};

	/**
	 * Small thumbnail for each icon set, indexed by icon set ID; it can be static because resource
	 * IDs need no Context.
	 */
	private static int[] iconSetFlagShipImage = {R.drawable.weather_1_clear_small,  R.drawable.weather_1_light_clear_small_bg,
		                                         R.drawable.weather_set2_1_clear_small, R.drawable.weather_set2_light_1_clear_small_bg,
		                                         R.drawable.weather_set3_1_clear_small, R.drawable.weather_set4_1_clear_small, R.drawable.weather_set5_1_clear_small};

	
	/**
	 * Shows valueArray as a list with popupCurrentSelectedItemIndex marked, and leaves the dialog
	 * untitled when titleID is 0; the listener receives the picked position, which callers use as
	 * an index into the same array.
	 */
	private void showPopupDialog(String[] valueArray, int titleID, PopupListDialog.onPopupListItemClickListener listener, final int popupCurrentSelectedItemIndex) {
		final PopupListDialog<String> popupDialog = new PopupListDialog<String>(context, Arrays.asList(valueArray));
		if (titleID != 0) {
			popupDialog.setTitle(titleID);
		}
		
		popupDialog.setCurrentSelectedItemIndex(popupCurrentSelectedItemIndex);
		popupDialog.setListener(listener);
		popupDialog.show();
	}
	
	@Override
	protected void onFinishInflate() {
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks that arrive before init supplies the widget data are ignored.
				if(widgetData == null) {
					return;
				}
				
				AbsObjectData focusData = widgetData.getFocusData();
				
				// Only a WeatherIconImageData focus is handled; for any other element type the
				// click does nothing.
				if(focusData instanceof WeatherIconImageData) {
					final WeatherIconImageData imageData =(WeatherIconImageData) focusData;
					switch(v.getId()) {
					case R.id.icon_btnViewpoint:
						showPopupDialog(VIEWPOINTARR, R.string.select, new PopupListDialog.onPopupListItemClickListener() {
							@Override
							public void onItemSelect(int position) {
								// Label, model and preview are updated together so the button
								// always names the stored viewpoint.
								btnViewPoint.setText(VIEWPOINTARR[position]);
								imageData.setViewPoint(position);
								preview.invalidate();
							}
						}, imageData.getViewPoint());
						break;
					
					case R.id.icon_btniconstyle:
						// The current set ID is passed so the dialog opens with that set
						// highlighted.
						final int iconSetID = imageData.getIconSet();
						IconItemListDialog dialog = new IconItemListDialog(context, getIconSetItem(), iconSetID);
						dialog.setListener(new IconItemListDialog.OnImageItemClickListener() {
							@Override
							public void onImageItemClicked(int position) {
								btnIconStyle.setText(ICONSETARR[position]);
								// The position doubles as the icon set ID: picking position 3
								// stores 3, labels the button ICONSETTWOLIGHT and loads
								// weather_set2_light_1_clear_small_bg.
								imageData.setIconSet(position);
								BitmapDrawable d = ((BitmapDrawable)getResources().getDrawable(iconSetFlagShipImage[imageData.getIconSet()]));
								Bitmap bi = d.getBitmap();

								// The thumbnail is scaled with filtering to a 25dp square and then
								// placed to the left of the button text.
								int width = Util.getPixelFromDP(25);
					        int height = Util.getPixelFromDP(25);
					        bi = Bitmap.createScaledBitmap(bi, width, height, true);
					        BitmapDrawable icon = new BitmapDrawable(getResources(), bi);
								
								btnIconStyle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
								preview.invalidate();
							}
						});
						dialog.show();
						break;
					}
				}
			}
		};		
		
		// Buttons are looked up only after inflation; updateFocusData dereferences them, so it
		// must not run before onFinishInflate.
		btnViewPoint = (Button) findViewById(R.id.icon_btnViewpoint);
		btnIconStyle = (Button) findViewById(R.id.icon_btniconstyle);
		
		btnViewPoint.setOnClickListener(listener);
		btnIconStyle.setOnClickListener(listener);
		
	}
	
	private Button btnViewPoint;
	private Button btnIconStyle;
	
	/**
	 * Builds a new list on each call: seven sets, each with a description and four sample
	 * drawables (clear, few, scattered and broken clouds), in icon set ID order so that a dialog
	 * position maps directly to setIconSet.
	 */
	private ArrayList<IconSetItem> getIconSetItem() {
		ArrayList<IconSetItem> iconSetItemArray = new  ArrayList<IconSetItem> ();
		IconSetItem iconSetItem;
		ArrayList<Integer> mItems;
		
		iconSetItem = new IconSetItem();
		iconSetItem.iconSetDescription = ResourceUtil.getString(R.string.icon_set_1);
		mItems = new ArrayList<Integer>();
		mItems.add(R.drawable.weather_1_clear);
		mItems.add(R.drawable.weather_2_fewclouds);
		mItems.add(R.drawable.weather_3_scatteredclouds);
		mItems.add(R.drawable.weather_4_brokenclouds);
		iconSetItem.iconSetIDList = mItems;
		iconSetItemArray.add(iconSetItem);
		
		iconSetItem = new IconSetItem();
		iconSetItem.iconSetDescription = ResourceUtil.getString(R.string.icon_set_1_light);
		mItems = new ArrayList<Integer>();
		mItems.add(R.drawable.weather_1_light_clear);
		mItems.add(R.drawable.weather_2_light_fewclouds);
		mItems.add(R.drawable.weather_3_light_scatteredclouds);
		mItems.add(R.drawable.weather_4_light_brokenclouds);
		iconSetItem.iconSetIDList = mItems;
		iconSetItemArray.add(iconSetItem);
		
		iconSetItem = new IconSetItem();
		iconSetItem.iconSetDescription = ResourceUtil.getString(R.string.icon_set_2);
		mItems = new ArrayList<Integer>();
		mItems.add(R.drawable.weather_set2_1_clear);
		mItems.add(R.drawable.weather_set2_2_fewclouds);
		mItems.add(R.drawable.weather_set2_3_scatteredclouds);
		mItems.add(R.drawable.weather_set2_4_brokenclouds);
		iconSetItem.iconSetIDList = mItems;
		iconSetItemArray.add(iconSetItem);

		iconSetItem = new IconSetItem();
		iconSetItem.iconSetDescription = ResourceUtil.getString(R.string.icon_set_2_light);
		mItems = new ArrayList<Integer>();
		mItems.add(R.drawable.weather_set2_light_1_clear);
		mItems.add(R.drawable.weather_set2_light_2_fewclouds);
		mItems.add(R.drawable.weather_set2_light_3_scatteredclouds);
		mItems.add(R.drawable.weather_set2_light_4_brokenclouds);
		iconSetItem.iconSetIDList = mItems;
		iconSetItemArray.add(iconSetItem);

		iconSetItem = new IconSetItem();
		iconSetItem.iconSetDescription = ResourceUtil.getString(R.string.icon_set_3);
		mItems = new ArrayList<Integer>();
		mItems.add(R.drawable.weather_set3_1_clear);
		mItems.add(R.drawable.weather_set3_2_fewclouds);
		mItems.add(R.drawable.weather_set3_3_scatteredclouds);        
		mItems.add(R.drawable.weather_set3_4_brokenclouds);
		iconSetItem.iconSetIDList = mItems;
		iconSetItemArray.add(iconSetItem);				
		
		iconSetItem = new IconSetItem();
		iconSetItem.iconSetDescription = ResourceUtil.getString(R.string.icon_set_4);
		mItems = new ArrayList<Integer>();
		mItems.add(R.drawable.weather_set4_1_clear);
		mItems.add(R.drawable.weather_set4_2_fewclouds);
		mItems.add(R.drawable.weather_set4_3_scatteredclouds);        
		mItems.add(R.drawable.weather_set4_4_brokenclouds);
		iconSetItem.iconSetIDList = mItems;
		iconSetItemArray.add(iconSetItem);         				

		iconSetItem = new IconSetItem();
		iconSetItem.iconSetDescription = ResourceUtil.getString(R.string.icon_set_5);
		mItems = new ArrayList<Integer>();
		mItems.add(R.drawable.weather_set5_1_clear);
		mItems.add(R.drawable.weather_set5_2_fewclouds);
		mItems.add(R.drawable.weather_set5_3_scatteredclouds);        
		mItems.add(R.drawable.weather_set5_4_brokenclouds);
		iconSetItem.iconSetIDList = mItems;
		iconSetItemArray.add(iconSetItem);         				
		
		return iconSetItemArray;
	}
	
	/**
	 * Must run before clicks or updateFocusData do anything, since both return early while
	 * widgetData is null.
	 */
	@Override
	public void init(WidgetData data, PreviewWidgetView preview) {
		this.widgetData = data;
		this.preview = preview;
	}

	@Override
	public void updateFocusData() {
		if(widgetData == null) {
			return;
		}
		AbsObjectData focusData = widgetData.getFocusData();
		
		// Reference check: when the same element is selected again, the buttons are left
		// untouched.
		if(focusData == null || this.focusData != focusData) {
			this.focusData = focusData;
			
			WeatherIconImageData iconSetting = (WeatherIconImageData) focusData;			
			
			//show viewpoint area
			btnViewPoint.setText(VIEWPOINTARR[iconSetting.getViewPoint()]);
			
			//show icon set area
			String iconName = ResourceUtil.getString(R.string.icon_set_1);
			// Maps icon set ID to its label in ICONSETARR's order; ID 0 keeps the default
			// first-set name.
			if(iconSetting.getIconSet() == 1) {
				iconName = ResourceUtil.getString(R.string.icon_set_1_light);
			}
			else if(iconSetting.getIconSet() == 2) {
				iconName = ResourceUtil.getString(R.string.icon_set_2);
			}
			else if(iconSetting.getIconSet() == 3) {				
				iconName = ResourceUtil.getString(R.string.icon_set_2_light);
			}
			else if(iconSetting.getIconSet() == 4) {
				iconName = ResourceUtil.getString(R.string.icon_set_3);
			}
			else if(iconSetting.getIconSet() == 5) {				
				iconName = ResourceUtil.getString(R.string.icon_set_4);
			}			
			else if(iconSetting.getIconSet() == 6) {				
				iconName = ResourceUtil.getString(R.string.icon_set_5);
			}						

			btnIconStyle.setText(iconName);
			
			// Uses the same 25dp thumbnail steps as the icon-set click handler, so the button
			// looks alike whether it was set by the dialog or by a focus change.
			BitmapDrawable d = ((BitmapDrawable)getResources().getDrawable(iconSetFlagShipImage[iconSetting.getIconSet()]));
			Bitmap bi = d.getBitmap();

			// Resize
			int width = Util.getPixelFromDP(25);
      int height = Util.getPixelFromDP(25);
      bi = Bitmap.createScaledBitmap(bi, width, height, true);
      BitmapDrawable icon = new BitmapDrawable(getResources(), bi);

			btnIconStyle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
	}

}
